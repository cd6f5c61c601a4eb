/* Stand-in for the XBRL engine's formula/table validation error (com.ihr.xbrl.om.formula.errors.XFValidationException). */
package com.ihr.xbrl.om.formula.errors;

public class XFValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public XFValidationException(String message) {
		super(message);
	}

	public XFValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
