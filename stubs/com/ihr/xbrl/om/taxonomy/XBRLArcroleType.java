/* Stand-in for the XBRL engine's arcrole type (com.ihr.xbrl.om.taxonomy.XBRLArcroleType): a link:arcroleType of a
 * taxonomy schema (arcrole URI, cyclesAllowed, definition, usedOn) or a standard arcrole of the XBRL
 * specifications (static). Equal by arcrole URI. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public class XBRLArcroleType extends XMLFragment {
	public static final QName arcroleType = new QName(XBRLRoleType.LINK_NS, "arcroleType", "link");

	private final boolean virtual;
	private boolean isStaticArcrole;
	private String uri;
	private String definition;
	private String cyclesAllowed = "any";
	private final List<XBRLUsedOn> usedOn = new ArrayList<XBRLUsedOn>();

	public XBRLArcroleType(DTSContainer container, boolean virtual) {
		super(container, arcroleType);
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

	/** "any", "undirected" or "none" */
	public String getCyclesAllowed() {
		return cyclesAllowed;
	}

	public void setCyclesAllowed(String cyclesAllowed) {
		this.cyclesAllowed = cyclesAllowed;
	}

	public Iterator<XBRLUsedOn> getUsedOn() {
		return new ArrayList<XBRLUsedOn>(usedOn).iterator();
	}

	public void addUsedOn(QName element) {
		XBRLUsedOn u = new XBRLUsedOn(element);
		if (!usedOn.contains(u))
			usedOn.add(u);
	}

	public boolean isVirtual() {
		return virtual;
	}

	public boolean isStatic() {
		return isStaticArcrole;
	}

	public void setStatic(boolean isStatic) {
		this.isStaticArcrole = isStatic;
	}

	/** With flag 128 the generic label when there is one; otherwise the definition; otherwise the URI */
	public String getFriendlyName(int flags, LabelsProvider labels) {
		if ((flags & XBRLRoleType.USE_GENERIC_LABELS) != 0 && getContainer() != null) {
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
		if (!(o instanceof XBRLArcroleType))
			return false;
		String u = ((XBRLArcroleType) o).uri;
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
