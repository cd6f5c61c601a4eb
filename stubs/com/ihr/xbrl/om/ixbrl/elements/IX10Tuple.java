/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:tuple element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10Tuple extends BaseIXFact {

	public IX10Tuple(HTMLDocumentImpl doc) {
		super(doc, IX10_NS, "tuple");
	}
}
