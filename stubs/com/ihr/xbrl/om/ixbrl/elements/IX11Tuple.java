/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:tuple element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11Tuple extends BaseIXFact {

	public IX11Tuple(HTMLDocumentImpl doc) {
		super(doc, IX11_NS, "tuple");
	}
}
