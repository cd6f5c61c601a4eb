/*
 * Sorts a SortableTableModel on one column by pairing each position's value with the index stored
 * at that position, sorting the pairs with a comparator chosen by column class, and passing the
 * reordered indexes back through setIndexes.
 */
package com.rs.xbrl.common.gui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class TableSorter {

	SortableTableModel model;

	public TableSorter(SortableTableModel model) {
		this.model = model;
	}

	/**
	 * Descending order swaps the comparator's arguments instead of negating the result, so nulls
	 * move from first to last as well. Arrays.sort on objects is stable, so rows with equal values
	 * keep their current relative order.
	 */
	public void sort(final int col, final boolean isAscent) {
		int[] modelRowsIndex = model.getIndexes();

		class SortDataRow {
			int index;
			Object value;

			SortDataRow(int index, Object value) {
				this.index = index;
				this.value = value;
			}
		}

		SortDataRow[] sorts = new SortDataRow[modelRowsIndex.length];
		for (int row = 0; row < modelRowsIndex.length; row++) {
			// The value read at position row goes with the index stored at that same position, so
			// each index moves with its value through the sort.
			sorts[row] = new SortDataRow(modelRowsIndex[row], model.getValueAt(row, col));
		}
		final Class<?> type = model.getColumnClass(col);
		Arrays.sort(sorts, new Comparator<SortDataRow>() {

			public int compare(SortDataRow row1, SortDataRow row2) {

				Object value1 = row1.value;
				Object value2 = row2.value;
				int result;
				if (isAscent) {
					result = compareTwoRows(value1, value2, type);
				} else {
					result = compareTwoRows(value2, value1, type);
				}
				return result;
			}

			// ----------------------------------------------------------------------------------------------------
			// Compare Two Rows
			// ----------------------------------------------------------------------------------------------------
			@SuppressWarnings("unchecked")
			private int compareTwoRows(Object o1, Object o2, @SuppressWarnings("rawtypes") Class type) {
				int result;
				if (o1 == null && o2 == null) {
					result = 0;
				} else if (o1 == null) {
					result = -1;
				} else if (o2 == null) {
					result = 1;
				} else if (type.getSuperclass() == Number.class) {
					result = compare(((Number) o1), ((Number) o2));
				} else if (type == String.class) {
					result = ((String) o1).compareTo((String) o2);
				} else if (type == Date.class) {
					result = compare((Date) o1, (Date) o2);
				} else if (type == Boolean.class) {
					result = compare((Boolean) o1, (Boolean) o2);
				} else {
					result = ((String) o1).compareTo((String) o2);
				}
				return result;
			}

			// ----------------------------------------------------------------------------------------------------
			// Compare Double Values
			// ----------------------------------------------------------------------------------------------------

			public int compare(Number n1, Number n2) {
				double d1 = n1.doubleValue();
				double d2 = n2.doubleValue();
				if (d1 < d2) {
					return -1;
				} else if (d1 > d2) {
					return 1;
				} else {
					return 0;
				}
			}

			// ----------------------------------------------------------------------------------------------------
			// Compare Dates
			// ----------------------------------------------------------------------------------------------------
			public int compare(Date date1, Date date2) {
				long d1 = date1.getTime();
				long d2 = date2.getTime();
				if (d1 < d2) {
					return -1;
				} else if (d1 > d2) {
					return 1;
				} else {
					return 0;
				}
			}

			// ----------------------------------------------------------------------------------------------------
			// Compare Booleans
			// ----------------------------------------------------------------------------------------------------
			public int compare(Boolean bool1, Boolean bool2) {
				boolean b1 = bool1.booleanValue();
				boolean b2 = bool2.booleanValue();
				if (b1 == b2) {
					return 0;
				} else if (b1 == true) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		// Position i now holds the index of the i-th row in the new order; ascending values [b, a,
		// c] at indexes [0, 1, 2] give [1, 0, 2].
		int[] indexes = new int[modelRowsIndex.length];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = sorts[i].index;
		}
		model.setIndexes(indexes);
	}
}
