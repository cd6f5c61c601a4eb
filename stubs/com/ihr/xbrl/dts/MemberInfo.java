/* Stand-in for the XBRL engine's concept member value: the concept (primary item) a member of a primary-items
 * dimension stands for. */
package com.ihr.xbrl.dts;

import java.io.Serializable;
import java.util.Objects;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final transient XMLElementDefinition item;

	public MemberInfo(XMLElementDefinition item) {
		this.item = item;
	}

	public XMLElementDefinition getItem() {
		return item;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MemberInfo && Objects.equals(item, ((MemberInfo) o).item);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(item);
	}

	/** The concept's label (standard role), or its name */
	@Override
	public String toString() {
		if (item == null)
			return "";
		LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
		String l = lp == null ? null : lp.getLabel(item);
		return l != null ? l : item.getName();
	}
}
