/*
 * Converts between the text of a formatted field and an extensible-enumeration fact, editing the
 * bound fact in place. Typed text becomes a QName value through the instance's
 * ExtensibleEnumerations processor, and the value is displayed as the label of the concept that
 * QName names.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLFactExEnumFormatter extends DefaultFormatter {

	private static final long serialVersionUID = 8725392592907407610L;
	private XBRLFactNonNumeric fact = null;

	public XBRLFactExEnumFormatter(XBRLFactNonNumeric fact) {
		super();
		this.fact = fact;
		this.setCommitsOnValidEdit(true);
		this.setOverwriteMode(false);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {

		// A non-empty fixed value from the element definition overrides whatever was typed.
		// Otherwise "nil" marks the fact nil, empty text blanks it and clears its value, and any
		// other text is resolved as a decorated QName.
		if (fact != null) {
			try {
				ExtensibleEnumerationsProcessor ee = (ExtensibleEnumerationsProcessor)fact.getContainer().getProcessor("ExtensibleEnumerations");
				String f;
				if ((f = fact.getElementDefinition().getFixed()) != null && !f.isEmpty()) {
					fact.setValue(ee.getQNameValueFromDecoratedQName(fact, f));
					fact.setBlank(false);
					return fact;
				}
				else if ("nil".equals(text)) {
					fact.setNil(true);
					fact.setBlank(false);
				}
				else if (!"".equals(text)) {
					fact.setBlank(false);
					fact.setValue(ee.getQNameValueFromDecoratedQName(fact, text));
				} else {
					fact.setBlank(true);
					fact.setValue((XdmValue) null);
				}
				return fact;
			} catch (RuntimeException e) {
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
			if (fact.isBlank())
				return ""; //$NON-NLS-1$
			if (fact.isNil())
				return "nil";
			try {
				// A missing concept or QName value surfaces as a NullPointerException, which is
				// reported as a ParseException.
				XMLElementDefinition ed = fact.getContainer().getConcept(fact.getQNameValue());
				return LabelsProviderInstance.getLabelsProvider().getLabel(ed); 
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
