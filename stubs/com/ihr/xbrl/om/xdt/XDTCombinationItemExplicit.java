/* Stand-in for the XBRL engine's explicit-dimension item of a valid combination
 * (com.ihr.xbrl.om.xdt.XDTCombinationItemExplicit): the member of the dimension. */
package com.ihr.xbrl.om.xdt;

import javax.xml.namespace.QName;

public class XDTCombinationItemExplicit extends XDTCombinationItemHead {
	private final QName value;

	public XDTCombinationItemExplicit(XDTDimensionUse use, QName value) {
		super(use);
		this.value = value;
	}

	public QName getValue() {
		return value;
	}
}
