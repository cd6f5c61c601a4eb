/*
 * Edge contract for the document graph: getPair gives the ordered source and target documents.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;

import edu.uci.ics.jung.graph.util.Pair;

public interface DTSEdge {
	public Pair<XMLDocumentURI> getPair();
}
