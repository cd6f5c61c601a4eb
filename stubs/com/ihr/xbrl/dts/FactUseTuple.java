/* Stand-in for the XBRL engine's use of a tuple fact in a view. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;

public class FactUseTuple extends FactUse {

	private final XBRLTuple tuple;

	public FactUseTuple(XBRLFactsList parent, XBRLTuple tuple, int rowNumber) {
		super(parent, rowNumber);
		this.tuple = tuple;
	}

	@Override
	public XBRLTuple getItem() {
		return tuple;
	}
}
