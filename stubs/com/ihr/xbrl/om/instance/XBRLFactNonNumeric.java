/* Stand-in for the XBRL engine's non-numeric item fact: text, dates, booleans, QNames, binary values... kept as the
 * element's content (typed when set through an atomic value). */
package com.ihr.xbrl.om.instance;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.value.StringValue;

import com.ihr.xbrl.om.taxonomy.XBRLItem;

public class XBRLFactNonNumeric extends XBRLFactItem {

	public static final QName XML_LANG = new QName(XMLConstants.XML_NS_URI, "lang", "xml");

	public XBRLFactNonNumeric(XBRLFactsList parent, XBRLContext context, XBRLItem item, boolean add) {
		super(parent, context, item);
		addTo(parent, add);
	}

	/** The built-in type of the value (xs:string when the concept's type is not known) */
	public SchemaType getSchemaType() {
		BuiltInAtomicType t = ValueChecker.builtInTypeOf(getElementDefinition());
		return t == null ? BuiltInAtomicType.STRING : t;
	}

	/** The value typed by the concept's type (e.g. a Base64BinaryValue) when the text read is valid for it */
	@Override
	public XdmValue getValue() {
		XdmValue v = super.getValue();
		if (v instanceof XdmAtomicValue && ((XdmAtomicValue) v).getUnderlyingValue() instanceof StringValue && !isNil()
				&& !isBlank() && checkValue() == null)
			return atomize();
		return v;
	}

	/** The xml:lang of the fact, or null */
	public String getLang() {
		return getAttributeValue(XML_LANG);
	}

	public void setLang(String lang) {
		if (lang == null)
			removeAttribute(XML_LANG);
		else
			addAttribute(XML_LANG, lang);
	}

	@Override
	protected boolean duplicateContent(XBRLFact other) {
		String l1 = getLang(), l2 = ((XBRLFactNonNumeric) other).getLang();
		return super.duplicateContent(other) && (l1 == null ? l2 == null : l1.equalsIgnoreCase(l2));
	}

	/** A copy of the fact with the same context and value, in no list */
	@Override
	public XBRLFactNonNumeric clone() {
		XBRLFactNonNumeric f = new XBRLFactNonNumeric(null, getContext(), getElementDefinition(), false);
		copyFactInto(f);
		return f;
	}
}
