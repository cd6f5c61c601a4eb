/* Stand-in for the XBRL engine's existence assertion (com.ihr.xbrl.om.assertions.XBRLExistenceAssertion):
 * ea:existenceAssertion. */
package com.ihr.xbrl.om.assertions;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLExistenceAssertion extends XBRLAssertion {
	public static final QName elementName = new QName("http://xbrl.org/2008/assertion/existence", "existenceAssertion", "ea");

	public XBRLExistenceAssertion(XBRLExtendedLink link, QName name) {
		super(link, name);
	}
}
