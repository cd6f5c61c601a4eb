/*
 * Connects a formatted text field to a non-numeric fact whose value comes from a separately set
 * DecorableValue rather than from the typed text. stringToValue updates the fact and returns the
 * fact; the text only chooses between nil, blank, or copying the decorable value in.
 * setDecorableValue must be called before an edit for non-empty text to change the fact's value.
 * valueToString shows a blank fact as empty text, a nil fact as "nil", and otherwise the fact's
 * string value.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

/**
 * 
 * Formatter for decorated values
 * 
 * 
 */
public class XBRLFactDecoratedValueFormatter extends DefaultFormatter {

	/**
	 * Default version identifier.
	 */
	private static final long serialVersionUID = 655816692632021909L;
	/**
	 * Model to format
	 */
	private XBRLFactNonNumeric fact;
	/**
	 * Decorable value to format.
	 */
	private DecorableValue<?> dValue = null;

	/**
	 * Creates a new XBRLFactDecoratedValueFormatter
	 * 
	 * @param fact	Fact to be formatted
	 */
	public XBRLFactDecoratedValueFormatter(XBRLFactNonNumeric fact) {
		this.fact = fact;
		setCommitsOnValidEdit(true);
		// Insert mode, so typed characters are added rather than replacing existing ones.
		setOverwriteMode(false);
	}
	
	/**
	 * Sets the decorable value that will be parsed into the Fact
	 * when formatting the value.
	 * 
	 * @param dValue	Decorable value to set
	 */
	public void setDecorableValue(DecorableValue<?> dValue) {
		this.dValue = dValue;
	}
	
	@Override
	public Object stringToValue(String text) throws ParseException {
		if (fact != null) {
			try {
				String fixed = fact.getElementDefinition().getFixed();
				if (fixed == null || fixed.isEmpty()) {
					if ("nil".equals(text)) { //$NON-NLS-1$
						fact.setNil(true);
						fact.setBlank(false);						
						return fact;
					}
					
					// Non-empty text with no decorable value set leaves the fact as it was and
					// still returns it.
					if (!"".equals(text)) {  //$NON-NLS-1$
						if (dValue != null) {
							Object value = dValue.getValue();
							// QName and String values go to their matching setValue overloads; any
							// other type is stored as its toString text.
							if (value instanceof QName) {
								fact.setValue((QName)value);
							}
							else if (value instanceof String) {
								fact.setValue((String) value);
							}
							else {
								fact.setValue(value.toString());
							}
							fact.setBlank(false);
						}
					}
					else {
						// Empty text resets the fact fully: blank, not nil, and with a null value.
						fact.setBlank(true);
						fact.setNil(false);
						fact.setValue((XdmValue)null);
					}					
				}
				else {
					// A fixed value on the element definition replaces the input whatever the text
					// is.
					fact.setValue(fixed);
					fact.setBlank(false);
				}
				return fact;
			}
			catch (RuntimeException re) {
				Throwable cause = re.getCause();
				if (cause instanceof XPathException) {
					throw new ParseException(cause.getMessage(), 0);
				}
				else {
					throw re;
				}
			}
		}
		else {
			throw new ParseException("Fact is null", 0); //$NON-NLS-1$
		}
	}
	
	@Override
	public String valueToString(Object object) throws ParseException {
		if (object instanceof XBRLFactNonNumeric) {
			XBRLFactNonNumeric fact = (XBRLFactNonNumeric) object;
			if (fact.isBlank()) {
				return ""; //$NON-NLS-1$
			}
			else if (fact.isNil()) {
				return "nil"; //$NON-NLS-1$
			}
			else {
				try {
					return fact.getStringValue();
				} catch (NullPointerException e) {
					throw new ParseException("Cannot parse old entered data", 0); //$NON-NLS-1$
				}
			}
		}
		else if (object == null) {
			return ""; //$NON-NLS-1$
		}
		else {
			throw new ParseException("object is not XBRLFactNonNumeric", 0); //$NON-NLS-1$
		}
	}
	
}
