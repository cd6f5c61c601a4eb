/* Stand-in for the XBRL engine's data source of a web form (gives no values). */
package com.ihr.xbrl.mapper.source;

public class WebFormDataSource extends XBRLDataSource {

	@Override
	public String getTypeName() {
		return "webform";
	}

	@Override
	public boolean isInputFileRequired() {
		return false;
	}

	@Override
	public boolean isConfigfileRequired() {
		return false;
	}
}
