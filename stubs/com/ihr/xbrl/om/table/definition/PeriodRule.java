/* Stand-in for the XBRL engine's formula period rule in a table rule node (formula:period with formula:instant
 * value, formula:duration start/end or formula:forever; values written as date literals). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.formula.errors.XFValidationException;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class PeriodRule implements PeriodAspectInterface {

	private final DTSContainer dts;
	private final String instant, start, end;

	public PeriodRule(DTSContainer dts, String instant, String start, String end) {
		this.dts = dts;
		this.instant = instant;
		this.start = start;
		this.end = end;
	}

	static PeriodRule read(XMLFragment rule) {
		XMLFragment i = TableNS.firstChild(rule, TableNS.FORMULA_NS, "instant");
		XMLFragment d = TableNS.firstChild(rule, TableNS.FORMULA_NS, "duration");
		return new PeriodRule(rule.getContainer(),
				i == null ? null : TableNS.literal(TableNS.attribute(i, TableNS.ATTR_VALUE)),
				d == null ? null : TableNS.literal(TableNS.attribute(d, TableNS.ATTR_START)),
				d == null ? null : TableNS.literal(TableNS.attribute(d, TableNS.ATTR_END)));
	}

	private static GregorianCalendar date(String s) throws XFValidationException {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(s).toGregorianCalendar();
		} catch (IllegalArgumentException | DatatypeConfigurationException e) {
			throw new XFValidationException("Not a date: " + s);
		}
	}

	@Override
	public XBRLPeriod getPeriod(XBRLStructuralTable table) throws XFValidationException {
		if (instant != null)
			return new XBRLPeriod(dts, date(instant), false, false);
		if (start != null && end != null)
			return new XBRLPeriod(dts, date(start), date(end), false, false);
		return null;
	}
}
