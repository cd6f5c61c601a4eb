/* Stand-in for the XBRL engine's inline XBRL element that may sit in ix:hidden (the fact elements). */
package com.ihr.xbrl.om.ixbrl.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public abstract class IXHiddenContent extends IXElement {

	protected IXHiddenContent(HTMLDocumentImpl doc, String namespace, String localName) {
		super(doc, namespace, localName);
	}
}
