/* Stand-in for the XBRL engine's XHTML <br> element (line break). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemBr extends XHTMLElement {

	public ElemBr(HTMLDocumentImpl doc) {
		super(doc, "br");
	}
}
