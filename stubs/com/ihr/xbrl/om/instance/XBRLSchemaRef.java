/* Stand-in for the XBRL engine's link:schemaRef of an instance: the simple link to a taxonomy schema that starts
 * the discovery of the instance's DTS. */
package com.ihr.xbrl.om.instance;

import java.net.URI;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLSchemaRef extends XMLFragment {

	public static final QName SCHEMA_REF = new QName(XBRLInstance.LINK_NS, "schemaRef", "link");
	public static final QName XLINK_TYPE = new QName(XBRLInstance.XLINK_NS, "type", "xlink");
	public static final QName XLINK_HREF = new QName(XBRLInstance.XLINK_NS, "href", "xlink");

	public XBRLSchemaRef(DTSContainer container) {
		super(container, SCHEMA_REF);
	}

	public XBRLSchemaRef(DTSContainer container, String href) {
		this(container);
		addAttribute(XLINK_TYPE, "simple");
		addAttribute(XLINK_HREF, href);
	}

	/** The xlink:href as written */
	public String getHref() {
		return getAttributeValue(XLINK_HREF);
	}

	/** The href resolved against the instance's URI (or as written when the instance has none) */
	public URI getURI() {
		String href = getHref();
		if (href == null)
			return null;
		URI u = URI.create(href.trim());
		XBRLDocument d = getParentDocument();
		return d != null && d.getDocumentURI() != null && !u.isAbsolute() ? d.getDocumentURI().resolve(u) : u;
	}

	/** A copy whose href is still resolved against this one's document, until a document it is saved in rewrites it */
	@Override
	public XBRLSchemaRef clone() {
		XBRLSchemaRef r = new XBRLSchemaRef(getContainer());
		copyInto(r);
		r.setParentDocument(getParentDocument());
		return r;
	}
}
