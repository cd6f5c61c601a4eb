/* Stand-in for the XBRL engine's inconsistency (com.ihr.xbrl.om.errors.XBRLInconsistency): a finding of report
 * validation that is not an error of the document (e.g. a calculation mismatch). */
package com.ihr.xbrl.om.errors;

public class XBRLInconsistency extends Exception {
	private static final long serialVersionUID = 1L;

	public XBRLInconsistency(String message) {
		super(message);
	}
}
