/* Stand-in for the XBRL engine's numeric fact value: a decimal number with its decimals or precision
 * (XBRL 2.1 section 4.6.4 to 4.6.7), as the project reads and changes it. */
package com.ihr.xbrl.om.instance;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class XBRLNumber {

	/** Marker the project uses for an infinite accuracy ("INF"). */
	public static final int INF = -95876916;

	public enum ExactitudeMode {
		DECIMALS, PRECISION;

		/** Parses "DECIMALS"/"PRECISION" (any case); anything else gives DECIMALS. */
		public static ExactitudeMode parse(String s) {
			if (s != null && s.trim().equalsIgnoreCase("PRECISION"))
				return PRECISION;
			return DECIMALS;
		}
	}

	private final BigDecimal value;
	private final ExactitudeMode mode;
	private final int exactitude;

	public XBRLNumber(BigDecimal value, ExactitudeMode mode, int exactitude) {
		this.value = value == null ? BigDecimal.ZERO : value;
		this.mode = mode == null ? ExactitudeMode.DECIMALS : mode;
		this.exactitude = exactitude;
	}

	public BigDecimal getBigDecimal() {
		return value;
	}

	public ExactitudeMode getMode() {
		return mode;
	}

	/** The decimals or precision value as given, {@link #INF} for infinite. */
	public int getExactitude() {
		return exactitude;
	}

	/** Decimals given, or inferred from the precision (XBRL 2.1 section 4.6.6). INF gives {@link #INF}. */
	public int getDecimalsRealOrInferred() {
		if (exactitude == INF)
			return INF;
		if (mode == ExactitudeMode.DECIMALS)
			return exactitude;
		if (value.signum() == 0)
			return INF;
		int magnitude = value.precision() - value.scale(); // digits before the point
		return exactitude - magnitude;
	}

	/** Precision given, or inferred from the decimals (XBRL 2.1 section 4.6.6). INF gives {@link #INF}. */
	public int getPrecisionRealOrInferred() {
		if (exactitude == INF)
			return INF;
		if (mode == ExactitudeMode.PRECISION)
			return exactitude;
		if (value.signum() == 0)
			return 0;
		int magnitude = value.precision() - value.scale();
		return Math.max(0, magnitude + exactitude);
	}

	public XBRLNumber multiply(double factor) {
		BigDecimal r = value.multiply(new BigDecimal(Double.toString(factor)), MathContext.DECIMAL64);
		return new XBRLNumber(r.stripTrailingZeros(), mode, exactitude);
	}

	/** Rounds to the given number of decimal places. */
	public XBRLNumber roundTo(int decimals) {
		return new XBRLNumber(value.setScale(decimals, RoundingMode.HALF_UP), mode, exactitude);
	}

	/** Value equality after rounding both sides to the lesser accuracy (XBRL 2.1 c-equal numbers). */
	public boolean eq(XBRLNumber other) {
		if (other == null)
			return false;
		int d1 = getDecimalsRealOrInferred(), d2 = other.getDecimalsRealOrInferred();
		int d = d1 == INF ? d2 : (d2 == INF ? d1 : Math.min(d1, d2));
		if (d == INF)
			return value.compareTo(other.value) == 0;
		return value.setScale(d, RoundingMode.HALF_UP).compareTo(other.value.setScale(d, RoundingMode.HALF_UP)) == 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof XBRLNumber))
			return false;
		XBRLNumber n = (XBRLNumber) o;
		return value.compareTo(n.value) == 0 && mode == n.mode && exactitude == n.exactitude;
	}

	@Override
	public int hashCode() {
		return value.stripTrailingZeros().hashCode() * 31 + mode.hashCode() * 7 + exactitude;
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}
}
