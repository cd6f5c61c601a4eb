/* Stand-in for the XBRL engine's data source of another XBRL report (reading it is left to the full engine; gives no values). */
package com.ihr.xbrl.mapper.source;

public class XBRLFileDataSource extends XBRLDataSource {

	@Override
	public String getTypeName() {
		return "xbrl";
	}

	@Override
	public boolean isInputFileRequired() {
		return true;
	}

	@Override
	public boolean isConfigfileRequired() {
		return false;
	}
}
