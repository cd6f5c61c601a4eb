/* Stand-in for the XBRL engine's fact use: where a fact (or a new one) goes in a view: its concept and the list
 * (instance root or tuple) it is in. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public abstract class FactUse {

	private final XBRLFactsList parent;
	private final int rowNumber;

	protected FactUse(XBRLFactsList parent, int rowNumber) {
		this.parent = parent;
		this.rowNumber = rowNumber;
	}

	public abstract XMLElementDefinition getItem();

	/** The list the fact is (or would be) in */
	public XBRLFactsList getParentXBRL() {
		return parent;
	}

	public int getRowNumber() {
		return rowNumber;
	}
}
