/* Stand-in for the XBRL engine's link:arcroleRef element (com.ihr.xbrl.om.exLinks.XBRLArcroleRef) of an instance or linkbase. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLArcroleRef extends XMLFragment {
	public static final QName elementName = new QName(XBRLExtendedLink.LINK_NS, "arcroleRef", "link");

	public XBRLArcroleRef(DTSContainer container) {
		super(container, elementName);
	}

	/** The xlink:href */
	public String getHref() {
		return getAttributeValue(XBRLExtendedLink.href);
	}
}
