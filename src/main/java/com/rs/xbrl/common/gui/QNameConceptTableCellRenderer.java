/*
 * Renders table cells that hold a QName as the text QNameConceptToString produces for it, using
 * the DTS passed in at construction. Other cell values reach the default table renderer exactly as
 * given.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.namespace.QName;

public class QNameConceptTableCellRenderer extends DefaultTableCellRenderer {

	private DTSContainer dts;

	public QNameConceptTableCellRenderer(DTSContainer dts) {
		this.dts = dts;
	}

	private static final long serialVersionUID = -9087593072987334794L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof QName) {
			value = QNameConceptToString.qnameToString(dts, (QName) value);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
