/* Stand-in for the XBRL engine's duration period dimension: the duration periods of the instance as PeriodMembers. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLPeriod;

public class PeriodDimensionDuration extends BaseDimension<ColumnPeriod> {

	public PeriodDimensionDuration(String displayName) {
		super(Dimension.periodDimensionDuration, displayName);
	}

	/** The name of the duration period dimension */
	public static QName getName(Object ignored) {
		return Dimension.periodDimensionDuration;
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
		return p == null || !p.isDuration() ? null : new ColumnPeriod(null, p);
	}
}
