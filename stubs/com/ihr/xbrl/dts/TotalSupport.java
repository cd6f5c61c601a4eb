/* Stand-in for the XBRL engine's list of the total label roles. */
package com.ihr.xbrl.dts;

public final class TotalSupport {

	private TotalSupport() {
	}

	public static final String[] totalRoleURIS = { "http://www.xbrl.org/2003/role/totalLabel",
			"http://www.xbrl.org/2009/role/negatedTotalLabel" };
}
