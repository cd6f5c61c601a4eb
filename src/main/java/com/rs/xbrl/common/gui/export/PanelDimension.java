package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.Member;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * Contains a dimension and is a drop target for drag and drop of dimensions.
 */
public class PanelDimension extends JPanel implements Transferable 
{
    private static final long serialVersionUID = 3611112738136716166L;

    /** The log. */
    public static final Logger log = Logger.getLogger(PanelDimension.class);

	/**
	 * Used only to measure text height. It is kept at a width of 240 (see initialize) so the
	 * measured height follows text laid out at that width.
	 */
	private JEditorPane dummyEditorPane = new JEditorPane();
    /** displays the dimension (and member) */
	private JTextPane lblDimensionname;
    /**
     * Stays null until setDimension is called, and resetSize does nothing while it is null.
     */
    private DimensionAndMemberPair dim = null;
    private DlgEditDimensionPositions dlgEditDimensionPositions;

    /** The panel used as dropTarget */
	private PanelDropTarget panel;

    /**
     * Instantiates a new panel dimension.
     * 
     * @param dlgEditDimensionPositions the dlg edit dimension positions
     */
    public PanelDimension(DlgEditDimensionPositions dlgEditDimensionPositions)
    {
        this.dlgEditDimensionPositions = dlgEditDimensionPositions;
        // dlgEditDimensionPositions must be assigned before initialize(), because the drop target
        // panel created there passes it to its transfer handler.
        initialize();

        // Colors the drop target orange while "ShowDropTargets" is true. Any new value whose text
        // is not "true" (case ignored) restores the default background.
        dlgEditDimensionPositions.addPropertyChangeListener(
                "ShowDropTargets",
                new PropertyChangeListener()
                {
                    @Override
                    public void propertyChange(PropertyChangeEvent event)
                    {
                        if (Boolean.parseBoolean(event.getNewValue().toString()))
                        {
                            getPanel().setBackground(Color.ORANGE);
                        }
                        else
                        {
                            getPanel().setBackground(UIManager.getColor("background"));
                        }
                    }
                });
    }

    /**
     * Gets the dlg edit dimension positions.
     * 
     * @return the dlg edit dimension positions
     */
    public DlgEditDimensionPositions getDlgEditDimensionPositions()
    {
        return dlgEditDimensionPositions;
    }

    /**
     * initializes the GUI
     */
    private void initialize()
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setSize(new Dimension(250, 20));
        setMaximumSize(new Dimension(250, Integer.MAX_VALUE));
		setBackground(Color.PINK);
        GridBagLayout gbl = new GridBagLayout();
        // Column 0 (the drop target) gets no extra width and the label column takes the rest. In
        // the TOP layout only row 0, the drop target, has a weight.
        gbl.columnWeights = new double[] { 0.0, 1.0 };
        gbl.rowWeights = new double[] { 1.0 };
        setLayout(gbl);

        setTransferHandler(new DragAndDropDimensionsTransferHandler(null, getInstance()));
        // The drop target follows this panel's size only while it is a child. removeAll() and
        // add() in setPanelLeft/setPanelTop fire these events. Removing the listener here keeps
        // the re-add from registering it twice.
        addContainerListener(new ContainerListener()
        {
            @Override
            public void componentRemoved(ContainerEvent e)
            {
                if (e.getChild() == getPanel())
                {
                    removeComponentListener(getPanel().getParentSizeChanged());
                    getPanel().resetSize();
                }
            }

            @Override
            public void componentAdded(ContainerEvent e)
            {
                if (e.getChild() == getPanel())
                {
                    addComponentListener(getPanel().getParentSizeChanged());
                    getPanel().resetSize();
                }
            }
        });
        // Creates the drop target and label and gives the default LEFT layout. The label must
        // exist before resetSize reads it.
        setPanelLeft();

