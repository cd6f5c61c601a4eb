/* Stand-in for the XBRL engine's HasBoySupport: an application that knows the month its fiscal year begins
 * and ends. */
package com.ihr.xbrl.gui.interfaces;

public interface HasBoySupport {
	/** Month (1-12) the fiscal year begins. */
	int getBoyMonth();

	/** Sets the month (1-12) the fiscal year ends. */
	void setEoyMonth(int month);
}
