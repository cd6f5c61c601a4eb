/* Stand-in for the XBRL engine's custom rule code resource (com.ihr.xbrl.om.customcodes.CustomCode): a resource in
 * the namespace http://reportingstandard.com/2016/RSCustomRuleCodes whose content is a numeric code. */
package com.ihr.xbrl.om.customcodes;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

public class CustomCode extends XBRLResource {
	public static final String NS = "http://reportingstandard.com/2016/RSCustomRuleCodes";

	public CustomCode(XBRLExtendedLink link, QName elementName) {
		super(link, elementName, false);
	}

	/** The code (attribute code, else the text content), 0 when not a number */
	public int getCode() {
		String s = getAttributeValue("code");
		if (s == null)
			s = getStringValue();
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
