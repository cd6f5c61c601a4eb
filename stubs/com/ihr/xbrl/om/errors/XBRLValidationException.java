/* Stand-in for the XBRL engine's validation error (com.ihr.xbrl.om.errors.XBRLValidationException): an error code
 * and the cause found while loading or validating a DTS or report. */
package com.ihr.xbrl.om.errors;

public class XBRLValidationException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public XBRLValidationException(int code, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.code = code;
	}

	public XBRLValidationException(int code, String message) {
		super(message);
		this.code = code;
	}

	public XBRLValidationException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** A one-line description of any exception: its kind, code when it has one, message and causes */
	public static String documentException(Throwable e) {
		if (e == null)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append(e.getClass().getSimpleName());
		if (e instanceof XBRLValidationException)
			sb.append(" [").append(((XBRLValidationException) e).getCode()).append(']');
		else if (e instanceof XBRLRuntimeException)
			sb.append(" [").append(((XBRLRuntimeException) e).getCode()).append(']');
		if (e.getMessage() != null)
			sb.append(": ").append(e.getMessage());
		Throwable c = e.getCause();
		int depth = 0;
		while (c != null && c != e && depth++ < 5) {
			if (c.getMessage() != null && (e.getMessage() == null || !e.getMessage().equals(c.getMessage())))
				sb.append("\n  caused by ").append(c.getClass().getSimpleName()).append(": ").append(c.getMessage());
			e = c;
			c = c.getCause();
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getMessage() == null ? super.toString() : getMessage();
	}
}
