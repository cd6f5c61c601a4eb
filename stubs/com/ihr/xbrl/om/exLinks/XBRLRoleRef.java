/* Stand-in for the XBRL engine's link:roleRef element (com.ihr.xbrl.om.exLinks.XBRLRoleRef) of an instance or linkbase. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLRoleRef extends XMLFragment {
	public static final QName elementName = new QName(XBRLExtendedLink.LINK_NS, "roleRef", "link");

	public XBRLRoleRef(DTSContainer container) {
		super(container, elementName);
	}

	/** The xlink:href */
	public String getHref() {
		return getAttributeValue(XBRLExtendedLink.href);
	}
}
