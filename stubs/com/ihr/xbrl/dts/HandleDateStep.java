/* Stand-in for the XBRL engine's date-step handler: something that follows the date step (year, half, quarter,
 * month...) a view or dialog uses; codes as in InstanceExplorerAbstract. */
package com.ihr.xbrl.dts;

public interface HandleDateStep {

	/**
	 * Where an instant goes relative to a duration column: any, beginning of the period, end of the period, end of
	 * the previous year
	 */
	enum InstantMode {
		ANY, UNKNOWN, BOP, EOP, EPY
	}

	void setDateStep(int dateStep);
}
