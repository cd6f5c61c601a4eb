/* Stand-in for the XBRL engine's inline XBRL ix:hidden element, common to versions 1.0 and 1.1. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public abstract class BaseIXHidden extends IXElement {

	protected BaseIXHidden(HTMLDocumentImpl doc, String namespace) {
		super(doc, namespace, "hidden");
	}
}
