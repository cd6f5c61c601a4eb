/* Stand-in for the engine class com.ihr.xbrl.dts.ScaleValue: members are those the project calls. */
package com.ihr.xbrl.dts;

public class ScaleValue {
	public static class MillionsOfMeasure {
	}
	public static class ThousandsOfMeasure {
	}
	public static class UnitsOfMeasure {
	}
}
