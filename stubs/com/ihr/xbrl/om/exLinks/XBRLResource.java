/* Stand-in for the XBRL engine's resource (com.ihr.xbrl.om.exLinks.XBRLResource): an xlink resource of an extended
 * link (label, reference, footnote, generic resources...), with its xlink:label, role and xml:lang. */
package com.ihr.xbrl.om.exLinks;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public class XBRLResource extends XMLFragment {
	public static final QName lang = new QName(XMLConstants.XML_NS_URI, "lang", "xml");

	private XBRLExtendedLink parentLink;
	private XBRLRoleType roleType;

	/** A resource named elementName, not yet in a link */
	public XBRLResource(DTSContainer container, QName elementName) {
		super(container, elementName);
		addAttribute(XBRLExtendedLink.type, "resource");
	}

	/** A resource named elementName that belongs to the link (added to it) */
	public XBRLResource(XBRLExtendedLink parent, QName elementName) {
		this(parent, elementName, true);
	}

	/** A resource named elementName of the link; added to the link's resources when add is true */
	public XBRLResource(XBRLExtendedLink parent, QName elementName, boolean add) {
		this(parent == null ? null : parent.getContainer(), elementName);
		this.parentLink = parent;
		if (parent != null && add)
			parent.addResource(this);
	}

	public XBRLExtendedLink getParentXBRL() {
		return parentLink;
	}

	void setParentXBRL(XBRLExtendedLink link) {
		this.parentLink = link;
	}

	/** The xlink:label */
	public String getLabel() {
		return getAttributeValue(XBRLExtendedLink.label);
	}

	public void setLabel(String label) {
		addAttribute(XBRLExtendedLink.label, label);
	}

	public String getId() {
		return getAttributeValue("id");
	}

	public XBRLRoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(XBRLRoleType rt) {
		this.roleType = rt;
		if (rt != null && rt.getRoleAndArcroleURI() != null)
			addAttribute(XBRLExtendedLink.role, rt.getRoleAndArcroleURI());
		else
			removeAttribute(XBRLExtendedLink.role);
	}

	/** xml:lang of the resource (inherited from the link when it has none), or null */
	public String getLang() {
		String l = getAttributeValue(lang);
		if (l == null && parentLink != null)
			l = parentLink.getAttributeValue(lang);
		return l;
	}

	public void setLang(String language) {
		addAttribute(lang, language);
	}
}
