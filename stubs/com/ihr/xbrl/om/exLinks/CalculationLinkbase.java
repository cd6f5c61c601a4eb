/* Stand-in for the XBRL engine's calculation link (link:calculationLink) (com.ihr.xbrl.om.exLinks.CalculationLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class CalculationLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "calculationLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "calculationArc", "link");
	public static final String summationItemArcrole = "http://www.xbrl.org/2003/arcrole/summation-item";

	public CalculationLinkbase(DTSContainer container) {
		super(container, lbType);
	}

	/** The weight of a calculation relationship */
	public static double getWeight(XBRLRelationship r) {
		return r.getWeight();
	}
}
