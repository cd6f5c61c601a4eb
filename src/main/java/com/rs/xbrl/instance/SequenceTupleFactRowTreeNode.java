/*
 * Tree node for the sequence content of a tuple row, created by TupleFactRowTreeNode when the
 * composition type is 2. Its text is "Sequence" followed by the occurrence bounds from the shared
 * static formatter.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

public class SequenceTupleFactRowTreeNode extends CompositionContentRowTreeNode {

	private static final long serialVersionUID = 4162854253462747292L;

	public SequenceTupleFactRowTreeNode(TupleFactRowTreeNode parentNode, InstanceTableTreeModel model,
			XBRLFactsList facts, RowKey rowKey, CompanyKey ck, InstancePaneDataProvider pp,
			DimensionsPaneDataProvider dp, XSDComposition composition, XBRLFactsList rowFacts, int index) {
		// The row key is passed later than in this constructor's own parameter list, after
		// rowFacts, and "Sequence" is passed as the node's label.
		super(parentNode, model, facts, ck, pp, dp, composition, rowFacts, rowKey, "Sequence", index);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Sequence ");
		// The bounds are passed to the static formatter, which takes maxOccurs before minOccurs.
		b.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
		return b.toString();
	}
}
