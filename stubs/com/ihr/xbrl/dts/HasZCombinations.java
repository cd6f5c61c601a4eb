/* Stand-in for the XBRL engine's Z-axis combinations of a view (the slices an export goes through). */
package com.ihr.xbrl.dts;

public interface HasZCombinations {

	/** The number of Z combinations (those the filter excludes included) */
	int getZCombinations(ValidCombinationsFilter filter);

	/** Shows the combination at the position */
	void setZCombination(int position);

	boolean isExcludedZCombination(ValidCombinationsFilter filter, int position);
}
