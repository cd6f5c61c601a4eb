/*
 * Row and column key with a third z coordinate, which takes part in equality and hashing.
 */
package com.rs.xbrl.common.gui;

public class RowAndColAndZ extends RowAndCol {

	private int z;

	public RowAndColAndZ(int row, int col, int z) {
		super(row, col);
		this.z = z;
	}

	public RowAndColAndZ(RowAndCol parent, int z) {
		super(parent.getRow(), parent.getCol());
		this.z = z;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// For a parent hash h and z = 2, the result is 31h + 2.
		result = prime * result + z;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		RowAndColAndZ other = (RowAndColAndZ) obj;
		if (z != other.z)
			return false;
		return true;
	}

	public int getZ() {
		return z;
	}

}
