/* Stand-in for the XBRL engine's tuple concept (com.ihr.xbrl.om.taxonomy.XBRLTuple): an element declaration in
 * the xbrli:tuple substitution group, with the content model of its complex type. */
package com.ihr.xbrl.om.taxonomy;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.errors.XBRLValidationException;

public class XBRLTuple extends XMLElementDefinition {
	public static final String substitutionGroup = "{http://www.xbrl.org/2003/instance}tuple";

	private XSDComposition composition;

	public XBRLTuple(DTSContainer container) {
		super(container);
	}

	public void setComposition(XSDComposition composition) {
		this.composition = composition;
	}

	/** The content model (all/choice/sequence of element references); an empty sequence when the type has none */
	public XSDComposition getComposition() throws XBRLValidationException {
		if (composition == null) {
			XBRLXSDTypeDefinition t = getType();
			if (t != null && t.getComposition() != null)
				return t.getComposition();
			return new XSDComposition(XSDComposition.SEQUENCE, 1, 1);
		}
		return composition;
	}
}
