/* Stand-in for the XBRL engine's inline XBRL ix:references element, common to versions 1.0 and 1.1. */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public abstract class BaseIXReferences extends IXElement {

	protected BaseIXReferences(HTMLDocumentImpl doc, String namespace) {
		super(doc, namespace, "references");
	}
}
