/* Stand-in for the XBRL engine's value assertion (com.ihr.xbrl.om.assertions.XBRLValueAssertion): va:valueAssertion. */
package com.ihr.xbrl.om.assertions;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLValueAssertion extends XBRLAssertion {
	public static final QName elementName = new QName("http://xbrl.org/2008/assertion/value", "valueAssertion", "va");

	public XBRLValueAssertion(XBRLExtendedLink link, QName name) {
		super(link, name);
	}
}
