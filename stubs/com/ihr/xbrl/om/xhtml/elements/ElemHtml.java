/* Stand-in for the XBRL engine's XHTML <html> root element with its head (title, style) and body. */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemHtml extends XHTMLElement {

	private final ElemHead head;
	private final ElemBody body;

	public ElemHtml(HTMLDocumentImpl doc) {
		super(doc, "html");
		addNamespace("", XHTML_NS);
		head = new ElemHead(doc);
		body = new ElemBody(doc);
		addElem(head);
		addElem(body);
	}

	public ElemHead getElemHead() {
		return head;
	}

	public ElemBody getElemBody() {
		return body;
	}
}
