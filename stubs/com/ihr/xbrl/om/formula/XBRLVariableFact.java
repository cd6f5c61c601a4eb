/* Stand-in for the XBRL engine's fact variable (com.ihr.xbrl.om.formula.XBRLVariableFact): a variable:factVariable. */
package com.ihr.xbrl.om.formula;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLVariableFact extends XBRLVariableResource {
	public static final QName fallbackValue = new QName("fallbackValue");

	public XBRLVariableFact(XBRLExtendedLink link, QName elementName) {
		super(link, elementName);
	}
}
