/* Stand-in for the XBRL engine's formula variable resource (com.ihr.xbrl.om.formula.XBRLVariableResource): a
 * variable or parameter of a formula linkbase; the name of a variable is on the arc that binds it. */
package com.ihr.xbrl.om.formula;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;

public class XBRLVariableResource extends XBRLResource {
	public static final String VARIABLE_NS = "http://xbrl.org/2008/variable";
	/** The name attribute (of variable arcs and parameters) */
	public static final QName name = new QName("name");

	public XBRLVariableResource(XBRLExtendedLink link, QName elementName) {
		super(link, elementName, false);
	}
}
