/* Stand-in for the XBRL engine's formula explicit dimension rule in a table rule node
 * (formula:explicitDimension dimension="…" with formula:member/formula:qname). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import javax.xml.namespace.QName;

public class DimensionExplicitRule implements ExplicitDimensionAspectInterface {

	private final QName dimension;
	private final QName member;

	public DimensionExplicitRule(QName dimension, QName member) {
		this.dimension = dimension;
		this.member = member;
	}

	static DimensionExplicitRule read(XMLFragment rule) {
		QName dim = rule.getAttributeQNameValue(TableNS.ATTR_DIMENSION);
		QName mem = null;
		XMLFragment m = TableNS.firstChild(rule, TableNS.FORMULA_NS, "member");
		if (m != null) {
			XMLFragment q = TableNS.firstChild(m, TableNS.FORMULA_NS, "qname");
			if (q != null)
				mem = q.getQNameValue();
		}
		return new DimensionExplicitRule(dim, mem);
	}

	@Override
	public QName getDimension() {
		return dimension;
	}

	/** The member written as a QName in the rule, or null (omitted or computed member). */
	public QName getStaticMember() {
		return member;
	}

	@Override
	public QName getMember(XBRLStructuralTable table) throws XTValidationException {
		if (member == null)
			throw new XTValidationException("The explicit dimension rule for " + dimension + " has no static member");
		return member;
	}

	@Override
	public String toString() {
		return dimension + "=" + member;
	}
}
