/* Stand-in for the XBRL engine's table-linkbase "has a breakdown tree": a breakdown or a definition node whose
 * children are definition nodes reached by breakdown-tree / definition-node-subtree relationships. */
package com.ihr.xbrl.om.table;

import java.util.Iterator;

public interface HasBreakdownTree {

	/** True when no definition node hangs below this one. */
	boolean isLeaf();

	/** The child definition nodes, in arc order. */
	Iterator<XBRLDefinitionNodeUse> getBreakdownTree();
}
