/* Stand-in for the XBRL engine's table-linkbase definition node: its subtree is the nodes reached by
 * definition-node-subtree relationships. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.table.HasBreakdownTree;
import com.ihr.xbrl.om.table.XBRLDefinitionNodeUse;

import java.util.Iterator;

import javax.xml.namespace.QName;

public abstract class XBRLDefinitionNode extends XBRLResource implements HasBreakdownTree {

	private static final long serialVersionUID = 1L;

	protected XBRLDefinitionNode(XBRLExtendedLink parent, QName elementName) {
		super(parent, elementName, false);
	}

	@Override
	public boolean isLeaf() {
		return XBRLBreakdown.uses(this, TableNS.ARCROLE_NODE_SUBTREE).isEmpty();
	}

	@Override
	public Iterator<XBRLDefinitionNodeUse> getBreakdownTree() {
		return XBRLBreakdown.uses(this, TableNS.ARCROLE_NODE_SUBTREE).iterator();
	}

	/** The value of the abstract attribute (false when absent). */
	public boolean isAbstract() {
		String a = TableNS.attribute(this, TableNS.ATTR_ABSTRACT);
		return "true".equals(a) || "1".equals(a);
	}
}
