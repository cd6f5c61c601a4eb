/* Stand-in for the XBRL engine's arcrole type (com.ihr.xbrl.om.taxonomy.XBRLArcroleType): a link:arcroleType of a
 * taxonomy schema (arcrole URI, cyclesAllowed, definition, usedOn) or a standard arcrole of the XBRL
 * specifications (static). Equal by arcrole URI. */
package com.ihr.xbrl.om.taxonomy;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XBRLArcroleType extends XBRLRoleOrArcroleType {
	public static final QName arcroleType = new QName(XBRLRoleType.LINK_NS, "arcroleType", "link");

	private String cyclesAllowed = "any";

	public XBRLArcroleType(DTSContainer container, boolean virtual) {
		super(container, arcroleType, virtual);
	}

	/** "any", "undirected" or "none" */
	public String getCyclesAllowed() {
		return cyclesAllowed;
	}

	public void setCyclesAllowed(String cyclesAllowed) {
		this.cyclesAllowed = cyclesAllowed;
	}
}
