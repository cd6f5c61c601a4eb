/* Stand-in for the XBRL engine's XHTML <b> element (bold text). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemB extends XHTMLElement {

	public ElemB(HTMLDocumentImpl doc) {
		super(doc, "b");
	}
}
