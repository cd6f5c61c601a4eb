/* Stand-in for the XBRL engine's table-linkbase validation exception (an aspect value that cannot be resolved). */
package com.ihr.xbrl.om.table.errors;

public class XTValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public XTValidationException(String message) {
		super(message);
	}

	public XTValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
