/* Stand-in for the XBRL engine's time filter: passes the items whose period lies within [start, end] (an instant on
 * a day of the range, a duration inside it). */
package com.ihr.xbrl.mapper.filters;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLPeriod;

import java.util.GregorianCalendar;

public class XBRLTimeFilter extends XBRLFacetFilter {

	private final GregorianCalendar dateStart;
	private final GregorianCalendar dateEnd;

	public XBRLTimeFilter(XBRLFilterContext context, GregorianCalendar dateStart, GregorianCalendar dateEnd) {
		super(context);
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
	}

	public GregorianCalendar getDateStart() {
		return dateStart;
	}

	public GregorianCalendar getDateEnd() {
		return dateEnd;
	}

	private static long day(GregorianCalendar c) {
		return c.get(GregorianCalendar.YEAR) * 10000L + (c.get(GregorianCalendar.MONTH) + 1) * 100L + c.get(GregorianCalendar.DAY_OF_MONTH);
	}

	private boolean within(GregorianCalendar c) {
		return c != null && day(c) >= day(dateStart) && day(c) <= day(dateEnd);
	}

	@Override
	public boolean accept(XBRLFact fact) {
		if (!(fact instanceof XBRLFactItem))
			return false;
		XBRLContext c = ((XBRLFactItem) fact).getContext();
		XBRLPeriod p = c == null ? null : c.getPeriod();
		if (p == null)
			return false;
		if (p.isInstant())
			return within(p.getRawGregorianCalendarDate(0));
		if (p.isDuration())
			return within(p.getRawGregorianCalendarDate(1)) && within(p.getRawGregorianCalendarDate(2));
		return false;
	}
}
