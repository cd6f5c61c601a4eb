/* Stand-in for the XBRL engine's link:linkbaseRef element (com.ihr.xbrl.om.exLinks.XBRLLinkbaseRef) of an instance or linkbase. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLLinkbaseRef extends XMLFragment {
	public static final QName elementName = new QName(XBRLExtendedLink.LINK_NS, "linkbaseRef", "link");

	public XBRLLinkbaseRef(DTSContainer container) {
		super(container, elementName);
	}

	/** The xlink:href */
	public String getHref() {
		return getAttributeValue(XBRLExtendedLink.href);
	}

	/** A copy whose href is still resolved against this one's document, as XBRLSchemaRef.clone() */
	@Override
	public XBRLLinkbaseRef clone() {
		XBRLLinkbaseRef r = new XBRLLinkbaseRef(getContainer());
		copyInto(r);
		r.setParentDocument(getParentDocument());
		return r;
	}
}
