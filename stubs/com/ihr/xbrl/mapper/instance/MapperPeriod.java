/* Stand-in for the XBRL engine's period of a template context (wraps the context's XBRLPeriod). */
package com.ihr.xbrl.mapper.instance;

import com.ihr.xbrl.om.instance.XBRLPeriod;

import java.util.GregorianCalendar;

public class MapperPeriod {

	private final XBRLPeriod period;

	public MapperPeriod(XBRLPeriod period) {
		this.period = period;
	}

	public XBRLPeriod getPeriod() {
		return period;
	}

	public boolean isInstant() {
		return period != null && period.isInstant();
	}

	public boolean isDuration() {
		return period != null && period.isDuration();
	}

	public boolean isForever() {
		return period != null && period.isForever();
	}

	/** 0 the instant, 1 the start, 2 the end of a duration. */
	public GregorianCalendar getRawGregorianCalendarDate(int which) {
		return period == null ? null : period.getRawGregorianCalendarDate(which);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MapperPeriod && java.util.Objects.equals(period, ((MapperPeriod) o).period);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(period);
	}

	@Override
	public String toString() {
		return String.valueOf(period);
	}
}
