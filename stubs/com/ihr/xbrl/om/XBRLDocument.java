/* Stand-in for the XBRL engine's document of a DTS or report (com.ihr.xbrl.om.XBRLDocument): an XML document that
 * belongs to a DTSContainer and knows its kind. Instances, taxonomy schemas and linkbases extend it. */
package com.ihr.xbrl.om;

import java.net.URI;

import com.ihr.xbrl.om.errors.DTSDiscoveryException;

public class XBRLDocument extends XMLDocumentImpl {

	/** The kinds of document */
	public enum XBRLDocumentType {
		TAXONOMY, LINKBASE, INSTANCE, OTHER
	}

	private final XBRLDocumentType documentType;

	public XBRLDocument(DTSContainer container) {
		this(container, null, XBRLDocumentType.OTHER);
	}

	public XBRLDocument(DTSContainer container, URI documentURI, XBRLDocumentType type) {
		super(container, documentURI);
		this.documentType = type;
	}

	public XBRLDocumentType getDocumentType() {
		return documentType;
	}

	/** Sets the document's URI (where it is written to; relative references are resolved against it) */
	public void setURI(URI uri) throws DTSDiscoveryException {
		setDocumentURI(uri);
	}

	/** The document element when it holds extended links (linkbase, instance), else null */
	public XBRLDocumentRootNode getDocumentRootNode() {
		XMLFragment r = getDocumentElement();
		return r instanceof XBRLDocumentRootNode ? (XBRLDocumentRootNode) r : null;
	}

	@Override
	public String toString() {
		return getDocumentURI() == null ? String.valueOf(getDocumentType()) : getDocumentURI().toString();
	}
}
