/* Stand-in for the XBRL engine's model-consistency error (com.ihr.xbrl.om.errors.XBRLInconsistentDTSException):
 * a change to the model that would leave it inconsistent (e.g. a duplicate id). */
package com.ihr.xbrl.om.errors;

public class XBRLInconsistentDTSException extends Exception {
	private static final long serialVersionUID = 1L;

	public XBRLInconsistentDTSException(String message) {
		super(message);
	}

	public XBRLInconsistentDTSException(String message, Throwable cause) {
		super(message, cause);
	}
}
