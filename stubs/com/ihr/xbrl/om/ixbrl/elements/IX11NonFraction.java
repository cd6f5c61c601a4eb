/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:nonFraction element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11NonFraction extends BaseIXFact {

	public IX11NonFraction(HTMLDocumentImpl doc) {
		super(doc, IX11_NS, "nonFraction");
	}
}
