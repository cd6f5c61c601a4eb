/* Stand-in for the XBRL engine's column period: the period a column of a traditional view shows: an instant, a
 * duration (start, end) or forever. Calendars are the points in time: an instant or end given as a date is the
 * midnight that ends that day (as XBRLPeriod.getGregorianCalendarDate gives it); a start is the midnight that
 * begins its day. */
package com.ihr.xbrl.dts;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Objects;

import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.instance.XBRLPeriod;

public class ColumnPeriod implements Comparable<ColumnPeriod> {

	/** Sorts by end (instants: the instant), then by start; forever last */
	public static final Comparator<ColumnPeriod> COLUMN_PERIOD_END_COMPARATOR = new Comparator<ColumnPeriod>() {
		@Override
		public int compare(ColumnPeriod a, ColumnPeriod b) {
			if (a.isForever() || b.isForever())
				return Boolean.compare(a.isForever(), b.isForever());
			int c = Long.compare(a.end.getTimeInMillis(), b.end.getTimeInMillis());
			if (c != 0)
				return c;
			c = Long.compare(b.start.getTimeInMillis(), a.start.getTimeInMillis());
			return c != 0 ? c : Boolean.compare(a.isInstant(), b.isInstant());
		}
	};

	private final HasBoySupport boy;
	private final XBRLPeriod.PeriodKind kind;
	private final GregorianCalendar start;
	private final GregorianCalendar end;

	/** An instant (start and end the same calendar, or equal) or a duration from start to end */
	public ColumnPeriod(HasBoySupport boy, GregorianCalendar start, GregorianCalendar end) {
		this.boy = boy;
		boolean instant = start == end || start.getTimeInMillis() == end.getTimeInMillis();
		this.kind = instant ? XBRLPeriod.PeriodKind.INSTANT : XBRLPeriod.PeriodKind.DURATION;
		this.start = copy(start);
		this.end = copy(end);
	}

	/** A standard duration beginning at start: one year (1, -4), half (18), quarter (19) or month (2) */
	public ColumnPeriod(HasBoySupport boy, GregorianCalendar start, int dateStep) {
		this.boy = boy;
		this.kind = XBRLPeriod.PeriodKind.DURATION;
		this.start = copy(start);
		GregorianCalendar e = copy(start);
		switch (dateStep) {
		case 18:
			e.add(Calendar.MONTH, 6);
			break;
		case 19:
			e.add(Calendar.MONTH, 3);
			break;
		case 2:
			e.add(Calendar.MONTH, 1);
			break;
		default:
			e.add(Calendar.YEAR, 1);
		}
		this.end = e;
	}

	/** The column of a context period */
	public ColumnPeriod(HasBoySupport boy, XBRLPeriod period) {
		this.boy = boy;
		this.kind = period.getKind();
		switch (kind) {
		case INSTANT:
			start = period.getGregorianCalendarDate(0);
			end = copy(start);
			break;
		case DURATION:
			start = period.getGregorianCalendarDate(1);
			end = period.getGregorianCalendarDate(2);
			break;
		default:
			start = null;
			end = null;
		}
	}

	private static GregorianCalendar copy(GregorianCalendar gc) {
		return gc == null ? null : (GregorianCalendar) gc.clone();
	}

	public HasBoySupport getBoySupport() {
		return boy;
	}

	/** The start (for an instant: the instant); null for forever */
	public GregorianCalendar getStart() {
		return copy(start);
	}

	/** The end (for an instant: the instant); null for forever */
	public GregorianCalendar getEnd() {
		return copy(end);
	}

	public boolean isInstant() {
		return kind == XBRLPeriod.PeriodKind.INSTANT;
	}

	public boolean isDuration() {
		return kind == XBRLPeriod.PeriodKind.DURATION;
	}

	public boolean isForever() {
		return kind == XBRLPeriod.PeriodKind.FOREVER;
	}

	/** True when the period lies within this column, boundaries included (an instant column: the same instant) */
	public boolean containsIncl(XBRLPeriod p) {
		if (p == null)
			return false;
		if (isForever() || p.isForever())
			return isForever() && p.isForever();
		ColumnPeriod c = new ColumnPeriod(boy, p);
		if (isInstant())
			return c.isInstant() && c.end.getTimeInMillis() == end.getTimeInMillis();
		return c.start.getTimeInMillis() >= start.getTimeInMillis() && c.end.getTimeInMillis() <= end.getTimeInMillis();
	}

