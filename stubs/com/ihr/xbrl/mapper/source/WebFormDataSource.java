/* Stand-in for the XBRL engine's data source of a web form: its input is the spreadsheet of the form's answers,
 * chosen when the template is applied (gives no values). */
package com.ihr.xbrl.mapper.source;

public class WebFormDataSource extends XBRLDataSource {

	@Override
	public String getTypeName() {
		return "webform";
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
