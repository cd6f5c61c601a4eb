/* Stand-in for the XBRL engine's formula assertion (com.ihr.xbrl.om.assertions.XBRLAssertion): an assertion
 * resource of a formula linkbase with its test expression. */
package com.ihr.xbrl.om.assertions;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

public class XBRLAssertion extends XBRLResource {

	public XBRLAssertion(XBRLExtendedLink link, QName elementName) {
		super(link, elementName, false);
	}

	/** The test expression (attribute test), or "" */
	public String getExpression() {
		String t = getAttributeValue("test");
		return t == null ? "" : t;
	}
}
