/* Stand-in for the XBRL engine's XHTML <tr> element (table row). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemTr extends XHTMLElement {

	public ElemTr(HTMLDocumentImpl doc) {
		super(doc, "tr");
	}
}
