/* Stand-in for the XBRL engine's dimension of concepts that is not the primary-items axis (e.g. the concepts of a
 * definition tree shown as an axis); its members are PMembers too. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;

public class DDimension extends BaseDimension<MemberInfo> {

	public DDimension(QName name, String displayName) {
		super(name, displayName);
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
