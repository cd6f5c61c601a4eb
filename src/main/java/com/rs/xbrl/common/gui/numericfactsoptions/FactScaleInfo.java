/*
 * Wraps an integer scale for numeric-fact display options as a value object whose equality, hash
 * and text form depend only on that integer. The string constructor parses the form toString
 * writes.
 */
package com.rs.xbrl.common.gui.numericfactsoptions;

public class FactScaleInfo {

	/**
	 * Both constructors overwrite this default of 1.
	 */
	private int scale = 1;

	public FactScaleInfo(int scale) {
		this.scale = scale;
	}

	public FactScaleInfo(String scale) {
		// Throws NumberFormatException for null or for text that is not a decimal int, such as
		// "1.5".
		this.scale = Integer.parseInt(scale);
	}

	public int getScale() {
		return scale;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + scale;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FactScaleInfo))
			return false;
		FactScaleInfo other = (FactScaleInfo) obj;
		if (scale != other.scale)
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return Integer.toString(scale);
	}

}
