/* Stand-in for the XBRL engine's table-linkbase closed definition node (rule node and relationship nodes). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.table.HasParentChildAttribute;

import javax.xml.namespace.QName;

public class XBRLClosedDefinitionNode extends XBRLDefinitionNode implements HasParentChildAttribute {

	private static final long serialVersionUID = 1L;

	public XBRLClosedDefinitionNode(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName);
	}

	@Override
	public boolean isParentChildOrderDefined() {
		return TableNS.attribute(this, TableNS.ATTR_PARENT_CHILD_ORDER) != null;
	}

	@Override
	public ParentChildOrder getParentChildOrder() {
		ParentChildOrder o = ParentChildOrder.fromString(TableNS.attribute(this, TableNS.ATTR_PARENT_CHILD_ORDER));
		return o == null ? ParentChildOrder.PARENT_FIRST : o;
	}
}
