/* Stand-in for the XBRL engine's data source of SQL tables (reading them is left to the full engine; gives no values). */
package com.ihr.xbrl.mapper.source;

public class SQLDataSource extends XBRLDataSource {

	@Override
	public String getTypeName() {
		return "sql";
	}

	@Override
	public boolean isInputFileRequired() {
		return false;
	}

	@Override
	public boolean isConfigfileRequired() {
		return true;
	}
}
