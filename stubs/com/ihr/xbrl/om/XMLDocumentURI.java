/* Stand-in for the XBRL engine's discovered DTS document (com.ihr.xbrl.om.XMLDocumentURI): a taxonomy schema or
 * linkbase held in the DTSContainer's cache by its URI, with the documents it refers to (imports, includes,
 * linkbaseRefs) as its children in the discovery graph. */
package com.ihr.xbrl.om;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XMLDocumentURI extends XBRLDocument {
	private final List<XMLDocumentURI> children = new ArrayList<XMLDocumentURI>();

	public XMLDocumentURI(DTSContainer container, URI documentURI, XBRLDocumentType type) {
		super(container, documentURI, type);
	}

	/** The documents this one refers to, each an XMLDocumentURI */
	public Iterator<XMLDocumentURI> getChildren() {
		return new ArrayList<XMLDocumentURI>(children).iterator();
	}

	public void addReferencedDocument(XMLDocumentURI doc) {
		if (doc != null && !children.contains(doc))
			children.add(doc);
	}
}
