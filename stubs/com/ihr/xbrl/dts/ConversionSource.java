/* Stand-in for the XBRL engine's source of currency conversion rates. */
package com.ihr.xbrl.dts;

public enum ConversionSource {
	WebService, LocalTable, WebServiceFallBackToLocalTable
}
