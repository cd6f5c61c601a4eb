/* Stand-in for the XBRL engine's role type (com.ihr.xbrl.om.taxonomy.XBRLRoleType): a link:roleType of a taxonomy
 * schema (role URI, id, definition, usedOn), a standard role of the XBRL specifications (static) or a role made up
 * by the application (virtual). Equal by role URI. */
package com.ihr.xbrl.om.taxonomy;

import java.util.Comparator;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.DTSContainer;

public class XBRLRoleType extends XBRLRoleOrArcroleType {
	public static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	public static final QName roleType = new QName(LINK_NS, "roleType", "link");
	/** Flag of getFriendlyName: prefer the role's generic label */
	public static final int USE_GENERIC_LABELS = 128;
	public static final String standardLinkRole = "http://www.xbrl.org/2003/role/link";

	/** Standard link role first, then by definition (or URI when there is none) */
	public static final Comparator<XBRLRoleType> standardRoleComparator = new Comparator<XBRLRoleType>() {
		public int compare(XBRLRoleType a, XBRLRoleType b) {
			String ua = a.getRoleAndArcroleURI() == null ? "" : a.getRoleAndArcroleURI();
			String ub = b.getRoleAndArcroleURI() == null ? "" : b.getRoleAndArcroleURI();
			if (ua.equals(ub))
				return 0;
			if (standardLinkRole.equals(ua))
				return -1;
			if (standardLinkRole.equals(ub))
				return 1;
			int c = a.getFriendlyName(0, null).compareTo(b.getFriendlyName(0, null));
			return c != 0 ? c : ua.compareTo(ub);
		}
	};

	public XBRLRoleType(DTSContainer container, boolean virtual) {
		super(container, roleType, virtual);
	}

	public String getId() {
		return getAttributeValue("id");
	}

	/** True when the role may be used on the element (always true when the role has no usedOn) */
	public boolean isUsedOn(QName element) {
		return usedOn.isEmpty() || usedOn.contains(new XBRLUsedOn(element));
	}
}
