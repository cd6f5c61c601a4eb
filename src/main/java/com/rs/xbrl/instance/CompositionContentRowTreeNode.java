/*
 * Builds one level of a tuple's row tree from an XSD composition (all, choice or sequence),
 * turning each particle into child nodes. Nested compositions become All, Choice or Sequence
 * nodes, whose constructors call back into this one, so the whole content model unfolds
 * recursively with the same parent tuple node, facts and row key. Element references to tuples
 * yield one TupleFactRowTreeNode per matching tuple fact. References to items yield
 * ItemInTupleFactRowTreeNode children, split by row key and column period. The composition's min
 * and max occurs are kept for the subclasses' labels.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactsColumn;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.ihr.xbrl.om.taxonomy.XSDElementRef;
import com.ihr.xbrl.om.taxonomy.XSDParticle;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class CompositionContentRowTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -1861267449593542245L;
	protected InstanceTableTreeModel model;
	protected TupleFactRowTreeNode parent;
	/**
	 * Occurrence bounds copied from the composition; the All and Choice subclasses render them
	 * through TupleFactRowTreeNode.getMaxMinOccursText.
	 */
	protected int minOccurs;
	protected int maxOccurs;

	public CompositionContentRowTreeNode(TupleFactRowTreeNode parent, InstanceTableTreeModel model, XBRLFactsList facts,
			CompanyKey companyKey, InstancePaneDataProvider parentDataProvider,
			DimensionsPaneDataProvider dimensionsDataProvider, XSDComposition composition, XBRLFactsList matchedTuple,
			RowKey rowKey, String label, int rowNumber) {
		super(label);
		this.model = model;
		this.parent = parent;
		this.minOccurs = composition.getMinoccurs();
		this.maxOccurs = composition.getMaxoccurs();
		// Capacity is one slot per particle, but a single particle can add several children, so
		// the Vector may grow past it.
		this.children = new Vector<TreeNode>(composition.size());
		XBRLFactItem factitem;
		XBRLContext context;
		XBRLPeriod xbrlPeriod;
		ColumnPeriod columnPeriod;

		for (Iterator<XSDParticle> i1 = composition.iterator(); i1.hasNext();) {
			XSDParticle particle = i1.next();
			if (particle instanceof XSDComposition) {
				XSDComposition composition1 = (XSDComposition) particle;
				// 0 = all, 1 = choice, 2 = sequence
				switch (composition1.getType()) {
				// Composition types other than 0, 1 and 2 match no case and add no child.
				case 0:
					children.add(new AllTupleFactRowTreeNode(parent, model, facts, rowKey, companyKey,
							parentDataProvider, dimensionsDataProvider, composition1, matchedTuple, rowNumber));
					break;
				case 1:
					children.add(new ChoiceTupleFactRowTreeNode(parent, model, facts, rowKey, companyKey,
							parentDataProvider, dimensionsDataProvider, composition1, matchedTuple, rowNumber));
					break;
				case 2:
					children.add(new SequenceTupleFactRowTreeNode(parent, model, facts, rowKey, companyKey,
							parentDataProvider, dimensionsDataProvider, composition1, matchedTuple, rowNumber));
					break;
				}
			} else if (particle instanceof XSDElementRef) {
				XMLElementDefinition referencedElement = ((XSDElementRef) particle).getElement();
				if (referencedElement instanceof XBRLTuple) {
					// Without a matched tuple there are no instance facts to place, so one
					// placeholder node with row index -1 is built against the full facts list.
					if (matchedTuple == null) {
						children.add(new TupleFactRowTreeNode(model, facts, null, rowKey, -1, new XBRLTreeNode(null,
								(XBRLTuple) referencedElement, null, null, null), companyKey, parentDataProvider,
								dimensionsDataProvider, particle.getMinoccurs(), particle.getMaxoccurs()));
					} else {
						// Each tuple fact of this concept in the matched tuple gets its own child,
						// numbered 0, 1, 2 in iteration order; when there is none, a single
						// placeholder with row -1 is added.
						Iterator<XBRLFactTuple> ft = matchedTuple.getTuplesSg((XBRLTuple) referencedElement);
						if (!ft.hasNext()) {
							children.add(new TupleFactRowTreeNode(model, matchedTuple, null, rowKey, -1, new XBRLTreeNode(
									null, (XBRLTuple) referencedElement, null, null, null), companyKey,
									parentDataProvider, dimensionsDataProvider, particle.getMinoccurs(), particle
											.getMaxoccurs()));
						} else {
							int row = 0;
							while (ft.hasNext()) {
								children.add(new TupleFactRowTreeNode(model, matchedTuple, ft.next(), rowKey, row,
										new XBRLTreeNode(null, (XBRLTuple) referencedElement, null, null, null),
										companyKey, parentDataProvider, dimensionsDataProvider, particle.getMinoccurs(),
										particle.getMaxoccurs()));
								row++;
							}
						}
					}
				} else if (referencedElement instanceof XBRLItem) {
					if (matchedTuple == null) {
						children.add(new ItemInTupleFactRowTreeNode(model, facts, null, rowKey, -1, new XBRLTreeNode(
								null, (XBRLItem) referencedElement, null, null, null), companyKey, parentDataProvider,
								dimensionsDataProvider, particle.getMinoccurs(), particle.getMaxoccurs()));
					} else {
						Iterator<XBRLFactItem> ffi = matchedTuple.getItemsSg((XBRLItem) referencedElement);
						if (!ffi.hasNext()) {
							children.add(new ItemInTupleFactRowTreeNode(model, matchedTuple, null, rowKey, -1,
									new XBRLTreeNode(null, (XBRLItem) referencedElement, null, null, null), companyKey,
									parentDataProvider, dimensionsDataProvider, particle.getMinoccurs(), particle
											.getMaxoccurs()));
						} else {
							// We need to represent facts which are in different
							// rows and columns as different children.
							Hashtable<FactUseItem, RowKey> rowKeys = new Hashtable<FactUseItem, RowKey>();
							// Maps each row key to the column periods already claimed in that row,
							// so a later fact can tell whether its row and period pair is taken.
							Hashtable<RowKey, HashSet<ColumnPeriod>> rowToColumnsNeededMapping = new Hashtable<RowKey, HashSet<ColumnPeriod>>();
							RowKey targetRowKey = RowKey.EMPTYROWKEY;
							HashSet<ColumnPeriod> targetColumnPeriods;
							while (ffi.hasNext()) {
								factitem = ffi.next();
								// Facts whose company key differs from this node's company are not
								// placed here.
								if (!companyKey.equals(new CompanyKey(factitem)))
									continue;
								context = factitem.getContext();
								targetRowKey = new RowKey(context);
								targetColumnPeriods = rowToColumnsNeededMapping.get(targetRowKey);
								if (targetColumnPeriods == null) {
									targetColumnPeriods = new HashSet<ColumnPeriod>();
									rowToColumnsNeededMapping.put(targetRowKey, targetColumnPeriods);
								}
								xbrlPeriod = context.getPeriod();
								columnPeriod = new ColumnPeriod(parentDataProvider, context.getPeriod());
								// Each fact is checked against every facts column of this company
								// for its period, and only columns whose use item matches the
								// parent's use and negation go further.
								for (FactsColumn column : model.getInstanceExplorer().getFactsColumn(companyKey,
										columnPeriod, true)) {
									FactUseItem useItem = column.getRowKey(factitem);
									if (useItem != null
											&& (useItem == null || useItem.getUse() == parent.getUse()
													&& useItem.isNegated() == parent.isNegated(new XBRLTreeNode(null,
															(XBRLItem) referencedElement, null, null, null)))) {
										// A fact whose period is not contained in the column's
										// period gets no row of its own; all such facts share one
										// empty-row placeholder.
										if (!columnPeriod.containsExcl(xbrlPeriod)) {
											// OK, this fact belongs in a column
											// without the date range of the
											// desired columns. We need to add
											// a single empty row for that.
											// Only once for all such facts!
											if (!rowKeys.contains(RowKey.EMPTYROWKEY)) {
												// Hashtable.contains tests values, so the
												// placeholder is added only while no use item maps
												// to the empty row key; its row number is the map
												// size at that moment, for example 3 after three use
												// items.
												int emptyRowNumber = rowKeys.size();
												rowKeys.put(new FactUseItem(facts, null, 0, emptyRowNumber, false,
														RowKey.EMPTYROWKEY), RowKey.EMPTYROWKEY);
												children.add(new ItemInTupleFactRowTreeNode(model, matchedTuple,
														null, RowKey.EMPTYROWKEY, emptyRowNumber, new XBRLTreeNode(null,
																(XBRLItem) referencedElement, null, null, null),
														companyKey, parentDataProvider, dimensionsDataProvider,
														particle.getMinoccurs(), particle.getMaxoccurs()));
											}
										} else if (rowKey == null || rowKey.passFilter(context)) {
											// No use item maps to this row key yet, so this fact
											// gets a child and its column period is recorded as
											// claimed for the row.
											if (!rowKeys.contains(targetRowKey)) {
												int itemRowNumber = column.getRowNumber(factitem);
												// When the column gives no row number for the fact,
												// the next free index is used; with two use items
												// already mapped, that is 2.
												if (itemRowNumber < 0)
													itemRowNumber = rowKeys.size();
												// Hashtable.put returns null only for a use item not
												// mapped before, so reaching the same use item
												// through another column adds no second child.
												if (useItem != null && rowKeys.put(useItem, targetRowKey) == null)
													children.add(new ItemInTupleFactRowTreeNode(model, matchedTuple,
															factitem, targetRowKey, itemRowNumber, new XBRLTreeNode(null,
																	(XBRLItem) referencedElement, null, null, null),
															companyKey, parentDataProvider, dimensionsDataProvider,
															particle.getMinoccurs(), particle.getMaxoccurs()));
												targetColumnPeriods.add(columnPeriod);
											} else if (targetColumnPeriods.contains(columnPeriod)) {
												int itemRowNumber = column.getRowNumber(factitem);
												if (itemRowNumber < 0)
													itemRowNumber = rowKeys.size();
												if (useItem != null && rowKeys.put(useItem, targetRowKey) == null)
													children.add(new ItemInTupleFactRowTreeNode(model, matchedTuple,
															factitem, targetRowKey, itemRowNumber, new XBRLTreeNode(null,
																	(XBRLItem) referencedElement, null, null, null),
															companyKey, parentDataProvider, dimensionsDataProvider,
															particle.getMinoccurs(), particle.getMaxoccurs()));
											} else {
												// The same row in a new column period only records
												// the period, and the fact shows in the existing
												// child's row.
												targetColumnPeriods.add(columnPeriod);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
