/* Stand-in for the XBRL engine's use of a table-linkbase definition node below a breakdown or another node (the
 * node reached by one arc). */
package com.ihr.xbrl.om.table;

import com.ihr.xbrl.om.table.definition.XBRLDefinitionNode;

public class XBRLDefinitionNodeUse {

	private final XBRLDefinitionNode node;

	public XBRLDefinitionNodeUse(XBRLDefinitionNode node) {
		this.node = node;
	}

	public XBRLDefinitionNode getDefinitionNode() {
		return node;
	}

	@Override
	public String toString() {
		return String.valueOf(node);
	}
}
