/* Stand-in for the XBRL engine's term of a calculation: a contributing item and its weight. */
package com.ihr.xbrl.om.instance.autocalculation;

import com.ihr.xbrl.om.taxonomy.XBRLItem;

public class Term {

	private final XBRLItem item;
	private final double weight;

	public Term(XBRLItem item, double weight) {
		this.item = item;
		this.weight = weight;
	}

	public XBRLItem getItem() {
		return item;
	}

	public double getWeight() {
		return weight;
	}
}
