/*
 * Binds a Swing formatted text field to an XBRL boolean fact: stringToValue writes the parsed text
 * straight into the fact and returns the fact itself, and valueToString turns the fact back into
 * the localized true, false or nil labels. The constructor reads nillability from the element
 * definition once, and the document filter built on first request uses it to limit what may be
 * typed. A fixed value on the element definition overrides whatever the user enters.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.DocumentFilter;

import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;

public class XBRLFactBooleanFormatter extends DefaultFormatter {

	/**
	 * Default version number
	 */
	private static final long serialVersionUID = 8725392592907407610L;
	/**
	 * Model to be formatted
	 */
	private XBRLFactNonNumeric fact;
	
	/**
	 * The document filter assigned to this formatter
	 */
	private DocumentFilter documentFilter = null;
	/**
	 * Whether nil may be entered; stays true when the fact or its element definition is null,
	 * otherwise it takes the item's nillable flag.
	 */
	private boolean allowNil = true;
	
	/**
	 * Creates a new XBRLFactBooleanFormatter
	 * 
	 * @param fact
	 */
	public XBRLFactBooleanFormatter(XBRLFactNonNumeric fact) {
		this.fact = fact;
		this.documentFilter = null;
		this.allowNil = true;
		if (fact != null) {
			XBRLItem item = fact.getElementDefinition();
			if (item != null) {
				this.allowNil = item.getNillable();
			}
		}
		// Commits on each valid edit, so the fact is updated while the user types rather than only
		// on focus loss.
		setCommitsOnValidEdit(true);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		if (fact != null) {
			try {
				String fixed = fact.getElementDefinition().getFixed();
				if (fixed == null || fixed.isEmpty()) {					
					// The checks below are separate ifs, not else-ifs, so each matching branch
					// runs in order. Example: "TRUE" lowercases to "true", so blank is cleared and
					// the value becomes BooleanValue.TRUE.
					if (text.length() > 0 && "true".equals(text.toLowerCase()) || Messages.getString("XBRLConceptCellEditorBoolean.true").equalsIgnoreCase(text)) { //$NON-NLS-1$ //$NON-NLS-2$
						fact.setBlank(false);
						fact.setValue(BooleanValue.TRUE);
					}
					// "value" is also read as false, which pairs with valueToString showing a
					// stored "value" string as the false label.
					if (text.length() > 0 && ("false".equals(text.toLowerCase()) || "value".equals(text.toLowerCase())) || Messages.getString("XBRLConceptCellEditorBoolean.false").equalsIgnoreCase(text)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						fact.setBlank(false);
						fact.setValue(BooleanValue.FALSE);
					}
					if ("".equals(text)) {  //$NON-NLS-1$
						fact.setBlank(true);
					}
					// Unlike true and false, "nil" is matched case-sensitively, and only the nil
					// and blank flags are changed here.
					if ("nil".equals(text) || Messages.getString("XBRLConceptCellEditorBoolean.nil").equals(text)) { //$NON-NLS-1$ //$NON-NLS-2$
						fact.setNil(true);
						fact.setBlank(false);
					}
				}
				else {
					// Typed text is ignored when a fixed value exists; new Boolean(fixed) is true
					// only for "true" in any case, so any other fixed string stores FALSE.
					fact.setValue(new Boolean(fixed)?BooleanValue.TRUE:BooleanValue.FALSE);
					fact.setBlank(false);
				}
				return fact;
			}
			catch (RuntimeException re) {
				// Only a RuntimeException caused by an XPathException becomes a ParseException at
				// offset 0, which the field treats as invalid input; any other one is rethrown.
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
			try {
				String value = fact.getStringValue();
				// A nil fact shows the nil label whatever string value it holds.
				if (fact.isNil()) {
					return Messages.getString("XBRLConceptCellEditorBoolean.nil");  //$NON-NLS-1$
				}
				else if("value".equals(value)) { //$NON-NLS-1$
					return Messages.getString("XBRLConceptCellEditorBoolean.false");  //$NON-NLS-1$
				}
				else if ("true".equalsIgnoreCase(value)) { //$NON-NLS-1$
					return Messages.getString("XBRLConceptCellEditorBoolean.true");  //$NON-NLS-1$
				}
				else if ("false".equalsIgnoreCase(value)) { //$NON-NLS-1$
					return Messages.getString("XBRLConceptCellEditorBoolean.false");  //$NON-NLS-1$
				}
				return value;
			} catch (NullPointerException e){
				return ""; //$NON-NLS-1$
			}
		}
		else if (object == null) {
			return ""; //$NON-NLS-1$
		}
		else {
			throw new ParseException("object is not XBRLFactNonNumeric", 0); //$NON-NLS-1$
		}
	}
	
	@Override
	protected DocumentFilter getDocumentFilter() {
		// Created on first request and reused, with the allowNil value fixed at construction.
		if (documentFilter == null) {
			documentFilter = new OnlyBooleanCharsDocumentFilter(allowNil);
		}
		return documentFilter;
	}

}
