/* Part of the stand-in dts package: a domain member (QName) of an explicit XDT dimension. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

public class ExplicitMember extends BaseMember<QName> {

	private static final long serialVersionUID = 1L;

	private final String label;

	public ExplicitMember(QName member, Dimension<?> dimension, String label) {
		super(member, dimension);
		this.label = label;
	}

	@Override
	public String toString() {
		return label != null ? label : value.getLocalPart();
	}
}
