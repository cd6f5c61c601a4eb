/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:nonFraction element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10NonFraction extends BaseIXFact {

	public IX10NonFraction(HTMLDocumentImpl doc) {
		super(doc, IX10_NS, "nonFraction");
	}
}
