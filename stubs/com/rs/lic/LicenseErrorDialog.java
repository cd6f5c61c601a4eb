/* Stand-in for the engine class com.rs.lic.LicenseErrorDialog: members are those the project calls. */
package com.rs.lic;

public class LicenseErrorDialog {
	public static class LicenseCheck {
	}
}
