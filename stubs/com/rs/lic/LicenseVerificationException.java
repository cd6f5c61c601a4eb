/* Stand-in for the engine class com.rs.lic.LicenseVerificationException: members are those the project calls. */
package com.rs.lic;

public class LicenseVerificationException {
	public enum LicenseVerificationExceptionType {
	}
}
