/* Stand-in for the XBRL engine's numeric item fact: a decimal number (or a fraction) with its unit (unitRef) and its
 * decimals or precision attribute. */
package com.ihr.xbrl.om.instance;

import java.math.BigDecimal;
import java.math.MathContext;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmValue;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

public class XBRLFactNumeric extends XBRLFactItem implements Cloneable {

	public static final QName unitRef = new QName("unitRef");
	public static final QName DECIMALS = new QName("decimals");
	public static final QName PRECISION = new QName("precision");
	public static final QName NUMERATOR = new QName(XBRLInstance.XBRLI_NS, "numerator", "xbrli");
	public static final QName DENOMINATOR = new QName(XBRLInstance.XBRLI_NS, "denominator", "xbrli");
	public static final QName PERCENT_ITEM_TYPE = new QName("http://www.xbrl.org/dtr/type/numeric", "percentItemType");

	private XBRLUnit unit;
	private XBRLNumber.ExactitudeMode mode = XBRLNumber.ExactitudeMode.DECIMALS;
	private int exactitude = XBRLNumber.INF;

	/** A blank numeric fact */
	public XBRLFactNumeric(XBRLFactsList parent, XBRLContext context, XBRLItem item, XBRLUnit unit, boolean add) {
		super(parent, context, item);
		setUnit(unit);
		addTo(parent, add);
	}

	/**
	 * A numeric fact with its value (null leaves it blank), its decimals or precision ({@link XBRLNumber#INF} for
	 * INF) and the lexical form of the value (null writes the number as it is).
	 */
	public XBRLFactNumeric(XBRLFactsList parent, XBRLContext context, XBRLItem item, XBRLUnit unit, Number value,
			int exactitude, XBRLNumber.ExactitudeMode mode, String lexical, boolean add) {
		super(parent, context, item);
		setUnit(unit);
		if (value != null)
			setValue(value, exactitude, mode, lexical);
		else
			setExactitude(mode, exactitude);
		addTo(parent, add);
	}

	// ------------------------------------------------------------------ unit and accuracy

	@Override
	public XBRLUnit getUnit() {
		return unit;
	}

	public void setUnit(XBRLUnit unit) {
		this.unit = unit;
		refreshRefs();
	}

	@Override
	void refreshRefs() {
		super.refreshRefs();
		if (unit != null && unit.getId() != null)
			addAttribute(unitRef, unit.getId());
	}

	public XBRLNumber.ExactitudeMode getFormat() {
		return mode;
	}

	public boolean isDecimals() {
		return mode == XBRLNumber.ExactitudeMode.DECIMALS;
	}

	/** The decimals attribute ("INF" or a number), null when the fact gives its precision */
	public String getDecimals() {
		return isDecimals() ? parseExactitudeValue(exactitude) : null;
	}

	/** The precision attribute ("INF" or a number), null when the fact gives its decimals */
	public String getPrecision() {
		return isDecimals() ? null : parseExactitudeValue(exactitude);
	}

	public int getExactitude() {
		return exactitude;
	}

	public void setExactitude(XBRLNumber.ExactitudeMode mode, int exactitude) {
		this.mode = mode == null ? XBRLNumber.ExactitudeMode.DECIMALS : mode;
		this.exactitude = exactitude;
		refreshAccuracy();
	}

	/** "INF" for the infinite marker, else the number */
	public static String parseExactitudeValue(int value) {
		return value == XBRLNumber.INF ? "INF" : Integer.toString(value);
	}

	/** Reads a decimals/precision attribute value: "INF" gives {@link XBRLNumber#INF} */
	public static int parseExactitudeString(String s) {
		if (s == null || s.trim().equals("INF"))
			return XBRLNumber.INF;
		return Integer.parseInt(s.trim());
	}

	private void refreshAccuracy() {
		removeAttribute(DECIMALS);
		removeAttribute(PRECISION);
		if (!isNil() && isNumber())
			addAttribute(isDecimals() ? DECIMALS : PRECISION, parseExactitudeValue(exactitude));
	}

	// ------------------------------------------------------------------ kind

	/** A plain number (not a fraction) */
	public boolean isNumber() {
		XBRLItem item = getElementDefinition();
		return item == null || !item.isFraction();
	}

