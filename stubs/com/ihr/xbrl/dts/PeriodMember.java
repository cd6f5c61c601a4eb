/* Stand-in for the XBRL engine's period member: a column period of a period dimension. */
package com.ihr.xbrl.dts;

public class PeriodMember extends BaseMember<ColumnPeriod> {

	private static final long serialVersionUID = 1L;

	public PeriodMember(ColumnPeriod period, Dimension<?> dimension) {
		super(period, dimension);
	}

	/** The period a fact of the period type has in this column (see ColumnPeriod.toPeriod) */
	public com.ihr.xbrl.om.instance.XBRLPeriod toPeriod(com.ihr.xbrl.om.DTSContainer dts,
			com.ihr.xbrl.om.taxonomy.XBRLItem.PeriodType type, HandleDateStep.InstantMode mode) {
		return value.toPeriod(dts, type, mode);
	}

	@Override
	public String toString() {
		return value == null ? "" : value.getStringColumnPeriod();
	}
}
