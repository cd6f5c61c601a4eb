/* Stand-in for the XBRL engine's unchecked error (com.ihr.xbrl.om.errors.XBRLRuntimeException): an error code, and
 * the validation exception behind it when there is one. */
package com.ihr.xbrl.om.errors;

public class XBRLRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final int code;

	public XBRLRuntimeException(String message) {
		this(0, message, null);
	}

	public XBRLRuntimeException(String message, Throwable cause) {
		this(cause instanceof XBRLValidationException ? ((XBRLValidationException) cause).getCode() : 0, message, cause);
	}

	public XBRLRuntimeException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The validation exception this error carries (its cause), or null */
	public Exception getValidationException() {
		return getCause() instanceof Exception ? (Exception) getCause() : null;
	}
}
