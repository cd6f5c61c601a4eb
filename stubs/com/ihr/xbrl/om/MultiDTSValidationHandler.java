/* Stand-in for the XBRL engine's receiver of validation-service results (com.ihr.xbrl.om.MultiDTSValidationHandler). */
package com.ihr.xbrl.om;

import com.ihr.xbrl.om.instance.XBRLInstance;

public interface MultiDTSValidationHandler {
	/**
	 * Receives a validated report.
	 *
	 * @param xbrlInstance the report as read (null when it could not be read)
	 * @param report what was found wrong while reading it
	 */
	void processReport(XBRLInstance xbrlInstance, XBRLValidationReport report);
}
