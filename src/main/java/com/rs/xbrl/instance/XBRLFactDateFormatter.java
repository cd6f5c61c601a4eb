package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.util.TimeUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.text.DateFormatter;
import javax.swing.text.DocumentFilter;

import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.ValidationException;
import net.sf.saxon.value.DateValue;

/**
 * 
 * Formatter used to edit a Date fact. It manages the Fact itself not only the object representation of the Fact.
 *
 */
public class XBRLFactDateFormatter extends DateFormatter {

	/**
	 * Default version identifier.
	 */
	private static final long serialVersionUID = 6453928078609744240L;
	/**
	 * Fact to be edited.
	 */
	private XBRLFactNonNumeric fact;
	/**
	 * Date format used while editing or parsing facts.
	 */
	private static SimpleDateFormat dateFormat;

	static {
		// One format is shared by every instance and by getDateFormat callers. SimpleDateFormat
		// keeps mutable state, so use it from one thread at a time.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd") {  //$NON-NLS-1$
			/**
			 * Own version identifier
			 */
			private static final long serialVersionUID = 3082522897877851475L;
			// Returns null instead of throwing when the text cannot be parsed
			@Override
			public Object parseObject(String source) throws ParseException {
				// Parsing stops at the first character that does not fit the pattern, so
				// "yyyy-MM-dd" followed by extra text yields just the date.
				return parseObject(source, new ParsePosition(0));
			}

		};
		dateFormat.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
	}
	
	/**
	 * Gets the SimpleDateFormat used to edit/parse dates
	 * 
	 * @return The SimpleDateFormat used to edit/parse dates
	 */
	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Creates a new XBRLFactDateFormatter
	 * 
	 * @param fact
	 */
	public XBRLFactDateFormatter(XBRLFactNonNumeric fact) {
		this.fact = fact;
		setCommitsOnValidEdit(true);

		// Every new formatter resets the shared time zone, undoing any change a caller made
		// through getDateFormat.
		dateFormat.setTimeZone(TimeUtils.getNoTimeZoneTimeZone());
		setFormat(dateFormat);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		if (fact != null) {
			try {
				String fixed = fact.getElementDefinition().getFixed();
				if (fixed == null || fixed.isEmpty()) {
					// "nil" is handled before parsing because it is not a date; the stored value
					// is kept.
					if ("nil".equals(text)) { //$NON-NLS-1$
						fact.setNil(true);
						fact.setBlank(false);
						return fact;
					}
					// When the result is not a Date, for example for empty text, the stored value
					// is left unchanged.
					Object result = super.stringToValue(text);
					if (result instanceof Date) {
						// Milliseconds are zeroed and the offset is passed in minutes: a
						// ZONE_OFFSET of 3600000 ms gives 60.
						GregorianCalendar calendar = TimeUtils.normalizeTimeZone(new GregorianCalendar());
						calendar.setTime((Date) result);
						calendar.set(Calendar.MILLISECOND, 0);

						fact.setValue(new DateValue(calendar, calendar.get(Calendar.ZONE_OFFSET)/60000));
					}
					// Checked after parsing, so empty text marks the fact blank but does not clear
					// its previous value.
					if ("".equals(text)) { //$NON-NLS-1$
						fact.setBlank(true);
					}	
				}
				else {
					try {
						// A fixed value replaces the typed text; a fixed string that is not a
						// valid date becomes a ParseException.
						fact.setValue(new DateValue(fixed.subSequence(0, fixed.length())));
					} catch (ValidationException e) {
						throw new ParseException("Fixed value " + fixed + " cannot be parsed to a DateValue", 0);  //$NON-NLS-1$ //$NON-NLS-2$
					}
					fact.setBlank(false);
				}
				return fact;
			}
			catch (RuntimeException re) {
				Throwable cause = re.getCause();
				if (cause instanceof XPathException) {
					throw new ParseException(cause.getMessage(), 0);
				}
				else {
					throw re;
				}
			}
		}
		else {
			throw new ParseException("Fact is null", 0); //$NON-NLS-1$
		}
	}
	
	@Override
	public String valueToString(Object object) throws ParseException {
		if (object instanceof XBRLFactNonNumeric) {
			XBRLFactNonNumeric fact = (XBRLFactNonNumeric) object;
			// Blank is checked before nil, so a fact that is both shows as empty.
			if (fact.isBlank()) {
				return ""; //$NON-NLS-1$
			}
			else if (fact.isNil()) {
				return "nil"; //$NON-NLS-1$
			}
			else {
				XdmValue value = fact.getValue();
				if (value != null) {
					Sequence current = value.getUnderlyingValue();
					if (current instanceof DateValue) {
						// Date values are shown through the shared yyyy-MM-dd format; any other
						// value shows as its own string.
						return super.valueToString(((DateValue)current).getCalendar().getTime());
					}
					else {
						return fact.getStringValue();
					}
				}
				else {
					return fact.getStringValue();
				}
			}
		}
		else if (object == null) {
			return ""; //$NON-NLS-1$
		}
		else {
			throw new ParseException("object is not XBRLFactNonNumeric", 0); //$NON-NLS-1$
		}
	}

	@Override
	protected DocumentFilter getDocumentFilter() {
		return new NothingPassDocumentFilter();
	}
	
}
