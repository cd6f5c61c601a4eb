/*
 * Shows QName table cells through QNameToHumanReadableTranslate, so a translated message is
 * preferred over the raw name; other values reach the default renderer unchanged.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.namespace.QName;

public class QNameTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2351281239266656514L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof QName) {
			value = QNameToHumanReadableTranslate.translate((QName) value);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
