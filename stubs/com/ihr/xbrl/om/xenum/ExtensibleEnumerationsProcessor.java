/* Stand-in for the XBRL engine's extensible-enumerations plug-in (com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor,
 * processor "ExtensibleEnumerations"): which facts take an extensible enumeration value, and the QName value
 * chosen by its label. */
package com.ihr.xbrl.om.xenum;

import java.util.Iterator;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmAtomicValue;

import com.ihr.xbrl.gui.basic.DecoratedQName;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

public class ExtensibleEnumerationsProcessor extends XBRLPlugInProcessor {
	public static final String NAME = "ExtensibleEnumerations";
	public static final String ENUM_NS = "http://xbrl.org/2014/extensible-enumerations";
	public static final String ENUM2_NS = "http://xbrl.org/2020/extensible-enumerations-2.0";
	public static final QName enumerationItemType = new QName(ENUM_NS, "enumerationItemType", "enum");
	public static final QName enumeration2ItemType = new QName(ENUM2_NS, "enumerationItemType", "enum2");

	public ExtensibleEnumerationsProcessor(DTSContainer container) {
		super(container);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** True when the fact's concept is an extensible enumeration */
	public boolean isEnumerable(XBRLFactNonNumeric fact) {
		XBRLItem item = fact == null ? null : fact.getElementDefinition();
		if (item == null)
			return false;
		XBRLXSDTypeDefinition t = item.getType();
		return item.isExtensibleEnumeration()
				|| (t != null && (t.isDerivedFrom(enumerationItemType) || t.isDerivedFrom(enumeration2ItemType)));
	}

	/** The QName value of the allowed value whose text (label) or QName text is given; null when none matches */
	public XdmAtomicValue getQNameValueFromDecoratedQName(XBRLFactNonNumeric fact, String text) {
		if (fact == null || text == null)
			return null;
		XBRLItem item = fact.getElementDefinition();
		for (Iterator<DecoratedQName> it = item.getExtensibleEnumerationValues(); it.hasNext();) {
			DecoratedQName d = it.next();
			QName q = d.getValue();
			if (q == null)
				continue;
			if (text.equals(d.toString()) || text.equals(q.toString()) || text.equals(q.getLocalPart())
					|| text.equals(q.getPrefix() + ":" + q.getLocalPart()))
				return new XdmAtomicValue(new net.sf.saxon.s9api.QName(q.getPrefix() == null ? "" : q.getPrefix(),
						q.getNamespaceURI(), q.getLocalPart()));
		}
		return null;
	}
}
