/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:references element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10References extends BaseIXReferences {

	public IX10References(HTMLDocumentImpl doc) {
		super(doc, IX10_NS);
	}
}
