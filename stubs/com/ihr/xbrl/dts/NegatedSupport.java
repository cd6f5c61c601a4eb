/* Stand-in for the XBRL engine's list of the negated label roles (XBRL LRR 2009 roles). */
package com.ihr.xbrl.dts;

public final class NegatedSupport {

	private NegatedSupport() {
	}

	public static final String[] negatedRoleURIS = { "http://www.xbrl.org/2009/role/negatedLabel",
			"http://www.xbrl.org/2009/role/negatedTerseLabel", "http://www.xbrl.org/2009/role/negatedVerboseLabel",
			"http://www.xbrl.org/2009/role/negatedTotalLabel", "http://www.xbrl.org/2009/role/negatedPeriodStartLabel",
			"http://www.xbrl.org/2009/role/negatedPeriodEndLabel", "http://www.xbrl.org/2009/role/negatedNetLabel" };
}
