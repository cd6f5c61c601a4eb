/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:references element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11References extends BaseIXReferences {

	public IX11References(HTMLDocumentImpl doc) {
		super(doc, IX11_NS);
	}
}
