/* Stand-in for the XBRL engine's table-linkbase breakdown (table:breakdown): its tree is the definition nodes
 * reached by breakdown-tree relationships. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.table.HasBreakdownTree;
import com.ihr.xbrl.om.table.HasParentChildAttribute;
import com.ihr.xbrl.om.table.XBRLDefinitionNodeUse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public class XBRLBreakdown extends XBRLResource implements HasBreakdownTree, HasParentChildAttribute {

	private static final long serialVersionUID = 1L;

	public XBRLBreakdown(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName, false);
	}

	static List<XBRLDefinitionNodeUse> uses(XMLFragment from, String arcrole) {
		List<XBRLDefinitionNodeUse> l = new ArrayList<XBRLDefinitionNodeUse>();
		for (XBRLRelationship r : TableNS.outgoing(from, arcrole)) {
			XMLFragment to = r.getTo();
			if (to instanceof XBRLDefinitionNode)
				l.add(new XBRLDefinitionNodeUse((XBRLDefinitionNode) to));
		}
		return l;
	}

	@Override
	public boolean isLeaf() {
		return uses(this, TableNS.ARCROLE_BREAKDOWN_TREE).isEmpty();
	}

	@Override
	public Iterator<XBRLDefinitionNodeUse> getBreakdownTree() {
		return uses(this, TableNS.ARCROLE_BREAKDOWN_TREE).iterator();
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
