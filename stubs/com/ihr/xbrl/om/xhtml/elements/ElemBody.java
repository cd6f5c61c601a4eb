/* Stand-in for the XBRL engine's XHTML <body> element (document body). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemBody extends XHTMLElement {

	public ElemBody(HTMLDocumentImpl doc) {
		super(doc, "body");
	}
}
