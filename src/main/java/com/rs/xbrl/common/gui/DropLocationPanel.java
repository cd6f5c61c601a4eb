package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * This class is a panel that a user can drop panel upon. The task of this class
 * is to realize the visual indication that a panel can be dropped at the
 * location that this class is resting.
 */
public class DropLocationPanel extends JPanel
{
	/**
	 * colorDeactive stays null until the first setShowDropIndication call, which captures the
	 * current background as the inactive colour.
	 */
	private Color colorDeactive = null, colorActive = Color.orange;
	/**
	 * Fixed width in pixels; only the height ever changes.
	 */
	private final int width = 9;
	private static final long serialVersionUID = 1662866413639827789L;

	public DropLocationPanel(Component drawComponent)
	{
		this.initialize();

		// A null component leaves the height at 0.
		if (drawComponent != null)
		{
			this.setHeight(drawComponent.getSize().height);
		}
	}


	private void initialize()
	{
		setSize(width, 0);
		setPreferredSize(new Dimension(width, 0));
		setMinimumSize(new Dimension(width, 0));
		setOpaque(true);

		/*
		 * When the mouse leaves this panel or is released over it, reset the
		 * background color.
		 */
		class ClsMouse extends MouseAdapter
		{
			public void mouseExited(MouseEvent e)
			{
				// A null background makes the panel inherit its parent's colour instead of
				// restoring colorDeactive.
				DropLocationPanel.this.setBackground(null);
			}

			public void mouseReleased(MouseEvent e)
			{
				DropLocationPanel.this.setBackground(null);
			}
		}

		this.addMouseListener(new ClsMouse());

	}

	/**
	 * Set the display to be active or not depending on whether this view is
	 * willing or not willing to accept a panel
	 *
	 * @param show
	 *            a boolean variable which indicate whether the icon should show
	 *            an indication that a drag item is here.
	 */
	public void setShowDropIndication(boolean show)
	{
		if (colorDeactive == null)
		{
			colorDeactive = getBackground();
		}

		setBackground(show ? colorActive : colorDeactive);

		repaint();
	}

	/**
	 * This method changes the height of this control
	 *
	 * @param height
	 *            The height in pixels.
	 */
	public void setHeight(int height)
	{
		// the height is limited to DimensionPanelExt.DIMENSION_PANEL_HEIGHT
		if (height > DimensionPanelExt.DIMENSION_PANEL_HEIGHT)
		{
			height = DimensionPanelExt.DIMENSION_PANEL_HEIGHT;
		}

		// An unchanged height skips the resize and invalidate.
		if (getHeight() == height)
		{
			return;
		}

		setSize(width, height);
		setPreferredSize(new Dimension(width, height));
		// A height of 0 or less updates only the size and preferred size. Minimum and maximum keep
		// their previous values.
		if (height > 0)
		{
			setMaximumSize(new Dimension(width, height));
			setMinimumSize(new Dimension(width, height));
		}
		invalidate();
	}
}
