/* Stand-in for the engine class com.ihr.xbrl.dts.Dimension: members are those the project calls. */
package com.ihr.xbrl.dts;

public interface Dimension<T> {
	public enum DimensionType {
	}
}
