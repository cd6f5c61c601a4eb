package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DocumentFilter;

import net.sf.saxon.trans.XPathException;

/**
 * 
 * Ensures that the value of an attachment remains the same even if this line
 * is edited. Simply checks if there is anything in the input.
 *
 */
public class XBRLFactBase64BinaryFormatter extends DefaultFormatter {

	/**
	 * Default version identifier.
	 */
	private static final long serialVersionUID = -1393211397975913385L;
	/**
	 * Localized display text when the value is not blank
	 */
	private static final String constTextNotEmpty = Messages.getString("XBRLFactBase64BinaryFormatterNotEmpty");  //$NON-NLS-1$
	/**
	 * Localized display text when the value is blank
	 */
	private static final String constTextEmpty = Messages.getString("XBRLFactBase64BinaryFormatterEmpty");  //$NON-NLS-1$

	/**
	 * Internal reference to the fact that is being edited.
	 */
	private XBRLFactNonNumeric fact;
	
	/**
	 * Creates a new XBRLFactBase64BinaryFormatter
	 * 
	 * @param fact	Fact to be edited
	 */
	public XBRLFactBase64BinaryFormatter(XBRLFactNonNumeric fact) {
		// Commit on every valid edit so the fact's blank flag follows the field's text without
		// waiting for focus loss.
		this.fact = fact;
		setCommitsOnValidEdit(true);
	}
	
	@Override
	public Object stringToValue(String text) throws ParseException {
		if (fact != null) {
			try {
				// Only the exact empty string marks the fact blank; any other text, even spaces,
				// marks it not blank, and the attachment value itself is never changed here.
				if ("".equals(text)) {  //$NON-NLS-1$
					fact.setBlank(true);
				}
				else {
					fact.setBlank(false);
				}
				return fact;
			}
			catch (RuntimeException re) {
				// An XPathException wrapped as the cause becomes a ParseException so the field
				// reports an invalid edit; any other runtime error is rethrown unchanged.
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
		// Only one of two localized labels is ever shown, never the stored content; a null object
		// shows the empty label.
		if (object instanceof XBRLFactNonNumeric) {
			 XBRLFactNonNumeric fact = (XBRLFactNonNumeric) object;
			 if (fact.isBlank()) {
				 return constTextEmpty;
			 }
			 else {
				 return constTextNotEmpty;
			 }
		}
		else if (object == null) {
			return constTextEmpty;
		}
		else {
			throw new ParseException("object is not XBRLFactNonNumeric", 0); //$NON-NLS-1$
		}
	}

	@Override
	protected DocumentFilter getDocumentFilter() {
		return new NothingPassDocumentFilter();
	}
	
}
