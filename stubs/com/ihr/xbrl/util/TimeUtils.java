/* Stand-in for the XBRL engine's TimeUtils: XBRL dates carry no time zone, so calendars for them are kept in
 * one fixed zone (UTC) at midnight; plus month lengths and durations between dates. */
package com.ihr.xbrl.util;

import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

public class TimeUtils {
	private static final TimeZone NO_TIME_ZONE = TimeZone.getTimeZone("UTC"); //$NON-NLS-1$

	private TimeUtils() {
	}

	/** The zone calendars for time-zone-less dates are kept in. */
	public static TimeZone getNoTimeZoneTimeZone() {
		return (TimeZone) NO_TIME_ZONE.clone();
	}

	/** The calendar's date (as seen in its own zone) at midnight in the no-time-zone zone. */
	public static GregorianCalendar normalizeTimeZone(GregorianCalendar gc) {
		GregorianCalendar r = new GregorianCalendar(getNoTimeZoneTimeZone());
		r.clear();
		r.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
		if (gc.get(Calendar.ERA) == GregorianCalendar.BC) {
			r.set(Calendar.ERA, GregorianCalendar.BC);
		}
		return r;
	}

	/** Today's (local) date in the no-time-zone zone. */
	public static GregorianCalendar newGregorianCalendar() {
		return normalizeTimeZone(new GregorianCalendar());
	}

	/** A calendar in the no-time-zone zone at the given instant (e.g. a date picked in that zone). */
	public static GregorianCalendar newGregorianCalendar(Date date) {
		GregorianCalendar r = new GregorianCalendar(getNoTimeZoneTimeZone());
		r.setTime(date);
		return r;
	}

	/**
	 * Number of days of a month. The month is 0-based (Calendar.JANUARY...) and may lie outside 0-11:
	 * like a lenient calendar, 12 is January of the next year and -1 December of the year before.
	 */
	public static int getLastMonthDay(int month, int year) {
		int y = year + Math.floorDiv(month, 12);
		int m = Math.floorMod(month, 12);
		return LocalDate.of(y, m + 1, 1).lengthOfMonth();
	}

	/** The xs:duration (years, months, days) from the first date to the second. */
	public static Duration calculateDuration(GregorianCalendar from, GregorianCalendar to) {
		LocalDate a = LocalDate.of(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
		LocalDate b = LocalDate.of(to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
		boolean positive = !b.isBefore(a);
		Period p = positive ? Period.between(a, b) : Period.between(b, a);
		try {
			return DatatypeFactory.newInstance().newDuration(positive, p.getYears(), p.getMonths(), p.getDays(), 0, 0, 0);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
