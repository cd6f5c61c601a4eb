/* Stand-in for the XBRL engine's label role checker: whether a preferred label role is a negated, total or net one. */
package com.ihr.xbrl.dts;

import java.util.Arrays;

import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public final class RoleChecker {

	private RoleChecker() {
	}

	private static boolean in(XBRLRoleType rt, String[] uris) {
		return rt != null && Arrays.asList(uris).contains(rt.getRoleAndArcroleURI());
	}

	public static boolean isNegated(XBRLRoleType rt) {
		return in(rt, NegatedSupport.negatedRoleURIS);
	}

	public static boolean isTotal(XBRLRoleType rt) {
		return in(rt, TotalSupport.totalRoleURIS);
	}

	public static boolean isNet(XBRLRoleType rt) {
		return in(rt, NetSupport.netRoleURIS);
	}
}
