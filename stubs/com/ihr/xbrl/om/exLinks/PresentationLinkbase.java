/* Stand-in for the XBRL engine's presentation link (link:presentationLink) (com.ihr.xbrl.om.exLinks.PresentationLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class PresentationLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "presentationLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "presentationArc", "link");
	public static final String parentChildArcrole = "http://www.xbrl.org/2003/arcrole/parent-child";

	public PresentationLinkbase(DTSContainer container) {
		super(container, lbType);
	}

	/** The role type named by the preferredLabel attribute of a presentation relationship, or null */
	public static XBRLRoleType getPreferredLabel(XBRLRelationship r) {
		String pl = r == null ? null : r.getPreferredLabel();
		if (pl == null || r.getContainer() == null)
			return null;
		return r.getContainer().getRoleTypeByURI(pl);
	}
}
