/* Stand-in for the engine class com.ihr.xbrl.om.instance.XBRLPeriod: members are those the project calls. */
package com.ihr.xbrl.om.instance;

public class XBRLPeriod {
	public static class TimeSorterInstance {
	}
}
