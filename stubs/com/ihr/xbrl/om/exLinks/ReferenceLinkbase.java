/* Stand-in for the XBRL engine's reference link (link:referenceLink) (com.ihr.xbrl.om.exLinks.ReferenceLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class ReferenceLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "referenceLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "referenceArc", "link");
	public static final QName lbResource = new QName(LINK_NS, "reference", "link");
	public static final String conceptReferenceArcrole = "http://www.xbrl.org/2003/arcrole/concept-reference";

	public ReferenceLinkbase(DTSContainer container) {
		super(container, lbType);
	}
}
