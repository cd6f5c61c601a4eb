/* Stand-in for the XBRL engine's display scale of numbers: units, thousands or millions. */
package com.ihr.xbrl.dts;

public enum ScaleValue {
	UnitsOfMeasure(0), ThousandsOfMeasure(3), MillionsOfMeasure(6);

	private final int exponent;

	ScaleValue(int exponent) {
		this.exponent = exponent;
	}

	/** The power of ten the shown numbers are divided by */
	public int getExponent() {
		return exponent;
	}

	@Override
	public String toString() {
		switch (this) {
		case ThousandsOfMeasure:
			return "Thousands";
		case MillionsOfMeasure:
			return "Millions";
		default:
			return "Units";
		}
	}
}
