/* Stand-in for the XBRL engine's context period (xbrli:period): instant, duration or forever, kept as the
 * lexical dates written in the instance. Index 0 is the instant, 1 the start, 2 the end. Date-only instants
 * and end dates mean the end of that day (XBRL 2.1 section 4.7.2): the "adjusted" calendars are midnight of
 * the following day, the "raw" ones the date as written. */
package com.ihr.xbrl.om.instance;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLValidationException;

import javax.xml.namespace.QName;

public class XBRLPeriod extends XMLFragment {

	public static final QName PERIOD = new QName(XBRLInstance.XBRLI_NS, "period", "xbrli");
	private static final String[] DATE_NAMES = { "instant", "startDate", "endDate" };

	public enum PeriodKind {
		INSTANT, DURATION, FOREVER
	}

	/** Sorts by end (or instant) date, then by start date; forever last. */
	public static final Comparator<XBRLPeriod> TimeSorterInstance = new Comparator<XBRLPeriod>() {
		@Override
		public int compare(XBRLPeriod a, XBRLPeriod b) {
			if (a.isForever() || b.isForever())
				return Boolean.compare(a.isForever(), b.isForever());
			int c = a.getGregorianCalendarDate(a.isInstant() ? 0 : 2)
					.compareTo(b.getGregorianCalendarDate(b.isInstant() ? 0 : 2));
			if (c != 0)
				return c;
			// an instant sorts before a duration ending at the same time
			GregorianCalendar sa = a.isInstant() ? a.getGregorianCalendarDate(0) : a.getGregorianCalendarDate(1);
			GregorianCalendar sb = b.isInstant() ? b.getGregorianCalendarDate(0) : b.getGregorianCalendarDate(1);
			c = sb.compareTo(sa);
			if (c != 0)
				return c;
			return a.toString().compareTo(b.toString());
		}
	};

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final Pattern LEX = Pattern.compile(
			"\\s*(-?\\d{4,})-(\\d{2})-(\\d{2})(?:T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?)?(Z|[+-]\\d{2}:\\d{2})?\\s*");

	private PeriodKind kind;
	private final String[] dates = new String[3];

	/** A forever period. */
	public XBRLPeriod(DTSContainer container) {
		super(container, PERIOD);
		this.kind = PeriodKind.FOREVER;
		rebuild();
	}

	/** A forever period (the flag must be true: a forever period is the only one without dates) */
	public XBRLPeriod(DTSContainer container, boolean forever) {
		this(container);
	}

	/** A forever period */
	public static XBRLPeriod forever(DTSContainer container) {
		return new XBRLPeriod(container);
	}

	/** An instant from its lexical date. */
	public XBRLPeriod(DTSContainer container, String instant) {
		super(container, PERIOD);
		this.kind = PeriodKind.INSTANT;
		dates[0] = check(instant);
		rebuild();
	}

	/** A duration from its lexical start and end dates. */
	public XBRLPeriod(DTSContainer container, String start, String end) {
		super(container, PERIOD);
		this.kind = PeriodKind.DURATION;
		dates[1] = check(start);
		dates[2] = check(end);
		rebuild();
	}

	/** Writes the period's child elements from its dates */
	private void rebuild() {
		removeAllChildren();
		if (kind == PeriodKind.FOREVER) {
			addChild(new XMLFragment(getContainer(), new QName(XBRLInstance.XBRLI_NS, "forever", "xbrli")));
			return;
		}
		for (int i = 0; i < 3; i++) {
			if (dates[i] == null)
				continue;
			XMLFragment f = new XMLFragment(getContainer(), new QName(XBRLInstance.XBRLI_NS, DATE_NAMES[i], "xbrli"));
			f.setValue(dates[i]);
			addChild(f);
		}
	}

	/** An instant on the date of the calendar (as a person reads it); the flags ask for the time and the zone. */
	public XBRLPeriod(DTSContainer container, GregorianCalendar instant, boolean withTime, boolean withTimeZone) {
		this(container, iso8601(instant, withTime, withTimeZone));
	}

	public XBRLPeriod(DTSContainer container, GregorianCalendar start, GregorianCalendar end, boolean withTime,
			boolean withTimeZone) {
		this(container, iso8601(start, withTime, withTimeZone), iso8601(end, withTime, withTimeZone));
	}

	private static String check(String s) {
		if (s == null || !LEX.matcher(s).matches())
			throw new IllegalArgumentException("Not an xs:date or xs:dateTime: " + s);
		return s.trim();
	}

	public PeriodKind getKind() {
		return kind;
	}

	public boolean isInstant() {
		return kind == PeriodKind.INSTANT;
	}

	public boolean isDuration() {
		return kind == PeriodKind.DURATION;
	}

	public boolean isForever() {
		return kind == PeriodKind.FOREVER;
	}

	/** The date as written: 0 instant, 1 start, 2 end; null when the period has none. */
	public String getRawDate(int index) {
		return dates[index];
	}

	public String getDate(int index) {
		return dates[index];
	}

