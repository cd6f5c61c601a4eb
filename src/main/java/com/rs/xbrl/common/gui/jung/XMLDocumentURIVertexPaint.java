/*
 * Colours document vertices by kind: instances white, taxonomies yellow, linkbases cyan, and
 * anything else gray. The checks run in that order, so an object of several of these types takes
 * the first colour that matches.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;

import java.awt.Color;
import java.awt.Paint;

import org.apache.commons.collections15.Transformer;

public class XMLDocumentURIVertexPaint implements Transformer<XMLDocumentURI, Paint> {

	/**
	 * default constructor
	 */
	public XMLDocumentURIVertexPaint() {
	}
	
	@Override
	public Paint transform(XMLDocumentURI vertex) {
		if ((Object) vertex instanceof XBRLInstance) {
			return Color.WHITE;
		} else if (vertex instanceof XBRLTaxonomy) {
			return Color.YELLOW;
		} else if (vertex instanceof XBRLLinkbase) {
			return Color.CYAN;
		} else {
			return Color.GRAY;
		}
	}
}
