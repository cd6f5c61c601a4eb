/* Stand-in for the XBRL engine's definition link (link:definitionLink) (com.ihr.xbrl.om.exLinks.DefinitionLinkbase): an extended link of this kind, with
 * the names of its link, arc and resource elements. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class DefinitionLinkbase extends XBRLExtendedLink {
	public static final QName lbType = new QName(LINK_NS, "definitionLink", "link");
	public static final QName standard_arc = new QName(LINK_NS, "definitionArc", "link");

	public DefinitionLinkbase(DTSContainer container) {
		super(container, lbType);
	}
}
