/*
 * Builds the thin strip at the bottom of a window: a top rule, stretching glue, a vertical
 * separator and the notification icon at the right end. A GridBagLayout gives all spare width to
 * the glue's column, which pushes the separator and icon to the right edge. The owner window is
 * passed through to the notification label, which makes it the owner of its pop-up list. Each part
 * is created by its getter on first call and added once in initialize.
 */
package com.rs.xbrl.common.gui.statusbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class StatusBar extends JPanel {

	private static final long serialVersionUID = 3928451911498751114L;

	private NotificationClient notifications;
	private Component horizontalGlue;
	private JSeparator separator;
	private Window owner;

	public StatusBar(Window owner) {
		super();
		this.owner = owner;
		
		initialize();
	}

	private void initialize() {
		// The outer empty border pads the left, bottom and right by 5 pixels; the inner matte
		// border draws a one-pixel gray line along the top only.
		setBorder(new CompoundBorder(new EmptyBorder(0, 5, 5, 5), new MatteBorder(1, 0, 0, 0,
				new Color(154, 154, 154))));
		setMinimumSize(new Dimension(20, 20));
		// The height is held at 20 while the width may grow very large, so a parent layout
		// stretches the bar horizontally only.
		setMaximumSize(new Dimension(32767, 20));

		GridBagLayout gblStatusPanel = new GridBagLayout();
		gblStatusPanel.columnWidths = new int[] { 0, 0, 0, 0 };
		gblStatusPanel.rowHeights = new int[] { 0, 0, 0 };
		gblStatusPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gblStatusPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gblStatusPanel);

		GridBagConstraints gbc_separator = new GridBagConstraints();
		// Fills the row height so the separator spans the bar.
		gbc_separator.weighty = 1;
		gbc_separator.fill = GridBagConstraints.VERTICAL;
		gbc_separator.insets = new Insets(2, 0, 0, 2);
		gbc_separator.gridx = 1;
		gbc_separator.gridy = 0;
		add(getSeparator(), gbc_separator);

		GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
		// Only the glue has horizontal weight, so column 0 absorbs spare width and keeps the
		// separator and icon at the right.
		gbc_horizontalGlue.weightx = 1;
		gbc_horizontalGlue.fill = GridBagConstraints.HORIZONTAL;
		gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalGlue.gridx = 0;
		gbc_horizontalGlue.gridy = 1;
		add(getHorizontalGlue(), gbc_horizontalGlue);

		GridBagConstraints gbc_labelNotification = new GridBagConstraints();
		gbc_labelNotification.insets = new Insets(2, 0, 0, 0);
		gbc_labelNotification.gridx = 2;
		gbc_labelNotification.gridy = 0;
		add(getNotifications(), gbc_labelNotification);
	}

	/**
	 * @return the notifications
	 */
	private NotificationClient getNotifications() {
		// Created once; constructing the label registers a listener with the notification server.
		if (notifications == null) {
			notifications = new NotificationClient(owner);
		}

		return notifications;
	}

	/**
	 * @return the horizontalGlue
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}

		return horizontalGlue;
	}

	/**
	 * @return the separator
	 */
	private JSeparator getSeparator() {
		if (separator == null) {
			separator = new JSeparator(SwingConstants.VERTICAL);
		}
		return separator;
	}

}
