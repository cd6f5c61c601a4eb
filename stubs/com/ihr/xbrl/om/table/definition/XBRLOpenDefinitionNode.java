/* Stand-in for the XBRL engine's table-linkbase open definition node (table:aspectNode): the aspect it leaves open
 * is named by its child (dimensionAspect holds the dimension QName; conceptAspect, periodAspect, unitAspect,
 * entityIdentifierAspect). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

import javax.xml.namespace.QName;

public class XBRLOpenDefinitionNode extends XBRLDefinitionNode {

	private static final long serialVersionUID = 1L;

	public XBRLOpenDefinitionNode(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName);
	}

	/** The dimension of a dimensionAspect child, or null. */
	public QName getDimension() {
		XMLFragment c = TableNS.firstChild(this, null, "dimensionAspect");
		return c == null ? null : c.getQNameValue();
	}
}
