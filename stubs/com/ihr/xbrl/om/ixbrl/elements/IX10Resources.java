/* Stand-in for the XBRL engine's inline XBRL 1.0 ix:resources element. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class IX10Resources extends BaseIXResources {

	public IX10Resources(HTMLDocumentImpl doc) {
		super(doc, IX10_NS);
	}
}
