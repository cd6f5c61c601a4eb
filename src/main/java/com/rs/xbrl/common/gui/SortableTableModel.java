/*
 * TableModel wrapper that delegates to an AbstractTableModel while mapping view rows to model rows
 * through the indexes array. When indexes is null, rows pass through unchanged. sortByColumn
 * lazily creates a TableSorter over this wrapper, then fires a data change on the inner model.
 * getIndexes returns the current mapping if its length matches the row count, otherwise rebuilds
 * it as the identity order. setIndexes copies a new order into the array.
 */
package com.rs.xbrl.common.gui;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TableSorter wrapper class.
 *
 * Delegation is used so that the TableSorter methods do not
 * have to be implemented in the inner model
 */

class SortableTableModel implements TableModel {
	private AbstractTableModel tm; // inner table model

	public SortableTableModel(final AbstractTableModel tm) {
		this.tm = tm;
	}

	public void fireTableDataChanged() {
		tm.fireTableDataChanged();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		int modelRow = row;

		if (indexes != null) {
			// An empty mapping, or one longer than the current row count, is rebuilt as the identity order.
			if (indexes.length == 0 || indexes.length > getRowCount()) {
				getIndexes();
			}
			// Reads beyond the mapping return null instead of an inner-model value.
			if (row >= indexes.length) {
				return null;
			}
			modelRow = indexes[row];
		}

		return tm.getValueAt(modelRow, column);
	}

	@Override
	public void setValueAt(final Object obj, final int row, final int column) {
		int modelRow = row;

		if (indexes != null) {
			// The same mapping rules apply as in getValueAt, and writes beyond the mapping are
			// ignored.
			if (indexes.length == 0 || indexes.length > getRowCount()) {
				getIndexes();
			}
			if (row >= indexes.length) {
				return;
			}
			modelRow = indexes[row];
		}

		tm.setValueAt(obj, modelRow, column);
	}

	TableSorter sorter;

	public void sortByColumn(final int column, final boolean ascending) {
		if (sorter == null) {
			// The sorter is created on first use and kept for later sorts.
			sorter = new TableSorter(this);
		}
		sorter.sort(column, ascending);
		tm.fireTableDataChanged();
	}

	int indexes[];

	public int[] getIndexes() {
		final int rows = getRowCount();

		// A mapping of matching length is kept, so a sorted order persists; otherwise it resets to
		// identity, for example {0,1,2} for 3 rows, which discards the previous order.
		if (indexes != null && indexes.length == rows) {
			return indexes;
		}

		indexes = new int[rows];

		for (int row = 0; row < rows; row++) {
			indexes[row] = row;
		}

		return indexes;
	}

	public void setIndexes(final int[] src) {
		// The array is allocated only when null, so later copies reuse it, and src must not be
		// longer than it or arraycopy throws IndexOutOfBoundsException.
		if (indexes == null) {
			indexes = new int[src.length];
		}

		System.arraycopy(src, 0, indexes, 0, src.length);
	}

	@Override
	public void addTableModelListener(final TableModelListener l) {
		tm.addTableModelListener(l);
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return tm.getColumnClass(column);
	}

	@Override
	public int getColumnCount() {
		return tm.getColumnCount();
	}

	@Override
	public String getColumnName(final int column) {
		return tm.getColumnName(column);
	}

	@Override
	public int getRowCount() {
		// With no inner model, the wrapper reports zero rows.
		if (tm == null) {
			return 0;
		}
		return tm.getRowCount();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return tm.isCellEditable(row, column);
	}

	@Override
	public void removeTableModelListener(final TableModelListener l) {
		tm.removeTableModelListener(l);
	}
}
