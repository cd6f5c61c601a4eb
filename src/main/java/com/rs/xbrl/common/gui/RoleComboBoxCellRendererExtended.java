/*
 * Renders role wrappers in a list as a shared panel: the role label followed by icons for the
 * traditional, dimensional and table modes the list model reports as valid for that role. Other
 * values fall back to the plain role renderer.
 */
package com.rs.xbrl.common.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

public class RoleComboBoxCellRendererExtended extends RoleComboBoxCellRenderer {

	/**
	 * One panel reused for every cell, so each call must set the background, all three icons and
	 * the label.
	 */
	private RoleRendererExtraGUI gui = new RoleRendererExtraGUI();

	private static final long serialVersionUID = -8763185514008503905L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof XBRLRoleTypeWrapper) {

			// The cast assumes the list's model is an ExtendedLinksModel; any other model fails
			// here for role values.
			InstanceDocumentPane.ExtendedLinksModel model = (InstanceDocumentPane.ExtendedLinksModel) list.getModel();
			if (isSelected) {
				gui.setBackground(new Color(0xF8, 0xF8, 0xFF));
			} else {
				gui.setBackground(new Color(0xFF, 0xFF, 0xFF));
			}

			XBRLRoleTypeWrapper wrapper = (XBRLRoleTypeWrapper) value;

			// modes: 1 traditional, 2 dimensional, 4 table
			gui.setTraditionalIconVisible(model.isValidMode((XBRLRoleTypeWrapper) value,
					1));
			gui.setDimensionalIconVisible(model.isValidMode((XBRLRoleTypeWrapper) value,
					2));
			gui.setFormIconVisible(model.isValidMode((XBRLRoleTypeWrapper) value,
					4));

			// The width passed is the label's width from the panel's last layout, which may still
			// be zero before the panel has been laid out.
			wrapper.updateComponent(gui.getLabel(), gui.getLabel().getWidth());

			return gui;
		}
		return super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
	}
}
