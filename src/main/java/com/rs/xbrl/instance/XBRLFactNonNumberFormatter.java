/*
 * Binds a formatted text field to a non-numeric fact: typed text is written into the fact as a
 * plain string, and the fact's string value is shown back.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLFactNonNumberFormatter extends DefaultFormatter {

	private static final long serialVersionUID = 8725392592907407610L;
	private XBRLFactNonNumeric fact = null;

	public XBRLFactNonNumberFormatter(XBRLFactNonNumeric fact) {
		super();
		this.fact = fact;
		this.setCommitsOnValidEdit(true);
		this.setOverwriteMode(false);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {

		if (fact != null) {
			try {
				String f;
				// A non-empty fixed value from the element definition is stored whatever was
				// typed. Otherwise "nil" sets the nil flag, and empty text blanks the fact and
				// nulls its value.
				if ((f = fact.getElementDefinition().getFixed()) != null && !f.isEmpty()) {
					fact.setValue(f);
					fact.setBlank(false);
					return fact;
				}
				else if ("nil".equals(text)) {
					fact.setNil(true);
					fact.setBlank(false);
				}
				else if (!"".equals(text)) {
					fact.setValue(text);
					fact.setBlank(false);
				} else {
					fact.setBlank(true);
					fact.setValue((XdmValue) null);
				}
				return fact;
			} catch (RuntimeException e) {
				// Only runtime errors caused by an XPathException become a ParseException, which
				// makes the field refuse the edit.
				Throwable tt = e.getCause();
				if (tt instanceof XPathException)
					throw new ParseException(tt.getMessage(), 0); 
				else throw e;
			}
		}
		throw new ParseException("Fact is null", 0); //$NON-NLS-1$

	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value instanceof XBRLFactNonNumeric) {
			XBRLFactNonNumeric fact = (XBRLFactNonNumeric) value;
			// Blank is checked before nil, so a fact flagged both ways shows as empty text.
			if (fact.isBlank())
				return ""; //$NON-NLS-1$
			if (fact.isNil())
				return "nil";
			try {
				return fact.getStringValue();
			}
			catch (NullPointerException e) {
				throw new ParseException("Cannot parse old entered data", 0);  //$NON-NLS-1$
			}
		}
		else if (value == null)
			return ""; //$NON-NLS-1$
		throw new ParseException("object is not XBRLFactNonNumeric", 0);  //$NON-NLS-1$
	}

}
