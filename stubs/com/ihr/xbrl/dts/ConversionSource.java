/* Stand-in for the engine class com.ihr.xbrl.dts.ConversionSource: members are those the project calls. */
package com.ihr.xbrl.dts;

public class ConversionSource {
	public static class LocalTable {
	}
	public static class WebService {
	}
	public static class WebServiceFallBackToLocalTable {
	}
}
