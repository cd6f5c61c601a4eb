/* Stand-in for the XBRL engine's identifier dimension: the entities of the instance as IdentifierMembers. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;

public class IdentifierDimension extends BaseDimension<CompanyKey> {

	public IdentifierDimension(String displayName) {
		super(Dimension.identifierDimension, displayName);
	}

	/** The name of the identifier dimension */
	public static QName getName(Object ignored) {
		return Dimension.identifierDimension;
	}

	@Override
	public DimensionType getType() {
		return DimensionType.IDENTIFIER;
	}

	@Override
	protected Object valueOf(XBRLFactItem fact) {
		return fact.getContext() == null ? null : new CompanyKey(fact.getContext());
	}
}
