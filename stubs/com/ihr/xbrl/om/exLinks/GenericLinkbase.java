/* Stand-in for the XBRL engine's generic link (com.ihr.xbrl.om.exLinks.GenericLinkbase): a gen:link of the
 * Generic Links specification, with the names of generic arcs, generic labels and generic references. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class GenericLinkbase extends XBRLExtendedLink {
	public static final String GEN_NS = "http://xbrl.org/2008/generic";
	public static final String LABEL_NS = "http://xbrl.org/2008/label";
	public static final String REFERENCE_NS = "http://xbrl.org/2008/reference";
	public static final QName lbType = new QName(GEN_NS, "link", "gen");
	public static final QName standard_arc = new QName(GEN_NS, "arc", "gen");
	public static final QName generic_label_resource = new QName(LABEL_NS, "label", "label");
	public static final QName generic_reference_resource = new QName(REFERENCE_NS, "reference", "reference");
	public static final String elementLabelArcrole = "http://xbrl.org/arcrole/2008/element-label";
	public static final String elementReferenceArcrole = "http://xbrl.org/arcrole/2008/element-reference";

	public GenericLinkbase(DTSContainer container) {
		super(container, lbType);
	}

	/** A generic link of the linkbase with the role (add it with lb.getDocumentRootNode().addExtendedLink) */
	public GenericLinkbase(XBRLLinkbase linkbase, XBRLRoleType role) {
		super(linkbase.getContainer(), lbType);
		setParentDocument(linkbase);
		setRoleType(role);
	}
}
