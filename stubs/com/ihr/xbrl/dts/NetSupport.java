/* Stand-in for the XBRL engine's list of the net label roles (XBRL LRR 2009 roles). */
package com.ihr.xbrl.dts;

public final class NetSupport {

	private NetSupport() {
	}

	public static final String[] netRoleURIS = { "http://www.xbrl.org/2009/role/netLabel",
			"http://www.xbrl.org/2009/role/negatedNetLabel" };
}
