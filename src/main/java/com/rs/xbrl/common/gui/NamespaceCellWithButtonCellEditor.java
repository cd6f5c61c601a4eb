/*
 * Table cell editor that shows the same supplied button for every cell and reports null as the
 * edited value.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class NamespaceCellWithButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1229728033176476218L;
	private NamespaceCellWithEditigButton btn;
	public NamespaceCellWithButtonCellEditor(NamespaceCellWithEditigButton btn) {
		this.btn = btn;
	}
	@Override
	public Object getCellEditorValue() {
		return null;
	}
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return btn;
	}
}
