/* Stand-in for the XBRL engine's XHTML <th> element (table header cell). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemTh extends XHTMLElement {

	public ElemTh(HTMLDocumentImpl doc) {
		super(doc, "th");
	}
}
