/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:hidden element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11Hidden extends BaseIXHidden {

	public IX11Hidden(HTMLDocumentImpl doc) {
		super(doc, IX11_NS);
	}
}
