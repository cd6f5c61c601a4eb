/* Stand-in for the XBRL engine's inline XBRL 1.1 ix:resources element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX11Resources extends BaseIXResources {

	public IX11Resources(HTMLDocumentImpl doc) {
		super(doc, IX11_NS);
	}
}
