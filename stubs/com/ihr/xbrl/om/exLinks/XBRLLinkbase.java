/* Stand-in for the XBRL engine's linkbase document (com.ihr.xbrl.om.exLinks.XBRLLinkbase): a link:linkbase, either
 * a document of its own or embedded in a taxonomy schema's appinfo, holding extended links; can be written back. */
package com.ihr.xbrl.om.exLinks;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocumentRootNode;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.errors.XBRLSerializationException;

public class XBRLLinkbase extends XMLDocumentURI {
	public static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	public static final QName linkbase = new QName(LINK_NS, "linkbase", "link");

	private XMLDocumentURI parentDocument;

	/**
	 * A new, empty linkbase of the container.
	 *
	 * @param standalone true for a document of its own (false: embedded in a schema, see setParentDocument)
	 */
	public XBRLLinkbase(DTSContainer container, boolean standalone) {
		super(container, null, XBRLDocumentType.LINKBASE);
		XBRLDocumentRootNode root = new XBRLDocumentRootNode(container, linkbase);
		root.addNamespace("link", LINK_NS);
		root.addNamespace("xlink", XBRLExtendedLink.XLINK_NS);
		root.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		setDocumentElement(root);
		if (standalone)
			parentDocument = this;
	}

	/** The linkbase's document: itself, or the schema that embeds it */
	public XMLDocumentURI getParentDocument() {
		return parentDocument;
	}

	public void setParentDocument(XMLDocumentURI doc) {
		this.parentDocument = doc;
	}

	public XBRLDocumentRootNode getDocumentRootNode() {
		return (XBRLDocumentRootNode) getDocumentElement();
	}

	/** Writes the linkbase to its document URI (a local file) */
	public void save() throws XBRLSerializationException {
		URI uri = getDocumentURI();
		if (uri == null || !"file".equals(uri.getScheme()))
			throw new XBRLSerializationException("The linkbase has no local file URI to be written to: " + uri);
		try {
			save(new File(uri));
		} catch (IOException e) {
			throw new XBRLSerializationException("Cannot write " + uri + ": " + e.getMessage(), e);
		}
	}
}
