/* Stand-in for the XBRL engine's FilingIndicatorsInfo: one EBA filing indicator — its code, the tables
 * (templates) it covers and how it is to be written in the report. */
package com.ihr.xbrl.adins.eba;

import com.ihr.xbrl.adins.eba.EBAProcessor.FilingSerializationMode;
import com.ihr.xbrl.om.table.definition.XBRLTable;

import java.util.ArrayList;
import java.util.List;

public class FilingIndicatorsInfo {
	private final String code;
	private final List<XBRLTable> tables;
	private FilingSerializationMode mode;

	public FilingIndicatorsInfo(String code, List<XBRLTable> tables, FilingSerializationMode mode) {
		this.code = code;
		this.tables = new ArrayList<XBRLTable>(tables);
		this.mode = mode;
	}

	public String getCode() {
		return code;
	}

	public List<XBRLTable> getTables() {
		return tables;
	}

	public FilingSerializationMode getMode() {
		return mode;
	}

	public void setMode(FilingSerializationMode mode) {
		this.mode = mode;
	}
}
