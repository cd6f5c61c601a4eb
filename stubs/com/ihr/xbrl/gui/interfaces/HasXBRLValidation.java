/* Stand-in for the XBRL engine's HasXBRLValidation: an application that validates its current report. */
package com.ihr.xbrl.gui.interfaces;

public interface HasXBRLValidation {
	/** Validates the current report (e.g. after a fact was edited). */
	void validateXBRL();

	/** Validates a report that was just created or opened and shows the outcome. */
	void validateReport();
}
