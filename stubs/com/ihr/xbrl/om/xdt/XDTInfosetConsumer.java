/* Stand-in for the XBRL engine's dimensional infoset (com.ihr.xbrl.om.xdt.XDTInfosetConsumer): the primary items of
 * the DTS with their dimensional combinations, over an XDTProcessor. */
package com.ihr.xbrl.om.xdt;

import java.util.Iterator;

import javax.xml.namespace.QName;

public class XDTInfosetConsumer {
	private final XDTProcessor xdt;

	public XDTInfosetConsumer(XDTProcessor xdt) {
		this.xdt = xdt;
	}

	public XDTProcessor getXdt() {
		return xdt;
	}

	/** The names of the primary items */
	public Iterator<QName> getPrimaryItems() {
		return xdt.getPrimaryItemNames();
	}

	/** The primary item's dimensional view, or null when the item has no hypercube */
	public XDTDimensionalPrimaryItem getPrimaryItem(QName name) {
		XDTPrimaryItem p = xdt.getPrimaryItem(name);
		return p == null ? null : new XDTDimensionalPrimaryItem(p);
	}
}
