/* Stand-in for the XBRL engine's XHTML <h2> element (level-2 heading). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemH2 extends XHTMLElement {

	public ElemH2(HTMLDocumentImpl doc) {
		super(doc, "h2");
	}
}
