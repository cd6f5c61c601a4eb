/* Stand-in for the XBRL engine's XHTML <table> element (table). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemTable extends XHTMLElement {

	public ElemTable(HTMLDocumentImpl doc) {
		super(doc, "table");
	}
}
