/* Stand-in for the engine class com.ihr.xbrl.om.taxonomy.XBRLItem: members are those the project calls. */
package com.ihr.xbrl.om.taxonomy;

public class XBRLItem {
	public static class BalanceType {
	}
	public enum PeriodType {
	}
}
