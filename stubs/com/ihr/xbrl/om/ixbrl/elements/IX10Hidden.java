/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:hidden element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10Hidden extends BaseIXHidden {

	public IX10Hidden(HTMLDocumentImpl doc) {
		super(doc, IX10_NS);
	}
}
