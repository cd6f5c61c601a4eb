/* Stand-in for the XBRL engine's footnote link (link:footnoteLink) (com.ihr.xbrl.om.exLinks.FootnoteLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class FootnoteLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "footnoteLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "footnoteArc", "link");
	public static final QName lbResource = new QName(LINK_NS, "footnote", "link");
	public static final String factFootnoteArcrole = "http://www.xbrl.org/2003/arcrole/fact-footnote";

	public FootnoteLinkbase(DTSContainer container) {
		super(container, lbType);
	}
}
