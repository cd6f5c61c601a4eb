/*
 * Renders list cells holding role wrappers: the default label is built first, and then the wrapper
 * sets its text on that label, given the list's visible width. Other values keep the default
 * rendering.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class RoleComboBoxCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -9137499141874358892L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		if (value instanceof XBRLRoleTypeWrapper) {
			if (comp instanceof JLabel) {
				XBRLRoleTypeWrapper roleTypeWrapper = (XBRLRoleTypeWrapper) value;
				roleTypeWrapper.updateComponent((JLabel) comp, list.getVisibleRect().width);
			}
		}
		return comp;
	}
}
