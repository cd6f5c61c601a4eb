/* Stand-in for the XBRL engine's duplicate error (com.ihr.xbrl.om.errors.XBRLDuplicateException): an object with
 * the same id or the same content already exists; usually the cause of an XBRLInconsistentDTSException. */
package com.ihr.xbrl.om.errors;

public class XBRLDuplicateException extends Exception {
	private static final long serialVersionUID = 1L;

	public XBRLDuplicateException(String message) {
		super(message);
	}
}