	/** True when the period is exactly this column (same kind, same points in time) */
	public boolean containsExcl(XBRLPeriod p) {
		return p != null && equals(new ColumnPeriod(boy, p));
	}

	/** True when the point in time is in this duration (after the start, up to the end) or is this instant */
	public boolean containsDate(GregorianCalendar date) {
		if (date == null || isForever())
			return isForever();
		long t = date.getTimeInMillis();
		if (isInstant())
			return t == end.getTimeInMillis();
		return t > start.getTimeInMillis() && t <= end.getTimeInMillis();
	}

	/** True when the column ends at the point in time */
	public boolean isEnd(GregorianCalendar date) {
		return date != null && end != null && date.getTimeInMillis() == end.getTimeInMillis();
	}

	private static String day(GregorianCalendar gc, boolean endOfDay) {
		return XBRLPeriod.iso8601(endOfDay ? XBRLPeriod.adjust24h(gc, false) : gc, false, false);
	}

	/** "2020-12-31", "2020-01-01 - 2020-12-31" or "Forever" */
	public String getStringColumnPeriod() {
		if (isForever())
			return "Forever";
		if (isInstant())
			return day(end, true);
		return day(start, false) + " - " + day(end, true);
	}

	/** With sameEnd, a duration shows only its start ("from 2020-01-01") */
	public String getStringColumnPeriod(boolean sameEnd) {
		if (sameEnd && isDuration())
			return "from " + day(start, false);
		return getStringColumnPeriod();
	}

	/** The kind and the dates, with the length of a duration in months when it is whole months */
	public String getStringColumnPeriodExtended() {
		if (isForever())
			return "Forever";
		if (isInstant())
			return "Instant " + day(end, true);
		int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH)
				- start.get(Calendar.MONTH);
		boolean whole = end.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
		return "Duration " + day(start, false) + " to " + day(end, true) + (whole ? " (" + months + " months)" : "");
	}

	/**
	 * The period a fact of the period type has in this column: an instant item in a duration column is at its end
	 * (EOP, ANY) or at its beginning (BOP: the end of the day before the start); dates only.
	 */
	public XBRLPeriod toPeriod(com.ihr.xbrl.om.DTSContainer dts, com.ihr.xbrl.om.taxonomy.XBRLItem.PeriodType type,
			HandleDateStep.InstantMode mode) {
		if (isDuration() && type == com.ihr.xbrl.om.taxonomy.XBRLItem.PeriodType.INSTANT) {
			if (mode == HandleDateStep.InstantMode.BOP)
				return new XBRLPeriod(dts, day(start, true));
			if (mode == HandleDateStep.InstantMode.EPY)
				return new XBRLPeriod(dts, String.format("%04d-12-31", XBRLPeriod.adjust24h(end, false).get(Calendar.YEAR) - 1));
			return new XBRLPeriod(dts, day(end, true));
		}
		return toPeriod(dts);
	}

	/** The period a context of this column has (dates only) */
	public XBRLPeriod toPeriod(com.ihr.xbrl.om.DTSContainer dts) {
		if (isForever())
			return new XBRLPeriod(dts);
		if (isInstant())
			return new XBRLPeriod(dts, day(end, true));
		return new XBRLPeriod(dts, day(start, false), day(end, true));
	}

	@Override
	public int compareTo(ColumnPeriod o) {
		return COLUMN_PERIOD_END_COMPARATOR.compare(this, o);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ColumnPeriod))
			return false;
		ColumnPeriod c = (ColumnPeriod) o;
		if (kind != c.kind)
			return false;
		if (isForever())
			return true;
		return start.getTimeInMillis() == c.start.getTimeInMillis() && end.getTimeInMillis() == c.end.getTimeInMillis();
	}

	@Override
	public int hashCode() {
		return isForever() ? kind.hashCode()
				: Objects.hash(kind, start.getTimeInMillis(), end.getTimeInMillis());
	}

	@Override
	public String toString() {
		return getStringColumnPeriod();
	}
}
