/*
 * Fixed-height panel used to render one role in a list, with a stretching text label on the left
 * and three icon labels for the traditional, dimensional and form views. The icons are loaded from
 * the context class loader on first use and cached in static fields shared by all instances. The
 * owning renderer fills the text label through getLabel and shows or hides each icon for the role
 * being drawn.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class RoleRendererExtraGUI extends JPanel {

	private static ImageIcon iconOldTable = null;

	private static ImageIcon iconNewTable = null;

	private static ImageIcon iconFormTable = null;

	private static final long serialVersionUID = -1432087564395372558L;

	private JLabel label;

	private JLabel lblTraditional;

	private JLabel lblDimensions;

	private JLabel lblForms;

	public RoleRendererExtraGUI() {
		initialize();
	}

	private void initialize() {
		// A one-pixel light bottom border separates stacked rows; the height is pinned at 22 by
		// the preferred, minimum and maximum sizes.
		setBorder(new MatteBorder(0, 0, 1, 0, new Color(245, 245, 245)));
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(10, 22));
		setMinimumSize(new Dimension(10, 22));
		setMaximumSize(new Dimension(32767, 22));
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		// Only the text label has horizontal weight, so it takes all extra width and the icons
		// stay at their natural size on the right.
		gridBagConstraints_1.weightx = 1.0;
		gridBagConstraints_1.fill = GridBagConstraints.BOTH;
		gridBagConstraints_1.insets = new Insets(0, 5, 0, 2);
		gridBagConstraints_1.gridx = 0;
		gridBagConstraints_1.gridy = 0;
		add(getLabel(), gridBagConstraints_1);

		GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints_2.insets = new Insets(0, 2, 0, 0);
		gridBagConstraints_2.gridx = 1;
		gridBagConstraints_2.gridy = 0;
		add(getLblTraditional(), gridBagConstraints_2);

		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints_3.insets = new Insets(0, 2, 0, 0);
		gridBagConstraints_3.gridx = 2;
		gridBagConstraints_3.gridy = 0;
		add(getLblDimensions(), gridBagConstraints_3);

		GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints_4.insets = new Insets(0, 2, 0, 2);
		gridBagConstraints_3.gridx = 3;
		gridBagConstraints_3.gridy = 0;
		add(getLblForm(), gridBagConstraints_4);
	}

	private static ImageIcon getIconFormTable() {
		if (iconFormTable == null) {
			iconFormTable = new ImageIcon(Thread.currentThread().getContextClassLoader().getResource("formTable.png")); //$NON-NLS-1$
		}
		return iconFormTable;
	}

	private static ImageIcon getIconNewTable() {
		if (iconNewTable == null) {
			iconNewTable = new ImageIcon(Thread.currentThread().getContextClassLoader().getResource("newTable.png")); //$NON-NLS-1$
		}
		return iconNewTable;
	}

	private static ImageIcon getIconOldTable() {
		if (iconOldTable == null) {
			iconOldTable = new ImageIcon(Thread.currentThread().getContextClassLoader().getResource("oldTable.png")); //$NON-NLS-1$
		}
		return iconOldTable;
	}

	/**
	 * Package-private so the role renderer can set the text directly.
	 */
	JLabel getLabel() {
		if (label == null) {
			label = new JLabel("");
			label.setBackground(Color.WHITE);
		}
		return label;
	}

	private JLabel getLblTraditional() {
		if (lblTraditional == null) {
			lblTraditional = new JLabel(getIconOldTable());
			// Each icon label gets a gray one-pixel left border that divides it from its neighbor.
			lblTraditional.setBorder(new MatteBorder(0, 1, 0, 0, new Color(192, 192, 192)));
		}
		return lblTraditional;
	}

	private JLabel getLblDimensions() {
		if (lblDimensions == null) {
			lblDimensions = new JLabel(getIconNewTable());
			lblDimensions.setBorder(new MatteBorder(0, 1, 0, 0, new Color(192, 192, 192)));
		}
		return lblDimensions;
	}
	
	private JLabel getLblForm() {
		if (lblForms == null) {
			lblForms = new JLabel(getIconFormTable());
			lblForms.setBorder(new MatteBorder(0, 1, 0, 0, new Color(192, 192, 192)));
		}
		return lblForms;
	}

	/**
	 * Hiding an icon label removes it from the GridBagLayout, so the remaining icons and the text
	 * label take its space.
	 */
	public void setTraditionalIconVisible(boolean enabled) {
		getLblTraditional().setVisible(enabled);
	}

	public void setDimensionalIconVisible(boolean enabled) {
		getLblDimensions().setVisible(enabled);
	}

	public void setFormIconVisible(boolean enabled) {
		getLblForm().setVisible(enabled);
	}
}
