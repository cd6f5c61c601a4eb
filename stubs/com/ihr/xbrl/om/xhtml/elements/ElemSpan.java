/* Stand-in for the XBRL engine's XHTML <span> element (span). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemSpan extends XHTMLElement {

	public ElemSpan(HTMLDocumentImpl doc) {
		super(doc, "span");
	}
}
