/*
 * findRowColumn maps a concept, context and unit within a facts list to a row and column; findFact
 * returns the XBRLFactUse for a given fact.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.instance.XBRLFactUse;

public interface HasFindFact {
	RowAndCol findRowColumn(XBRLFactsList facts, XBRLItem eleDecl, XBRLContext validContext, XBRLUnit validUnit);
	XBRLFactUse findFact(XBRLFact xbrlFact);
}
