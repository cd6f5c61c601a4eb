/* Stand-in for the XBRL engine's formula concept rule in a table rule node (formula:concept/formula:qname). */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import javax.xml.namespace.QName;

public class ConceptRule implements ConceptAspectInterface {

	private final QName concept;

	public ConceptRule(QName concept) {
		this.concept = concept;
	}

	/** Reads a formula:concept element. */
	static ConceptRule read(XMLFragment rule) {
		XMLFragment q = TableNS.firstChild(rule, TableNS.FORMULA_NS, "qname");
		return new ConceptRule(q == null ? null : q.getQNameValue());
	}

	@Override
	public QName getConcept(XBRLStructuralTable table) throws XTValidationException {
		if (concept == null)
			throw new XTValidationException("The concept rule has no static concept name");
		return concept;
	}

	@Override
	public String toString() {
		return String.valueOf(concept);
	}
}
