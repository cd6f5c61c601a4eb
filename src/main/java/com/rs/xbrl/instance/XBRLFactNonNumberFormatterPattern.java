/*
 * Keeps a non-numeric fact in step with a pattern-driven formatted field. Typed text is stored on
 * the fact as a string, and the field displays the fact's string value.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLFactNonNumberFormatterPattern extends DefaultFormatter {

	private static final long serialVersionUID = 8725392592907407610L;
	private XBRLFactNonNumeric fact = null;

	public XBRLFactNonNumberFormatterPattern(XBRLFactNonNumeric fact) {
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
				// An element's non-empty fixed value wins over the input. After that, "nil" sets
				// the nil flag, empty text marks the fact blank with a null value, and any other
				// text becomes the value.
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
					fact.setBlank(false);
					fact.setValue(text);
				} else {
					fact.setBlank(true);
					fact.setValue((XdmValue) null);
				}
				return fact;
			} catch (RuntimeException e) {
				// An XPathException cause is rethrown as a ParseException at offset 0; anything
				// else propagates.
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
			XBRLFactNonNumeric f = (XBRLFactNonNumeric) value;
			if (f.isBlank())
				return ""; //$NON-NLS-1$
			if (f.isNil())
				return "nil";
			// A NullPointerException while reading the stored value is reported as a
			// ParseException instead.
			try {
				return f.getStringValue();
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
