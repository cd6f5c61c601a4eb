/* Part of the stand-ins for the XBRL engine's role and arcrole types (XBRLRoleType, XBRLArcroleType): what both keep
 * (URI, definition, usedOn, static and virtual flags) and show. Equal by URI to one of the same class. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;

public abstract class XBRLRoleOrArcroleType extends XMLFragment {

	private final boolean virtual;
	private boolean isStatic;
	private String uri;
	private String definition;
	final List<XBRLUsedOn> usedOn = new ArrayList<XBRLUsedOn>();

	XBRLRoleOrArcroleType(DTSContainer container, QName name, boolean virtual) {
		super(container, name);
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

	public Iterator<XBRLUsedOn> getUsedOn() {
		return new ArrayList<XBRLUsedOn>(usedOn).iterator();
	}

	public void addUsedOn(QName element) {
		XBRLUsedOn u = new XBRLUsedOn(element);
		if (!usedOn.contains(u))
			usedOn.add(u);
	}

	/** A role made up by the application, not defined by any taxonomy */
	public boolean isVirtual() {
		return virtual;
	}

	/** A role or arcrole defined by the XBRL specifications (known without any schema) */
	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * The text shown for the role or arcrole: with flag 128 its generic label when it has one; otherwise its
	 * definition; otherwise its URI.
	 */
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
		if (o == null || o.getClass() != getClass())
			return false;
		String u = ((XBRLRoleOrArcroleType) o).uri;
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
