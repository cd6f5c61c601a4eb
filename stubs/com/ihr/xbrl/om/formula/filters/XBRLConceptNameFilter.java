/* Stand-in for the XBRL engine's concept-name filter (com.ihr.xbrl.om.formula.filters.XBRLConceptNameFilter): a
 * cf:conceptName filter with its concept QNames. */
package com.ihr.xbrl.om.formula.filters;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;

public class XBRLConceptNameFilter extends XBRLFormulaFilterBase {
	public static final String CF_NS = "http://xbrl.org/2008/filter/concept";

	public XBRLConceptNameFilter(XBRLExtendedLink link, QName elementName) {
		super(link, elementName);
	}

	/** The concept names of the filter (cf:concept/cf:qname) */
	public List<QName> getConceptNames() {
		List<QName> l = new ArrayList<QName>();
		for (XMLFragment c : getElementList())
			for (XMLFragment q : c.getElementList())
				if ("qname".equals(q.getNodeName().getLocalPart()))
					l.add(q.getQNameValue());
		return l;
	}

	/** "Concept name: " followed by the concept names, prefix:local */
	public String getFriendlyName() {
		StringBuilder sb = new StringBuilder("Concept name: ");
		boolean first = true;
		for (QName q : getConceptNames()) {
			if (!first)
				sb.append(", ");
			first = false;
			sb.append(q.getPrefix() == null || q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ":" + q.getLocalPart());
		}
		return sb.toString();
	}
}