        dummyEditorPane.setSize(240, Short.MAX_VALUE);
	}

    /**
     * Gets the position of the drop target panel relative to the label.
     * 
     * @return the position
     */
    public PanelDropTarget.Position getPosition()
    {
        return getPanel().getPosition();
    }

    /**
     * Places the drop target panel to the left of the label (same line)
     */
    public void setPanelLeft()
    {
        // Clearing first lets the same two children be re-added with new constraints.
        removeAll();
        getPanel().setPosition(PanelDropTarget.Position.LEFT);

        GridBagConstraints left = new GridBagConstraints();
        left.fill = GridBagConstraints.BOTH;
        left.gridx = 0;
        left.gridy = 0;
        add(getPanel(), left);

        GridBagConstraints right = new GridBagConstraints();
        right.fill = GridBagConstraints.BOTH;
        right.gridx = 1;
        right.gridy = 0;
        add(getLblDimensionname(), right);

        resetSize();

        validate();
        repaint();
    }

    /**
     * Places the drop target panel above the label (multiple lines)
     */
    public void setPanelTop()
    {
        removeAll();
        getPanel().setPosition(PanelDropTarget.Position.TOP);

        GridBagConstraints top = new GridBagConstraints();
        top.fill = GridBagConstraints.BOTH;
        top.gridx = 0;
        top.gridy = 0;
        add(getPanel(), top);

        GridBagConstraints down = new GridBagConstraints();
        down.fill = GridBagConstraints.BOTH;
        down.anchor = GridBagConstraints.NORTHWEST;
        down.gridx = 0;
        down.gridy = 1;
        add(getLblDimensionname(), down);

        resetSize();

        validate();
        repaint();
    }

    /**
     * Gets the axis of the containing JPanelAxis, or -1 if not available
     * 
     * @return the axis
     */
    private int getAxis()
    {
        // Returns -1 when there is no parent or the parent is not a JPanelAxis, so no member is
        // shown then.
        Container p = getParent();
        if (p == null)
        {
            return -1;
        }

        if (p instanceof JPanelAxis)
        {
            return ((JPanelAxis) p).getAxis();
        }
        return -1;
    }

	/**
     * Gets the label showing the dimension name.
     * 
     * @return the lbl dimensionname
     */
    private JTextPane getLblDimensionname()
    {
        if (lblDimensionname == null)
        {
            lblDimensionname = new JTextPane();
            lblDimensionname.setOpaque(false);
            // Disabled so the text can't be selected or edited. The disabled text color keeps it
            // looking like normal text.
            lblDimensionname.setEnabled(false);
            lblDimensionname.setEditable(false);
            lblDimensionname.setDisabledTextColor(SystemColor.controlText);
            lblDimensionname.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lblDimensionname.setBackground(new Color(0, 0, 0, 0));
            lblDimensionname.setBorder(new BevelBorder(BevelBorder.RAISED, new Color(216, 191, 216),
                    new Color(250, 240, 230), new Color(233, 150, 122), new Color(210, 105, 30)));
            lblDimensionname.setText("DimensionName");

			// A drag on the label exports the whole PanelDimension with MOVE, not the label text.
			// This handler is built without the dialog; only the drop target's handler gets it.
			lblDimensionname.setDragEnabled(true);
			lblDimensionname.setTransferHandler(new DragAndDropDimensionsTransferHandler(null, getInstance()));
			lblDimensionname.addMouseMotionListener(new MouseAdapter() {
                @Override
				public void mouseDragged(MouseEvent e) {
					/* let the TransferHandler handle the event */
					getInstance().getTransferHandler().exportAsDrag(getInstance(), e, TransferHandler.MOVE);
				}
			});
        }
        return lblDimensionname;
    }

	/**
     * Sets the dimension.
     * 
     * @param dim
     *            the new dimension
     */
    public void setDimension(DimensionAndMemberPair dim)
	{
        // Re-sizing right away keeps the label text and size in step with the new pair.
        this.dim = dim;
        resetSize();
    }

    /**
     * resets the size to a reasonable value
     */
    public void resetSize()
    {
        if (dim != null)
        {
            lblDimensionname.setText(getStringRepresentation());
            Dimension newSize = lblDimensionname.getPreferredSize();
            Dimension contentSize = getContentHeight(getStringRepresentation());

            // Width is capped at 250 when the text is wider or the drop target sits on top.
            // Otherwise it is the label width plus 4 plus the drop target width, e.g. 120 + 4 + 10
            // = 134. Height comes from the 240-wide measuring pane, not from the label.
            int width = newSize.width > 250 || getPosition().equals(PanelDropTarget.Position.TOP)
                    ? 250 : (newSize.width + 4 + panel.getWidth());
            int height = contentSize.height;

            newSize = new Dimension(width, height);

            // Setting all four sizes to the same value pins the panel under layout managers that
            // honor min/max.
            setSize(newSize);
            setMaximumSize(newSize);
            setPreferredSize(newSize);
            setMinimumSize(newSize);
            revalidate();
        }
    }

    /**
     * Gets a String representation of the dimension to display
     * 
     * @return a String representation of the dimension to display
     */
    private String getStringRepresentation()
    {
        StringBuilder result = new StringBuilder();

        // The name always comes from getDimension(true), whatever the axis.
        result.append(dim.getDimension(true).getDimensionName());

        // on the z axis the selected member is shown as well
        if (getAxis() == 1)
        {
            // Shows "name = member", or the localized not-set text when no member is chosen.
            result.append(" = ");
            Member m = dim.getMember();
            if (m != null)
            {
                result.append(m.toString());
            }
            else
            {
                result.append(Messages.getString("PanelDimension.ZMemberNotSet")); //$NON-NLS-1$
            }
        }

        return result.toString();
    }

    /**
     * Gets the dimension.
     * 
     * @param assumeAxisX
     *            passed on to the dimension and member pair
     * 
     * @return the dimension
     */
    public com.ihr.xbrl.dts.Dimension<?> getDimension(boolean assumeAxisX)
    {
        // Needs setDimension to have been called first.
        return dim.getDimension(assumeAxisX);
    }

    /**
     * Call this method to get the rendered size of some text
     * 
     * @param stringRepresentation the text to measure
     * @return the preferred size of the rendered text
     */
    private Dimension getContentHeight(String stringRepresentation)
    {
        dummyEditorPane.setText(stringRepresentation);
        return dummyEditorPane.getPreferredSize();
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return DragAndDropDimensionsTransferHandler.dataFlavors;
	}

	/**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt
     *      .datatransfer.DataFlavor)
     */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Only dimensionNameDataFlavor is accepted, even though getTransferDataFlavors returns the
		// handler's whole list.
		return flavor.equals(DragAndDropDimensionsTransferHandler.dimensionNameDataFlavor);
	}

	/**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// The payload is this panel itself.
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		else
			return getInstance();
	}

	/**
     * Gets the instance of this class (convenient to be used in an anonymous
     * class)
     * 
     * @return the instance
     */
	private PanelDimension getInstance()
	{
		return this;
	}

	/**
     * Gets the drop target panel.
     * 
     * @return the panel
     */
    private PanelDropTarget getPanel()
	{
		// Created lazily on first use, which is setPanelLeft() during initialize.
		if (panel == null)
		{
            panel = new PanelDropTarget();
            panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			panel.setTransferHandler(new DragAndDropDimensionsTransferHandler(dlgEditDimensionPositions, getInstance()));
            panel.addMouseMotionListener(new MouseAdapter()
            {
                @Override
                public void mouseDragged(MouseEvent e)
                {
                    /* let the TransferHandler handle the event */
                    getInstance().getTransferHandler().exportAsDrag(getInstance(), e,
                            TransferHandler.MOVE);
                }
            });
        }
        return panel;
    }

}
