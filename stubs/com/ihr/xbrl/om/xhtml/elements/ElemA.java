/* Stand-in for the XBRL engine's XHTML <a> element (anchor). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemA extends XHTMLElement {

	public ElemA(HTMLDocumentImpl doc) {
		super(doc, "a");
	}

	public void setAttributeHref(String href) {
		addAttribute("href", href);
	}
}
