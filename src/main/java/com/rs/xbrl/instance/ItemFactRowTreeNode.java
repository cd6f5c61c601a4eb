/*
 * Builds one row node of the instance table tree and, in its constructor, creates the node's child
 * rows from the children of the given taxonomy tree node. A tuple child gets one
 * TupleFactRowTreeNode per matching tuple fact, or one placeholder when there are none. An item
 * child gets ItemFactRowTreeNode children, built recursively in the same way, for facts of this
 * node's company whose column use equals this node's use and whose context passes the parent row
 * key filter. While walking those facts it also reports every column period it meets to the table
 * model through columnDefined.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactsColumn;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ItemFactRowTreeNode extends HasMenuMutableTreeNode {
    private static final Logger log = Logger.getLogger(ItemFactRowTreeNode.class);

    private static final long serialVersionUID = 5117524400610480132L;

    public ItemFactRowTreeNode(InstanceTableTreeModel tbl, XBRLFactsList entryFacts, XBRLFactItem fact,
            int rowNumber, XBRLTreeNode tNode, CompanyKey companyKey, InstancePaneDataProvider idpdp,
            DimensionsPaneDataProvider dpres, RowKey rk) {
        super(tbl, entryFacts, fact, rk, tNode, companyKey, idpdp, dpres, rowNumber);
        XBRLTreeNode[] chn = tNode.getChildren();
        // A taxonomy node without children returns before any children vector is created, leaving
        // children as the superclass set it.
        if (chn == null || chn.length <= 0)
            return;
        // The capacity is the number of taxonomy children, but an item child can add several rows
        // or none, so the final size can differ.
        children = new Vector<>(chn.length);
        for (XBRLTreeNode tn : chn) {
            XMLFragment fr = tn.getNode();
            if (fr instanceof XBRLTuple) {
                Iterator<XBRLFactTuple> it = entryFacts.getTuplesSg((XBRLTuple) fr);
                if (!it.hasNext()) {
                    // add node for não-existing fact
                    children.add(new TupleFactRowTreeNode(tbl, entryFacts, null, rk, -1, tn, companyKey, idpdp, dpres,
                            0, Integer.MAX_VALUE));
                } else {
                    // Tuple occurrences are numbered 0, 1, 2 in iterator order, and each number
                    // becomes that child's row number.
                    int ruleNumber = 0;
                    while (it.hasNext()) {
                        XBRLFactTuple newFact = it.next();
                        TupleFactRowTreeNode childFact = new TupleFactRowTreeNode(tbl, entryFacts, newFact, rk,
                                ruleNumber, tn, companyKey, idpdp, dpres, 0, Integer.MAX_VALUE);
                        children.add(childFact);
                        ruleNumber++;
                    }
                }
            } else if (fr instanceof XBRLItem) {
                Iterator<XBRLFactItem> it = entryFacts.getItemsSg((XBRLItem) fr);
                if (!it.hasNext()) {
                    // add node for não-existing fact
                    ItemFactRowTreeNode childFact = new ItemFactRowTreeNode(tbl, entryFacts, null, -1, tn, companyKey,
                            idpdp, dpres, rk);
                    children.add(childFact);
                } else {
                    // rows maps each FactUseItem to the RowKey of the child made for it; a put
                    // that returns null marks a new use, so at most one child is made per distinct
                    // FactUseItem. definedPeriodsByRow records, per row key, the column periods
                    // already seen.
                    Hashtable<FactUseItem, RowKey> rows = new Hashtable<>();
                    Hashtable<RowKey, HashSet<ColumnPeriod>> definedPeriodsByRow = new Hashtable<>();
                    while (it.hasNext()) {
                        XBRLFactItem newFact = it.next();
                        
                        CompanyKey cm = new CompanyKey(newFact);
                        // Facts that belong to another company are skipped, so each subtree holds
                        // a single company's facts.
                        if (! companyKey.equals(cm))
                            continue;
                        
                        XBRLContext ctx = newFact.getContext();
                        RowKey rowKey = new RowKey(ctx);
                        HashSet<ColumnPeriod> definedPeriods = definedPeriodsByRow.get(rowKey);
                        if (definedPeriods == null) {
                            definedPeriods = new HashSet<>();
                            definedPeriodsByRow.put(rowKey, definedPeriods);
                        }
                        
                        XBRLPeriod prd = ctx.getPeriod();
                        ColumnPeriod column = new ColumnPeriod(idpdp, prd);
                        // The instance explorer returns the columns that show this company and
                        // period; when there are none, the fact is only logged and adds no row.
                        FactsColumn[] columns = tbl.getInstanceExplorer().getFactsColumn(companyKey, column, true);
                        if ( columns.length == 0) {
                            log.debug("No column exists for column period");
                        }
                        
                        for (FactsColumn factsColumn : columns) {
                            FactUseItem factU = factsColumn.getRowKey(newFact);
                            if (factU == null)
                                continue;
                            // getUse is inherited, so a fact is placed under this node only when
                            // its column use matches the parent's.
                            if (factU.getUse() == getUse()) {
                                // A null parent row key applies no filter; otherwise the fact's
                                // context must pass it.
                                if (rk == null || rk.passFilter(ctx)) {
                                    int rd = factsColumn.getRowNumber(newFact);
                                    // A negative column row number is replaced by the number of
                                    // uses mapped so far, e.g. two entries in rows gives rd = 2.
                                    if (rd < 0)
                                        rd = rows.size();
                                    // Hashtable.contains searches values, so this asks whether any
                                    // earlier FactUseItem already produced a row with this RowKey.
                                    if (! rows.contains(rowKey)) {
                                        // new period for this row
                                        if ( rows.put(factU, rowKey) == null) {
                                            ItemFactRowTreeNode childFact = new ItemFactRowTreeNode(tbl, entryFacts,
                                                    newFact, rd, tn, companyKey, idpdp, dpres, rowKey);
                                            children.add(childFact);
                                        }
                                        // The period is recorded and the column reported even when
                                        // put replaced an existing mapping and no child was added.
                                        definedPeriods.add(factsColumn.getPeriod());
                                        tbl.columnDefined(factsColumn.getPeriod());
                                    } else {
                                        // row exists
                                        
                                        if (definedPeriods.contains(factsColumn.getPeriod())) {
                                            // Period already exists
                                            if ( rows.put(factU, rowKey) == null) {
                                                ItemFactRowTreeNode childFact = new ItemFactRowTreeNode(tbl, entryFacts,
                                                        newFact, rd, tn, companyKey, idpdp, dpres, rowKey);
                                                children.add(childFact);
                                            }
                                        } else {
                                            definedPeriods.add(factsColumn.getPeriod());
                                            tbl.columnDefined(factsColumn.getPeriod());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // Any taxonomy child that is neither an item nor a tuple aborts construction with
                // an unchecked exception.
                throw new RuntimeException("fr is neither an item or a tuple");
            }
        }
    }

}
