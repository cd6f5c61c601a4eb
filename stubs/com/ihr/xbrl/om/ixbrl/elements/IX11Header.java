/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:header element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11Header extends BaseIXHeader {

	public IX11Header(HTMLDocumentImpl doc) {
		super(doc, IX11_NS);
	}
}