	/** Sets one date (0 instant, 1 start, 2 end) from its lexical form; the kind follows the index. */
	public void setDate(int index, String lexical) throws XBRLValidationException {
		try {
			dates[index] = check(lexical);
		} catch (IllegalArgumentException e) {
			throw new XBRLValidationException(XBRLInstance.ERR_INVALID_VALUE, e.getMessage());
		}
		if (index == 0) {
			kind = PeriodKind.INSTANT;
			dates[1] = dates[2] = null;
		} else {
			kind = PeriodKind.DURATION;
			dates[0] = null;
		}
		rebuild();
	}

	public GregorianCalendar getRawGregorianCalendarDate(int index) {
		return dates[index] == null ? null : iso8601(dates[index], false);
	}

	/** The calendar of a date; a date-only instant or end is moved to the end of its day. */
	public GregorianCalendar getGregorianCalendarDate(int index) {
		return dates[index] == null ? null : iso8601(dates[index], index != 1);
	}

	public Date getRawDateUtil(int index) {
		GregorianCalendar gc = getRawGregorianCalendarDate(index);
		return gc == null ? null : gc.getTime();
	}

	public String getLocalizedPeriodType() {
		switch (kind) {
		case INSTANT:
			return "Instant";
		case DURATION:
			return "Duration";
		default:
			return "Forever";
		}
	}

	public String getFriendlyName() {
		switch (kind) {
		case INSTANT:
			return dates[0];
		case DURATION:
			return dates[1] + " - " + dates[2];
		default:
			return "Forever";
		}
	}

	/** Adds a day (toEndOfDay) or takes one away: between a date as read and the midnight that ends it. */
	public static GregorianCalendar adjust24h(GregorianCalendar gc, boolean toEndOfDay) {
		if (gc == null)
			return null;
		GregorianCalendar r = (GregorianCalendar) gc.clone();
		r.add(Calendar.DAY_OF_MONTH, toEndOfDay ? 1 : -1);
		return r;
	}

	/** The lexical form of a calendar: yyyy-MM-dd, with the time and the zone when asked. */
	public static String iso8601(GregorianCalendar gc, boolean withTime, boolean withTimeZone) {
		StringBuilder sb = new StringBuilder();
		int year = gc.get(Calendar.YEAR);
		if (gc.get(Calendar.ERA) == GregorianCalendar.BC)
			year = 1 - year;
		sb.append(String.format("%04d-%02d-%02d", year, gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DAY_OF_MONTH)));
		if (withTime) {
			sb.append(String.format("T%02d:%02d:%02d", gc.get(Calendar.HOUR_OF_DAY), gc.get(Calendar.MINUTE),
					gc.get(Calendar.SECOND)));
			if (withTimeZone) {
				int off = (gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET)) / 60000;
				if (off == 0)
					sb.append('Z');
				else
					sb.append(String.format("%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60));
			}
		}
		return sb.toString();
	}

	/**
	 * Parses an xs:date or xs:dateTime. With endOfDay, a date without a time becomes midnight of the next day.
	 * A value without a zone is read in UTC.
	 */
	public static GregorianCalendar iso8601(String lexical, boolean endOfDay) {
		Matcher m = LEX.matcher(lexical);
		if (!m.matches())
			throw new IllegalArgumentException("Not an xs:date or xs:dateTime: " + lexical);
		TimeZone tz = UTC;
		String z = m.group(8);
		if (z != null && !z.equals("Z"))
			tz = TimeZone.getTimeZone("GMT" + z);
		GregorianCalendar gc = new GregorianCalendar(tz);
		gc.clear();
		gc.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		if (m.group(4) != null) {
			int h = Integer.parseInt(m.group(4));
			gc.set(Calendar.HOUR_OF_DAY, h);
			gc.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
			gc.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
		} else if (endOfDay) {
			gc.add(Calendar.DAY_OF_MONTH, 1);
		}
		gc.getTimeInMillis();
		return gc;
	}

	@Override
	public XBRLPeriod clone() {
		switch (kind) {
		case INSTANT:
			return new XBRLPeriod(getContainer(), dates[0]);
		case DURATION:
			return new XBRLPeriod(getContainer(), dates[1], dates[2]);
		default:
			return new XBRLPeriod(getContainer());
		}
	}

	/** Equal when of the same kind and at the same points in time. */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XBRLPeriod))
			return false;
		XBRLPeriod p = (XBRLPeriod) o;
		if (kind != p.kind)
			return false;
		for (int i = 0; i < 3; i++) {
			if ((dates[i] == null) != (p.dates[i] == null))
				return false;
			if (dates[i] != null && getGregorianCalendarDate(i).getTimeInMillis() != p.getGregorianCalendarDate(i)
					.getTimeInMillis())
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		long h = kind.hashCode();
		for (int i = 0; i < 3; i++)
			if (dates[i] != null)
				h = h * 31 + getGregorianCalendarDate(i).getTimeInMillis();
		return Objects.hashCode(h);
	}

	/** The friendly name (the XML text is toXMLString(false)) */
	@Override
	public String toString() {
		return getFriendlyName();
	}
}
