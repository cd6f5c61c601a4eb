package com.rs.xbrl.common.gui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer drawing each column title as a button with the sort direction of the
 * selected column. Column indices are view indices.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = -2530287375718045296L;

	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;

	private int pushedColumn = -1;
	private Hashtable<Integer, Integer> state = new Hashtable<Integer, Integer>();

	public SortButtonRenderer() {
		setMargin(new java.awt.Insets(0, 0, 0, 0));
		setHorizontalTextPosition(SwingConstants.LEFT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setFont(header.getFont());
			}
		}
		// The arrow shows the sort direction of the one selected column.
		switch (getState(column)) {
		case DOWN:
			setIcon(UIManager.getIcon("Table.ascendingSortIcon")); //$NON-NLS-1$
			break;
		case UP:
			setIcon(UIManager.getIcon("Table.descendingSortIcon")); //$NON-NLS-1$
			break;
		default:
			setIcon(null);
		}
		getModel().setPressed(column == pushedColumn);
		getModel().setArmed(column == pushedColumn);
		return this;
	}

	/**
	 * Marks the column drawn as pressed; -1 clears it.
	 */
	public void setPressedColumn(int col) {
		pushedColumn = col;
	}

	/**
	 * Selects the column to sort by. Selecting it again reverses the direction; every other column
	 * goes back to unsorted.
	 */
	public void setSelectedColumn(int col) {
		if (col < 0) {
			return;
		}
		Integer value;
		Integer obj = state.get(col);
		if (obj == null || obj.intValue() != DOWN) {
			value = DOWN;
		} else {
			value = UP;
		}
		state.clear();
		state.put(col, value);
	}

	/**
	 * @return DOWN (1) for ascending, UP (2) for descending, NONE (0) for an unsorted column
	 */
	public int getState(int col) {
		Integer obj = state.get(col);
		return obj == null ? NONE : obj.intValue();
	}
}
