/* Stand-in for the XBRL engine's inline XBRL ix:header element, common to versions 1.0 and 1.1. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public abstract class BaseIXHeader extends IXElement {

	protected BaseIXHeader(HTMLDocumentImpl doc, String namespace) {
		super(doc, namespace, "header");
	}
}
