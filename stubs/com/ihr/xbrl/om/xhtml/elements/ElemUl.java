/* Stand-in for the XBRL engine's XHTML <ul> element (unordered list). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemUl extends XHTMLElement {

	public ElemUl(HTMLDocumentImpl doc) {
		super(doc, "ul");
	}
}