	/** The concept's type derives from the DTR percentItemType */
	public boolean isPercent() {
		XBRLItem item = getElementDefinition();
		if (item == null)
			return false;
		XBRLXSDTypeDefinition t = item.getType();
		return t != null && t.isDerivedFrom(PERCENT_ITEM_TYPE);
	}

	// ------------------------------------------------------------------ value

	/** The number with its accuracy; null when blank, nil, a fraction or not a number */
	public XBRLNumber getNumericValue() {
		BigDecimal b = getBigDecimal();
		return b == null ? null : new XBRLNumber(b, mode, exactitude);
	}

	/** The value as written, "" when there is none */
	public String getNumericValueAsString() {
		if (isBlank() || isNil())
			return "";
		return getStringValue().trim();
	}

	public BigDecimal getBigDecimal() {
		if (isBlank() || isNil())
			return null;
		if (!isNumber()) {
			Double d = getFractionValue();
			return d == null ? null : new BigDecimal(d.toString());
		}
		try {
			return new BigDecimal(getStringValue().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A fraction's numerator divided by its denominator, null when it has no such value */
	public Double getFractionValue() {
		if (isBlank() || isNil())
			return null;
		try {
			if (isNumber())
				return Double.valueOf(getStringValue().trim());
			XMLFragment n = null, d = null;
			for (XMLFragment f : getElementList()) {
				if ("numerator".equals(f.getNodeName().getLocalPart()))
					n = f;
				else if ("denominator".equals(f.getNodeName().getLocalPart()))
					d = f;
			}
			if (n == null || d == null)
				return null;
			return Double.valueOf(n.getStringValue().trim()) / Double.valueOf(d.getStringValue().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The number and its lexical form */
	public void setValue(BigDecimal value, String lexical) {
		setValue((Number) value, lexical);
	}

	public void setValue(Number value, String lexical) {
		if (value == null) {
			setValue((XdmValue) null);
			return;
		}
		setValue(lexical != null ? lexical : toPlain(value));
		refreshAccuracy();
	}

	/** A fraction: numerator and denominator */
	public void setValue(Number numerator, int denominator) {
		setValue((String) null);
		setBlank(false);
		addChild(child(NUMERATOR, toPlain(numerator)));
		addChild(child(DENOMINATOR, Integer.toString(denominator)));
		refreshAccuracy();
	}

	public void setValue(XBRLNumber number) {
		if (number == null) {
			setValue((XdmValue) null);
			return;
		}
		setExactitude(number.getMode(), number.getExactitude());
		setValue(number.getBigDecimal().toPlainString());
	}

	/** The number, its decimals or precision, and its lexical form (null writes the number as it is) */
	public void setValue(Number value, int exactitude, XBRLNumber.ExactitudeMode mode, String lexical) {
		setExactitude(mode, exactitude);
		setValue(value, lexical);
	}

	@Override
	public void setNil(boolean nil) {
		super.setNil(nil);
		refreshAccuracy();
	}

	@Override
	public void setValue(String text) {
		super.setValue(text);
		refreshAccuracy();
	}

	@Override
	public void setValue(XdmValue v) {
		super.setValue(v);
		refreshAccuracy();
	}

	private static String toPlain(Number n) {
		if (n instanceof BigDecimal)
			return ((BigDecimal) n).toPlainString();
		if (n instanceof Double || n instanceof Float)
			return new BigDecimal(n.toString(), MathContext.DECIMAL64).stripTrailingZeros().toPlainString();
		return n.toString();
	}

	@Override
	protected boolean duplicateContent(XBRLFact other) {
		XBRLUnit ou = ((XBRLFactNumeric) other).getUnit();
		return super.duplicateContent(other) && (unit == null ? ou == null : unit.equals(ou));
	}

	/** A copy of the fact with the same context, unit and value, in no list */
	@Override
	public XBRLFactNumeric clone() {
		XBRLFactNumeric f = new XBRLFactNumeric(null, getContext(), getElementDefinition(), unit, false);
		copyFactInto(f);
		f.unit = unit;
		f.mode = mode;
		f.exactitude = exactitude;
		return f;
	}
}
