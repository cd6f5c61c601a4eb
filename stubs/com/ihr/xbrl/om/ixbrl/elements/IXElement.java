/* Stand-in for the XBRL engine's inline XBRL element: an XMLFragment in the ix namespace of the version in use
 * (1.0 http://www.xbrl.org/2008/inlineXBRL, 1.1 http://www.xbrl.org/2013/inlineXBRL). */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

import javax.xml.namespace.QName;

public abstract class IXElement extends XMLFragment {

	public static final String IX10_NS = "http://www.xbrl.org/2008/inlineXBRL";
	public static final String IX11_NS = "http://www.xbrl.org/2013/inlineXBRL";

	private final HTMLDocumentImpl htmlDocument;

	protected IXElement(HTMLDocumentImpl doc, String namespace, String localName) {
		super(doc == null ? null : doc.getContainer(), new QName(namespace, localName, "ix"));
		this.htmlDocument = doc;
		if (doc != null && doc.getElemHtml() != null)
			doc.getElemHtml().addNamespace("ix", namespace);
	}

	public HTMLDocumentImpl getHTMLDocument() {
		return htmlDocument;
	}

	public void addElem(XMLFragment e) {
		addChild(e);
	}

	/** Replaces the content with a text. */
	public void setText(String text) {
		setValue(text);
	}

	/** Writes a QName-valued attribute as prefix:local, declaring its namespace on this element when needed. */
	public void addAttribute(String localName, QName value) {
		String uri = value.getNamespaceURI() == null ? "" : value.getNamespaceURI();
		String prefix = uri.isEmpty() ? "" : lookupPrefix(uri);
		if (!uri.isEmpty() && (prefix == null || prefix.isEmpty())) {
			prefix = value.getPrefix() == null || value.getPrefix().isEmpty() ? "ns0" : value.getPrefix();
			String bound = lookupNamespaceURI(prefix);
			for (int i = 1; bound != null && !bound.equals(uri); i++) {
				prefix = "ns" + i;
				bound = lookupNamespaceURI(prefix);
			}
			if (bound == null)
				addNamespace(prefix, uri);
		}
		addAttribute(localName, prefix.isEmpty() ? value.getLocalPart() : prefix + ":" + value.getLocalPart());
	}
}
