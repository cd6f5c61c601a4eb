/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:relationship element (fromRefs, toRefs, arcrole, linkRole, order). */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11Relationship extends IXElement {

	public IX11Relationship(HTMLDocumentImpl doc) {
		super(doc, IX11_NS, "relationship");
	}
}
