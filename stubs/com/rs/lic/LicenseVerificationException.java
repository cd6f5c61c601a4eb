/* Stand-in for the licence library's LicenseVerificationException: the answer of a licence check that did
 * not grant what was asked (or, with LICENSE_IS_VALID, a placeholder for "no problem"). */
package com.rs.lic;

public class LicenseVerificationException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum LicenseVerificationExceptionType {
		/** Nothing wrong: used to show the licence status. */
		LICENSE_IS_VALID("The licence is valid."), //$NON-NLS-1$
		/** No licence could be found or verified. */
		NO_LICENSE("No licence is available: the licence server refused the request."); //$NON-NLS-1$

		private final String message;

		LicenseVerificationExceptionType(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	private final LicenseVerificationExceptionType type;

	public LicenseVerificationException(LicenseVerificationExceptionType type) {
		super(type.getMessage());
		this.type = type;
	}

	public LicenseVerificationExceptionType getType() {
		return type;
	}
}
