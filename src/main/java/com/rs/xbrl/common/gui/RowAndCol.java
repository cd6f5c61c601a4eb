package com.rs.xbrl.common.gui;

/**
 * Position of a cell in a table: row and column, compared by value.
 */
public class RowAndCol {

	private int row;
	private int col;

	public RowAndCol(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + col;
		result = prime * result + row;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RowAndCol))
			return false;
		RowAndCol other = (RowAndCol) obj;
		return row == other.row && col == other.col;
	}

	@Override
	public String toString() {
		return "(" + row + ", " + col + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
