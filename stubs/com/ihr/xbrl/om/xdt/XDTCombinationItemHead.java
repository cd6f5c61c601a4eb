/* Stand-in for the XBRL engine's item of a valid dimensional combination (com.ihr.xbrl.om.xdt.XDTCombinationItemHead):
 * the dimension it sets. */
package com.ihr.xbrl.om.xdt;

import javax.xml.namespace.QName;

public abstract class XDTCombinationItemHead {
	private final XDTDimensionUse dimensionUse;

	protected XDTCombinationItemHead(XDTDimensionUse dimensionUse) {
		this.dimensionUse = dimensionUse;
	}

	public XDTDimensionUse getDimensionUse() {
		return dimensionUse;
	}

	public QName getDimensionName() {
		return dimensionUse.getDimension().getQName();
	}
}
