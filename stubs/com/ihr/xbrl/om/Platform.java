/* Stand-in for the XBRL engine's platform access (com.ihr.xbrl.om.Platform): getVerifier() stands for the licence
 * server, which always refuses: getFeature throws LicenseVerificationException. */
package com.ihr.xbrl.om;

import com.rs.lic.LicenseVerificationException;
import com.rs.lic.LicenseVerificationException.LicenseVerificationExceptionType;

public final class Platform {

	/** A licence verifier */
	public interface Verifier {
		/** The value of a licensed feature (e.g. "Name", the licensee) */
		String getFeature(String name) throws LicenseVerificationException;
	}

	private static final Verifier REFUSING = new Verifier() {
		public String getFeature(String name) throws LicenseVerificationException {
			throw new LicenseVerificationException(LicenseVerificationExceptionType.NO_LICENSE);
		}
	};

	private Platform() {
	}

	public static Verifier getVerifier() {
		return REFUSING;
	}
}
