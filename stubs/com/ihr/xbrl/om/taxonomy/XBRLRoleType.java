/* Stand-in for the XBRL engine's role type (com.ihr.xbrl.om.taxonomy.XBRLRoleType): a link:roleType of a taxonomy
 * schema (role URI, id, definition, usedOn), a standard role of the XBRL specifications (static) or a role made up
 * by the application (virtual). Equal by role URI. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLRoleType extends XMLFragment {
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

	private final boolean virtual;
	private boolean isStaticRole;
	private String uri;
	private String definition;
	private final List<XBRLUsedOn> usedOn = new ArrayList<XBRLUsedOn>();

	public XBRLRoleType(DTSContainer container, boolean virtual) {
		super(container, roleType);
		this.virtual = virtual;
	}

	public String getRoleAndArcroleURI() {
		return uri;
	}

	public void setRoleAndArcroleURI(String uri) {
		this.uri = uri;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getId() {
		return getAttributeValue("id");
	}

	public Iterator<XBRLUsedOn> getUsedOn() {
		return new ArrayList<XBRLUsedOn>(usedOn).iterator();
	}

	public void addUsedOn(QName element) {
		XBRLUsedOn u = new XBRLUsedOn(element);
		if (!usedOn.contains(u))
			usedOn.add(u);
	}

	/** True when the role may be used on the element (always true when the role has no usedOn) */
	public boolean isUsedOn(QName element) {
		return usedOn.isEmpty() || usedOn.contains(new XBRLUsedOn(element));
	}

	/** A role made up by the application, not defined by any taxonomy */
	public boolean isVirtual() {
		return virtual;
	}

	/** A role defined by the XBRL specifications (known without any schema) */
	public boolean isStatic() {
		return isStaticRole;
	}

	public void setStatic(boolean isStatic) {
		this.isStaticRole = isStatic;
	}

	/**
	 * The text shown for the role: with flag 128 its generic label when it has one; otherwise its definition;
	 * otherwise its URI.
	 */
	public String getFriendlyName(int flags, LabelsProvider labels) {
		if ((flags & USE_GENERIC_LABELS) != 0 && getContainer() != null) {
			String l = getContainer().getGenericLabel(this);
			if (l != null)
				return l;
		}
		if (definition != null && !definition.trim().isEmpty())
			return definition.trim();
		return uri == null ? "" : uri;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XBRLRoleType) || o.getClass() != getClass())
			return false;
		String u = ((XBRLRoleType) o).uri;
		return uri == null ? u == null : uri.equals(u);
	}

	@Override
	public int hashCode() {
		return uri == null ? 0 : uri.hashCode();
	}

	@Override
	public String toString() {
		return uri == null ? "" : uri;
	}
}
