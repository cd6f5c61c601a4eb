/* Stand-in for the XBRL engine's label resource (com.ihr.xbrl.om.exLinks.XBRLLabelResource): a link:label or a
 * generic label:label, text with a role and a language. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

public class XBRLLabelResource extends XBRLResource {

	public XBRLLabelResource(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName, false);
	}
}
