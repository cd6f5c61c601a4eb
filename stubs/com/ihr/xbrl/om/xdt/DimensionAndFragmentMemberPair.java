/* Stand-in for the XBRL engine's typed dimension/value pair (com.ihr.xbrl.om.xdt.DimensionAndFragmentMemberPair). */
package com.ihr.xbrl.om.xdt;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;

public class DimensionAndFragmentMemberPair {
	private final QName dimension;
	private final XMLFragment member;

	public DimensionAndFragmentMemberPair(QName dimension, XMLFragment member) {
		this.dimension = dimension;
		this.member = member;
	}

	public QName getDimension() {
		return dimension;
	}

	public XMLFragment getMember() {
		return member;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DimensionAndFragmentMemberPair))
			return false;
		DimensionAndFragmentMemberPair p = (DimensionAndFragmentMemberPair) o;
		return java.util.Objects.equals(dimension, p.dimension)
				&& String.valueOf(member).equals(String.valueOf(p.member));
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(dimension, String.valueOf(member));
	}

	@Override
	public String toString() {
		return dimension + "=" + member;
	}
}
