/*
 * Labels relationship edges with one letter by comparing the arc's element name with each
 * linkbase's standard arc. Presentation, calculation, reference, label, definition and generic
 * arcs get P, C, R, L, D and G, and any other arc gets O.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.GenericLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;

import org.apache.commons.collections15.Transformer;

public class XBRLRelationshipEdgeLabelTransformer implements Transformer<XBRLRelationship, String> {
	public String transform(XBRLRelationship link) {
		if (PresentationLinkbase.standard_arc.equals(link.getNodeName())) {
			return "P";
		} else if (CalculationLinkbase.standard_arc.equals(link.getNodeName())) {
			return "C";
		} else if (ReferenceLinkbase.standard_arc.equals(link.getNodeName())) {
			return "R";
		} else if (LabelLinkbase.standard_arc.equals(link.getNodeName())) { 
			return "L";
		} else if (DefinitionLinkbase.standard_arc.equals(link.getNodeName())) {
			return "D";
		} else if (GenericLinkbase.standard_arc.equals(link.getNodeName())) {
			return "G";
		} else {
			// Any arc whose name matches none of the standard arcs above ends up here.
			return "O";
		}
	}
}
