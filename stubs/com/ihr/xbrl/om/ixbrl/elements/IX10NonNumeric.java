/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:nonNumeric element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10NonNumeric extends BaseIXFact {

	public IX10NonNumeric(HTMLDocumentImpl doc) {
		super(doc, IX10_NS, "nonNumeric");
	}
}
