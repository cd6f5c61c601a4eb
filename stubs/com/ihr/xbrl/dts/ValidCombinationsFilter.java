/* Stand-in for the engine class com.ihr.xbrl.dts.ValidCombinationsFilter: members are those the project calls. */
package com.ihr.xbrl.dts;

public class ValidCombinationsFilter {
	public static class PeriodCombination {
	}
}
