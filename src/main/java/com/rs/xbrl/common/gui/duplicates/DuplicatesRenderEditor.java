/*
 * One shared panel serves as both renderer and editor for table cells holding a DuplicatesSet.
 * Each call loads the cell value into the panel and records the panel's preferred height for that
 * cell in a row-height group. When the group's height for the row differs from the table's, the
 * call resizes the row.
 */
package com.rs.xbrl.common.gui.duplicates;

import com.ihr.xbrl.uitools.errors.TextAreaRendererGroup;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DuplicatesRenderEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
	
	private static final long serialVersionUID = -3867039208922327741L;
	
	/**
	 * The renderer and the editor return this same instance. Rendering any cell therefore reloads
	 * the panel that an active editor is showing.
	 */
	DuplicatesRendererEditorGUI gui = new DuplicatesRendererEditorGUI();
	
	private DuplicatesSet editorValue = null;
	
	private TextAreaRendererGroup group = null;

	@Override
	public Object getCellEditorValue() {
		return editorValue;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof DuplicatesSet) gui.setValue((DuplicatesSet)value);
		else gui.setValue(null);
		int height = gui.getPreferredSize().height;
		// The group is created on first use and is dropped again by clear(), so height bookkeeping
		// starts fresh after a clear.
		if (group == null) group = new TextAreaRendererGroup(0,0);
		group.setHeight(row, column, height);
		int rowHeight = group.getRowHeight(row);
		if (rowHeight != table.getRowHeight(row))
			table.setRowHeight(row, rowHeight);
		return gui;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof DuplicatesSet) {
			// Remembered so that getCellEditorValue hands the same set back to the table when
			// editing stops.
			editorValue = (DuplicatesSet)value;
			gui.setValue(editorValue);
		}
		else {
			editorValue = null;
			gui.setValue(null);
		}
		int height = gui.getPreferredSize().height;
		if (group == null) group = new TextAreaRendererGroup(0,0);
		group.setHeight(row, column, height);
		int rowHeight = group.getRowHeight(row);
		if (rowHeight != table.getRowHeight(row))
			table.setRowHeight(row, rowHeight);
		return gui;
	}

	/**
	 * Empties the panel and forgets the edited set and all recorded row heights.
	 */
	public void clear() {
		gui.clear();
		editorValue = null;
		group = null;
	}
}
