/* Stand-in for the XBRL engine's label link (link:labelLink) (com.ihr.xbrl.om.exLinks.LabelLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class LabelLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "labelLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "labelArc", "link");
	public static final QName lbResource = new QName(LINK_NS, "label", "link");
	public static final String standardLabelRole = "http://www.xbrl.org/2003/role/label";
	public static final String conceptLabelArcrole = "http://www.xbrl.org/2003/arcrole/concept-label";

	public LabelLinkbase(DTSContainer container) {
		super(container, lbType);
	}
}
