/* Stand-in for the XBRL engine's typed-dimension item of a valid combination
 * (com.ihr.xbrl.om.xdt.XDTCombinationItemImplicit): any value of the typed domain element. */
package com.ihr.xbrl.om.xdt;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class XDTCombinationItemImplicit extends XDTCombinationItemHead {

	public XDTCombinationItemImplicit(XDTDimensionUse use) {
		super(use);
	}

	/** The typed domain element */
	public XMLElementDefinition getElement() {
		return getDimensionUse().getDimension().getTypedElement();
	}
}
