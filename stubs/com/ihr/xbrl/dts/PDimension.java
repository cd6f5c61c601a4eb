/* Stand-in for the XBRL engine's primary-items dimension: the concepts of a role as a tree of PMembers. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLFactItem;

public class PDimension extends BaseDimension<MemberInfo> {

	public PDimension(String displayName) {
		super(Dimension.primaryItemsDimension, displayName);
	}

	@Override
	public boolean isPrimary() {
		return true;
	}

	@Override
	public int getSuggestedInitialPosition(javax.xml.namespace.QName primaryItem) {
		return 0;
	}

	@Override
	public DimensionType getType() {
		return DimensionType.PRIMARY;
	}

	@Override
	protected Object valueOf(XBRLFactItem fact) {
		return new MemberInfo(fact.getElementDefinition());
	}
}
