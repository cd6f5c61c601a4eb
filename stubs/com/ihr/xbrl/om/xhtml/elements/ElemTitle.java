/* Stand-in for the XBRL engine's XHTML <title> element (document title). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemTitle extends XHTMLElement {

	public ElemTitle(HTMLDocumentImpl doc) {
		super(doc, "title");
	}
}
