/*
 * Row node for an item fact inside a tuple. It keeps the occurrence bounds its creator passes and
 * adds their text to the inherited label.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.InstanceTableTreeModel;

public class ItemInTupleFactRowTreeNode extends HasMenuMutableTreeNode {

    private static final long serialVersionUID = 6271144821755601810L;

    /**
     * Both bounds are stored only to build the label text in toString.
     */
    private int minOccurs;
    
    private int maxOccurs;
    
    public ItemInTupleFactRowTreeNode(InstanceTableTreeModel tbl, XBRLFactsList entryFacts, XBRLFactItem fact, RowKey rk, int rowNumber,
            XBRLTreeNode tNode, CompanyKey companyKey, InstancePaneDataProvider idpdp, DimensionsPaneDataProvider dpres, int minOccurs,
            int maxOccurs) {
        super(tbl, entryFacts, fact, rk, tNode, companyKey, idpdp, dpres, rowNumber);
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
    }
    
    @Override
    public String toString() {
        // The label is the superclass text, a space, then the text
        // TupleFactRowTreeNode.getMaxMinOccursText builds from the two bounds.
        String s = super.toString();
        StringBuilder sb = new StringBuilder(); 
        sb.append(s);
        sb.append(" ");
        sb.append( TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs) );
        return sb.toString();
    }
    
    
}
