/* Stand-in for the XBRL engine's XML document (com.ihr.xbrl.om.XMLDocumentImpl): a document URI, comments before
 * the document element, document-level namespace declarations and a document element (an XMLFragment);
 * serializes itself as XML text. */
package com.ihr.xbrl.om;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLDocumentImpl {
	private DTSContainer container;
	private URI documentURI;
	private XMLFragment documentElement;
	private final LinkedHashMap<String, String> namespaces = new LinkedHashMap<String, String>();
	private final List<String> prologComments = new ArrayList<String>();

	public XMLDocumentImpl() {
	}

	public XMLDocumentImpl(DTSContainer container) {
		this.container = container;
	}

	protected XMLDocumentImpl(DTSContainer container, URI documentURI) {
		this.container = container;
		this.documentURI = documentURI;
	}

	public DTSContainer getContainer() {
		return container;
	}

	public void setContainer(DTSContainer container) {
		this.container = container;
	}

	public URI getDocumentURI() {
		return documentURI;
	}

	public void setDocumentURI(URI uri) {
		this.documentURI = uri;
	}

	public String getSystemId() {
		return documentURI == null ? null : documentURI.toString();
	}

	public void setSystemId(String systemId) {
		this.documentURI = systemId == null ? null : URI.create(systemId);
	}

	public XMLFragment getDocumentElement() {
		return documentElement;
	}

	public void setDocumentElement(XMLFragment root) {
		this.documentElement = root;
		if (root != null && this instanceof XBRLDocument)
			root.setParentDocument((XBRLDocument) this);
	}

	/** Adds a comment written before the document element */
	public void addComment(String text) {
		prologComments.add(text);
	}

	/** Namespace declarations of the document (prefix to URI), declared on the document element when written */
	public Map<String, String> getNamespaces() {
		return namespaces;
	}

	/** The document as XML text (with XML declaration, indented) */
	public String toXMLString() {
		return toXMLString(true, true, "UTF-8");
	}

	/** The document as XML text, indented or not, with or without the XML declaration naming the encoding */
	public String toXMLString(boolean indent, boolean declaration, String encoding) {
		StringBuilder sb = new StringBuilder(declaration ? "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" : "");
		for (String c : prologComments)
			sb.append("<!--").append(c).append("-->\n");
		XMLFragment root = getDocumentElement();
		if (root != null)
			root.serializeRoot(sb, namespaces, indent);
		sb.append('\n');
		return sb.toString();
	}

	public void serialize(OutputStream out) throws IOException {
		out.write(toXMLString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			serialize(out);
		}
	}

	@Override
	public String toString() {
		return toXMLString();
	}
}
