/* Stand-in for the XBRL engine's XHTML <li> element (list item). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemLi extends XHTMLElement {

	public ElemLi(HTMLDocumentImpl doc) {
		super(doc, "li");
	}
}
