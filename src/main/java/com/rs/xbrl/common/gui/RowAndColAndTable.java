/*
 * Cell key that adds a table identifier to row, column and z coordinates, so equal coordinates in
 * different tables give different keys.
 */
package com.rs.xbrl.common.gui;

public class RowAndColAndTable extends RowAndColAndZ {
	private String tableId;

	public RowAndColAndTable(String tableid, RowAndColAndZ parent) {
		this(tableid, parent.getRow(), parent.getCol(), parent.getZ());
	}

	public RowAndColAndTable(String tableId, int row, int col, int z) {
		super(row, col, z);
		this.tableId = tableId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Extends the parent hash with the table id, using 0 for a null id.
		int result = super.hashCode();
		result = prime * result
				+ ((tableId == null) ? 0 : tableId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The exact-class check means a key never equals a plain RowAndColAndZ with the same
		// coordinates; a null table id matches only another null.
		if (getClass() != obj.getClass())
			return false;
		RowAndColAndTable other = (RowAndColAndTable) obj;
		if (tableId == null) {
			if (other.tableId != null)
				return false;
		} else if (!tableId.equals(other.tableId))
			return false;
		return true;
	}

	public String getTableId() {
		return tableId;
	}

}
