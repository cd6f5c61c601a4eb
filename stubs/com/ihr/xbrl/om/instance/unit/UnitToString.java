/* Stand-in for the XBRL engine's unit formatter: a unit's measures as plain text or HTML (a pure unit of a percent
 * item shows as "%"). */
package com.ihr.xbrl.om.instance.unit;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public final class UnitToString {

	private UnitToString() {
	}

	public static String getUnitString(XBRLUnit unit) {
		return getUnitString(unit, null);
	}

	/** "EUR", "EUR/shares", "%" for the pure unit of a percent item, "" for no unit */
	public static String getUnitString(XBRLUnit unit, XBRLItem item) {
		if (unit == null)
			return "";
		if (unit.isPure() && isPercent(item))
			return "%";
		String n = join(unit.getNumerator(), "*");
		if (unit.getDenominator().isEmpty())
			return n;
		return n + "/" + join(unit.getDenominator(), "*");
	}

	public static String getUnitHtml(XBRLUnit unit) {
		return getUnitHtml(unit, null);
	}

	/** The unit as HTML: the numerator over the denominator */
	public static String getUnitHtml(XBRLUnit unit, XBRLItem item) {
		if (unit == null)
			return "<html></html>";
		if (unit.isPure() && isPercent(item))
			return "<html>%</html>";
		if (unit.getDenominator().isEmpty())
			return "<html>" + join(unit.getNumerator(), " &times; ") + "</html>";
		return "<html><sup>" + join(unit.getNumerator(), " &times; ") + "</sup>&frasl;<sub>"
				+ join(unit.getDenominator(), " &times; ") + "</sub></html>";
	}

	private static boolean isPercent(XBRLItem item) {
		return item != null && item.getType() != null && item.getType().isDerivedFrom(XBRLFactNumeric.PERCENT_ITEM_TYPE);
	}

	private static String join(Collection<QName> measures, String sep) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<QName> it = measures.iterator(); it.hasNext();) {
			sb.append(it.next().getLocalPart());
			if (it.hasNext())
				sb.append(sep);
		}
		return sb.toString();
	}
}
