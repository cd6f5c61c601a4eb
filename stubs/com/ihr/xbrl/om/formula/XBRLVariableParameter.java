/* Stand-in for the XBRL engine's formula parameter (com.ihr.xbrl.om.formula.XBRLVariableParameter): a
 * variable:parameter with its name, data type (as), select expression and required flag. */
package com.ihr.xbrl.om.formula;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLVariableParameter extends XBRLVariableResource {

	public XBRLVariableParameter(XBRLExtendedLink link, QName elementName) {
		super(link, elementName);
	}

	/** The parameter's name, or null */
	public QName getName() {
		return getAttributeQNameValue(name);
	}

	/** The declared data type (attribute as), or null */
	public QName getDataType() {
		return getAttributeQNameValue(new QName("as"));
	}

	public String getSelect() {
		return getAttributeValue("select");
	}

	public boolean isRequired() {
		return getAttributeBooleanValue(new QName("required"), false);
	}
}
