/* Stand-in for the XBRL engine's HasErrorsHandler: an application that shows validation results and knows
 * which error, assertion or search hit the user selected in them. */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.XBRLAssertionResult;
import com.ihr.xbrl.om.errors.XBRLInconsistency;
import com.ihr.xbrl.om.instance.XBRLFact;

public interface HasErrorsHandler {
	/** The report shown, or null. */
	XBRLValidationReport getValidationReport();

	void showErrors(XBRLValidationReport report);

	XBRLInconsistency getUserSelectedInconsistency();

	XBRLAssertionResult getUserSelectedAssertionResult();

	XBRLFact getUserSelectedSearchFact();
}
