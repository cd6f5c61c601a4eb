package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

/**
 * Tree row for an "All" compositor inside a tuple. The superclass builds one child per particle of
 * the composition.
 */
public class AllTupleFactRowTreeNode extends CompositionContentRowTreeNode {
	private static final long serialVersionUID = 4534119724635062746L;

	/**
	 * @param rowKey
	 *            The row key we must ignore if there are item facts.
	 * @param matchedTuple
	 *            Non-null if a tuple was matched
	 */
	public AllTupleFactRowTreeNode(TupleFactRowTreeNode parent, InstanceTableTreeModel model, XBRLFactsList facts,
			RowKey rowKey, CompanyKey companyKey, InstancePaneDataProvider parentDataProvider,
			DimensionsPaneDataProvider dimensionsDataProvider, XSDComposition composition, XBRLFactsList matchedTuple,
			int rowNumber) {
		super(parent, model, facts, companyKey, parentDataProvider, dimensionsDataProvider, composition, matchedTuple,
				rowKey, "All", rowNumber);
	}

	/**
	 * Build the visual representation of this node.
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#toString()
	 */
	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		output.append("All ");
		// The suffix comes from the composition's max and min occurs, which the superclass copied
		// in its constructor.
		output.append(TupleFactRowTreeNode.getMaxMinOccursText(this.maxOccurs, this.minOccurs));
		return output.toString();
	}
}
