/*
 * Renders table cells. For XBRLRoleTypeWrapper values, the wrapper fits its label to the column's
 * current pixel width and sets the role URI as the tooltip; other values get the default label.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class XBRLRoleTypeTableCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 7441817259085399033L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component newLabel = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof XBRLRoleTypeWrapper && newLabel instanceof JLabel) {
            ((XBRLRoleTypeWrapper) value).updateComponent((JLabel) newLabel, table.getColumnModel().getColumn(column).getWidth());
        }	
		return newLabel;
	}
	
}
