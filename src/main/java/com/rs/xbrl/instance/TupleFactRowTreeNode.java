/*
 * Tree node for a tuple fact row. Its text is its inherited label plus the occurrence bounds, and
 * it holds at most one child matching the tuple's content model: all, choice or sequence. Children
 * are built only when a tuple is supplied. A validation failure while reading the composition
 * becomes a runtime exception. The static bounds formatter is also used by the sequence child
 * node.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

import java.util.Vector;

public class TupleFactRowTreeNode extends HasMenuMutableTreeNode {

	private static final long serialVersionUID = -8292930993696326896L;
	private int minOccurs;
	private int maxOccurs;

	public TupleFactRowTreeNode(InstanceTableTreeModel model, XBRLFactsList factList, XBRLFactTuple tuple,
			RowKey rowKey, int depth, XBRLTreeNode item, CompanyKey ck, InstancePaneDataProvider pp,
			DimensionsPaneDataProvider dp, int minOccurs, int maxOccurs) {
		super(model, factList, tuple, rowKey, item, ck, pp, dp, depth);
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		// With no tuple the node keeps no built children. Otherwise the tree item's node must be
		// an XBRLTuple.
		if (tuple != null) updateChildren((XBRLTuple) item.getNode());
	}

	private void updateChildren(XBRLTuple item) {
		// Any previous children are replaced. Composition type values other than 0, 1 or 2 leave
		// the list empty.
		children = new Vector<>(1);
		try {
			XSDComposition composition = item.getComposition();
			// 0 = all, 1 = choice, 2 = sequence
			switch (composition.getType()) {
			case 0:
				// The node's fact is cast to a fact list and passed both as the facts and as the
				// row facts.
				children.add(new AllTupleFactRowTreeNode(this, model, (XBRLFactsList) fact, getRowKey(), ck, pp, dp,
						composition, (XBRLFactsList) fact, getIndex()));
				break;
			case 1:
				children.add(new ChoiceTupleFactRowTreeNode(this, model, (XBRLFactsList) fact, getRowKey(), ck, pp, dp,
						composition, (XBRLFactsList) fact, getIndex()));
				break;
			case 2:
				children.add(new SequenceTupleFactRowTreeNode(this, model, (XBRLFactsList) fact, getRowKey(), ck, pp,
						dp, composition, (XBRLFactsList) fact, getIndex()));
				break;
			}
		} catch (XBRLValidationException e) {
			// Rethrown unchecked, so callers building the tree need no checked handling.
			throw new XBRLRuntimeException("Invalid tuple content.", e);
		}
	}

	@Override
	public String toString() {
		String cur = super.toString();
		StringBuilder b = new StringBuilder();
		b.append(cur);
		b.append(" ");
		b.append(getMaxMinOccursText(maxOccurs, minOccurs));
		return b.toString();
	}

	/**
	 * Takes maxOccurs first. Minimum 0 with maximum 0 or 1 gives just the Optional text. Minimum 1
	 * with maximum 1 gives MustExistOne. Equal bounds of 3 give MustExist then 3. Minimum 2 with
	 * maximum 5 gives "2", the Or text and "5". Minimum 0 with an unbounded maximum gives
	 * Optional, Or and Unlimited. Every result is wrapped in parentheses.
	 */
	public static String getMaxMinOccursText(int maxOccurs, int minOccurs) {
		StringBuilder b = new StringBuilder();
		b.append("(");
		if (minOccurs == 0) {
			b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.Optional")); //$NON-NLS-1$
			// A maximum of 0 is treated like 1 here.
			if (maxOccurs == 1 || maxOccurs == 0) {
				b.append(")");
				return b.toString();
			}
		} else {
			if (minOccurs == 1) {
				if (maxOccurs == 1) {
					b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.MustExistOne")); //$NON-NLS-1$
					b.append(")");
					return b.toString();
				} else
					b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.One")); //$NON-NLS-1$
			} else {
				if (minOccurs == maxOccurs) {
					b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.MustExist")); //$NON-NLS-1$
					b.append(" ");
					b.append(minOccurs);
					b.append(")");
					return b.toString();
				} else b.append(minOccurs);
			}
		}
		b.append(" ");
		b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.Or")); //$NON-NLS-1$
		b.append(" ");
		// Integer.MAX_VALUE stands for an unbounded maximum. It reads as Unlimited when the
		// minimum is 0 and as More otherwise.
		if (maxOccurs == Integer.MAX_VALUE) {
			if (minOccurs == 0) b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.Unlimited")); //$NON-NLS-1$
			else b.append(Messages.getString("TupleFactRowTreeNode.getMaxMinOccursText.More")); //$NON-NLS-1$
		} else
			b.append(maxOccurs);
		b.append(")");
		return b.toString();
	}
}
