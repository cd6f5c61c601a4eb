/* Stand-in for the XBRL engine's formula filter resource (com.ihr.xbrl.om.formula.filters.XBRLFormulaFilterBase): a
 * filter of a formula linkbase (its element and attributes as read). */
package com.ihr.xbrl.om.formula.filters;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

public class XBRLFormulaFilterBase extends XBRLResource {

	public XBRLFormulaFilterBase(XBRLExtendedLink link, QName elementName) {
		super(link, elementName, false);
	}

	/** The filter's element name and XML */
	@Override
	public String getToolTipText() {
		String x = toXMLString(true).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html><b>" + getNodeName().getLocalPart() + "</b><pre>" + x + "</pre></html>";
	}
}
