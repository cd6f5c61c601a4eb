/* Stand-in for the XBRL engine's serialization error (com.ihr.xbrl.om.errors.XBRLSerializationException). */
package com.ihr.xbrl.om.errors;

public class XBRLSerializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public XBRLSerializationException(String message) {
		super(message);
	}

	public XBRLSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
