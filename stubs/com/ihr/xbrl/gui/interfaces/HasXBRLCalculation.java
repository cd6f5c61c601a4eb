/* Stand-in for the XBRL engine's HasXBRLCalculation: an application that recomputes the calculation totals
 * of its current report. */
package com.ihr.xbrl.gui.interfaces;

public interface HasXBRLCalculation {
	/** Recomputes the calculated (total) facts of the current report. */
	void calculateXBRL();
}
