/* Stand-in for the XBRL engine's concept-name filter: passes the facts of one concept. */
package com.ihr.xbrl.mapper.filters;

import com.ihr.xbrl.om.instance.XBRLFact;

import javax.xml.namespace.QName;

public class XBRLConceptNameFilter extends XBRLFacetFilter {

	private final QName conceptName;

	public XBRLConceptNameFilter(XBRLFilterContext context, QName conceptName) {
		super(context);
		this.conceptName = conceptName;
	}

	public QName getConceptName() {
		return conceptName;
	}

	@Override
	public boolean accept(XBRLFact fact) {
		return fact.getElementDefinition() != null && conceptName.equals(fact.getElementDefinition().getQName());
	}
}
