/* Stand-in for the XBRL engine's XHTML <td> element (table data cell). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemTd extends XHTMLElement {

	public ElemTd(HTMLDocumentImpl doc) {
		super(doc, "td");
	}
}
