/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:header element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10Header extends BaseIXHeader {

	public IX10Header(HTMLDocumentImpl doc) {
		super(doc, IX10_NS);
	}
}
