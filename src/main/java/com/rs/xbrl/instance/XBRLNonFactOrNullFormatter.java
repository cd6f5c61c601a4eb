/*
 * Both overrides return exactly what DefaultFormatter computes, so no conversion result changes,
 * and any ParseException from the superclass passes straight through.
 */
package com.rs.xbrl.instance;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * A formatter that delegates all conversions to the default formatter.
 */
public class XBRLNonFactOrNullFormatter extends DefaultFormatter {

	private static final long serialVersionUID = -639923315515532285L;

	@Override
	public Object stringToValue(final String text) throws ParseException {

		return super.stringToValue(text);
	}

	@Override
	public String valueToString(final Object value) throws ParseException {

		return super.valueToString(value);
	}
	
}
