/* Stand-in for the XBRL engine's explicit dimension/member pair (com.ihr.xbrl.om.xdt.DimensionAndMemberQNamesPair). */
package com.ihr.xbrl.om.xdt;

import javax.xml.namespace.QName;

public class DimensionAndMemberQNamesPair {
	private final QName dimension;
	private final QName member;

	public DimensionAndMemberQNamesPair(QName dimension, QName member) {
		this.dimension = dimension;
		this.member = member;
	}

	public QName getDimension() {
		return dimension;
	}

	public QName getMember() {
		return member;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DimensionAndMemberQNamesPair))
			return false;
		DimensionAndMemberQNamesPair p = (DimensionAndMemberQNamesPair) o;
		return java.util.Objects.equals(dimension, p.dimension) && java.util.Objects.equals(member, p.member);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(dimension, member);
	}

	@Override
	public String toString() {
		return dimension + "=" + member;
	}
}
