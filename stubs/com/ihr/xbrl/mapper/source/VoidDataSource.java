/* Stand-in for the XBRL engine's data source of no data (the template's literal values only). */
package com.ihr.xbrl.mapper.source;

public class VoidDataSource extends XBRLDataSource {

	@Override
	public String getTypeName() {
		return "void";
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
