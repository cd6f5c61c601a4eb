/* Stand-in for the XBRL engine's XHTML <div> element (division). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemDiv extends XHTMLElement {

	public ElemDiv(HTMLDocumentImpl doc) {
		super(doc, "div");
	}
}
