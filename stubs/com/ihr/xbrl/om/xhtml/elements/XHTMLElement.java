/* Stand-in for the XBRL engine's XHTML element: an XMLFragment in the XHTML namespace with the helpers the export
 * code calls (child elements, text, class/id/title/style attributes). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

import javax.xml.namespace.QName;

public class XHTMLElement extends XMLFragment {

	public static final String XHTML_NS = "http://www.w3.org/1999/xhtml";

	private final HTMLDocumentImpl htmlDocument;

	public XHTMLElement(HTMLDocumentImpl doc, String localName) {
		super(doc == null ? null : doc.getContainer(), new QName(XHTML_NS, localName));
		this.htmlDocument = doc;
	}

	public HTMLDocumentImpl getHTMLDocument() {
		return htmlDocument;
	}

	/** Appends a child element. */
	public void addElem(XMLFragment e) {
		addChild(e);
	}

	/** Inserts a child element before the index-th child element. */
	public void addElemAt(XMLFragment e, int index) {
		addChildAt(e, index);
	}

	/** Removes a child element. */
	public void delElem(XMLFragment e) {
		removeChild(e);
	}

	public int getNumberOfElems() {
		return getNumberOfElements();
	}

	/** Replaces the content with a text. */
	public void setText(String text) {
		setValue(text);
	}

	public void setAttributeClass(String value) {
		addAttribute("class", value);
	}

	public void setAttributeId(String value) {
		addAttribute("id", value);
	}

	public void setAttributeTitle(String value) {
		addAttribute("title", value);
	}

	public void setAttributeStyle(String value) {
		addAttribute("style", value);
	}
}
