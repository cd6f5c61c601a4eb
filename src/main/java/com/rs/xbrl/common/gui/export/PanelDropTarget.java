package com.rs.xbrl.common.gui.export;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A drop target on dimension layouts.
 * Sizes itself according to its parent and its position.
 */
public class PanelDropTarget extends JPanel
{
    private static final long serialVersionUID = 4532068567371088415L;

    /**
     * The Enum Position.
     */
    public enum Position {TOP, LEFT};

    /** The Constant PositionPropertyName. */
    private static final String PositionPropertyName = "Position";

    /** The position. */
    private Position position;

    /** The parent size changed. */
    private ComponentListener parentSizeChanged;

    /** The parent size. */
    private Dimension parentSize = new Dimension(10, 10);

    /**
     * Instantiates a new panel drop target.
     */
    public PanelDropTarget()
    {

        initialize();
    }

    /**
     * Initialize.
     */
    private void initialize()
    {
        setLayout(null);

        setBackground(UIManager.getColor("background"));
        // Position must be set before resetSize switches on it. The listener below is not
        // registered yet, so this call doesn't resize and resetSize is called explicitly.
        setPosition(Position.LEFT);
        resetSize();

        // Every later change of position resizes the strip.
        addPropertyChangeListener(PositionPropertyName, new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
                resetSize();
            }
        });

        // Not registered here. The owner attaches it to its own resize events while this panel is
        // its child.
        parentSizeChanged = new ComponentListener()
        {
            @Override
            public void componentShown(ComponentEvent event)
            {
            }

            @Override
            public void componentResized(ComponentEvent event)
            {
                parentSize = event.getComponent().getSize();
                resetSize();
            }

            @Override
            public void componentMoved(ComponentEvent event)
            {
            }

            @Override
            public void componentHidden(ComponentEvent event)
            {
            }
        };

    }

    /**
     * Gets the parent size changed.
     * 
     * @return the parent size changed
     */
    public ComponentListener getParentSizeChanged()
    {
        return parentSizeChanged;
    }

    /**
     * Reset size tries to assume a good size
     */
    public void resetSize()
    {
        Dimension newSize = new Dimension(10, 10);
        // Without a parent, the last size seen (initially 10x10) is used.
        if (getParent() != null)
        {
            parentSize = getParent().getSize();
        }

        switch (position)
        {
            case LEFT:
                // A 10-wide strip as tall as the parent, at least 10. For example, a parent height
                // of 6 gives 10 and 30 gives 30.
                newSize = new Dimension(10, parentSize.height < 10 ? 10 : parentSize.height);
                break;
            case TOP:
                // A 10-high strip as wide as the parent. A parent narrower than 10, e.g. 0 before
                // layout, gives 250.
                newSize = new Dimension(parentSize.width < 10 ? 250 : parentSize.width, 10);
                break;
            default:
                break;
        }

        setSize(newSize);
        setMaximumSize(newSize);
        setPreferredSize(newSize);
        setMinimumSize(newSize);
        revalidate();
    }

    /**
     * Sets the position.
     * 
     * @param newPosition the new position
     */
    public void setPosition(Position newPosition)
    {
        // Fires, and so resizes, only on an actual change.
        if (!newPosition.equals(position))
        {
            PanelDropTarget.Position oldPosition = position;
            position = newPosition;
            firePropertyChange(PositionPropertyName, oldPosition, newPosition);
        }
    }

    /**
     * Gets the position.
     * 
     * @return the position
     */
    public Position getPosition()
    {
        return position;
    }

}
