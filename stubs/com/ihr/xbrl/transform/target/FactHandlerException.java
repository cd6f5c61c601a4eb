/* Stand-in for the XBRL engine's FactHandlerException: a transformation target failed to handle a fact. */
package com.ihr.xbrl.transform.target;

public class FactHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public FactHandlerException(String message) {
		super(message);
	}

	public FactHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
