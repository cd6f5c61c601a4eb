/* Stand-in for the XBRL engine's content-model error (com.ihr.xbrl.om.errors.XBRLValidationExceptionContentModelException):
 * an element's content does not fit its declared content model. */
package com.ihr.xbrl.om.errors;

public class XBRLValidationExceptionContentModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public XBRLValidationExceptionContentModelException(String message) {
		super(message);
	}
}
