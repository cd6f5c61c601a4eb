/*
 * Table model with a Boolean checkbox column and an IntelligentURIWrapper column that shows one
 * row per URI while counting how often each URI was added. removeRow(Object[]) decrements that
 * count and deletes the row only when it reaches zero. Only the checkbox column is editable, and
 * clear resets both the counts and the rows.
 */
package com.rs.xbrl.common.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Table Model for table with checkboxes to select elements in table.  Supports multiple references to an element through a map.
 */

public class SelectableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 2002380526456332336L;

	private Class<?> colClass[] = new Class[] {Boolean.class, IntelligentURIWrapper.class};

	public SelectableTableModel(final Object[] columnNames)	{ 
		super(columnNames, 0);
	}

	@Override
	public Class<?> getColumnClass(final int i) { return colClass[i]; }

	private Map<String, Integer> usedURIs = new HashMap<String, Integer>(); 
	
	@Override
	public void addRow(final Object[] newRow)	{ 
		// Duplicates are detected by URI string; a repeat add only raises the count and keeps the
		// first row's values.
		String uri = ((IntelligentURIWrapper)newRow[1]).getUri();
		Integer uses = usedURIs.get(uri);
		if (uses == null) {
			usedURIs.put(uri, 1);
			super.addRow(newRow);
		} else {
			uses++;
			usedURIs.put(uri, uses);
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column == 0;
	}

	public void removeRow(final Object[] newRow)	{
		String uri = ((IntelligentURIWrapper)newRow[1]).getUri();
		Integer uses = usedURIs.get(uri);
		if (uses == null) {
			return;
		}
		uses--;
		usedURIs.put(uri, uses);
		// For example, a URI added twice has a count of 2, so the first remove leaves the row and
		// the second deletes it; the row is found by equals on the wrapper.
		if (uses == 0) {
			int row = 0;
			for (; row < getRowCount(); row++) {
				if (getValueAt(row, 1).equals(newRow[1])) {
					break;
				}
			}
			removeRow(row);
			usedURIs.remove(uri);
		}
	}

	/**
	 * Clear table entirely, and clean up
	 */
	public void clear() {
		usedURIs.clear();
		// The rows are emptied directly in dataVector, so listeners must be notified explicitly.
		dataVector.clear();
		fireTableDataChanged();
	}
}
