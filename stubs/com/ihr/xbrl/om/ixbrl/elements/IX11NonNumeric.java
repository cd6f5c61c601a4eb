/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:nonNumeric element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11NonNumeric extends BaseIXFact {

	public IX11NonNumeric(HTMLDocumentImpl doc) {
		super(doc, IX11_NS, "nonNumeric");
	}
}
