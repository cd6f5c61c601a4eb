/* Stand-in for the XBRL engine's inline XBRL fact element (ix:nonFraction, ix:nonNumeric, ix:tuple). */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public abstract class BaseIXFact extends IXHiddenContent {

	protected BaseIXFact(HTMLDocumentImpl doc, String namespace, String localName) {
		super(doc, namespace, localName);
	}
}
