/* Stand-in for the XBRL engine's instant period dimension: the instant periods of the instance as PeriodMembers. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLPeriod;

public class PeriodDimensionInstant extends BaseDimension<ColumnPeriod> {

	public PeriodDimensionInstant(String displayName) {
		super(Dimension.periodDimensionInstant, displayName);
	}

	/** The name of the instant period dimension */
	public static QName getName(Object ignored) {
		return Dimension.periodDimensionInstant;
	}

	@Override
	public int getSuggestedInitialPosition(QName primaryItem) {
		return 1;
	}

	@Override
	public DimensionType getType() {
		return DimensionType.PERIOD;
	}

	@Override
	protected Object valueOf(XBRLFactItem fact) {
		XBRLPeriod p = fact.getContext() == null ? null : fact.getContext().getPeriod();
		return p == null || !p.isInstant() ? null : new ColumnPeriod(null, p);
	}
}
