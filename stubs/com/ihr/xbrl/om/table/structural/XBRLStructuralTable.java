/* Stand-in for the XBRL engine's structural table: the resolved form of a table definition against which the
 * aspect rules are evaluated. The plain stand-in evaluates only static rule values, so it just carries the table. */
package com.ihr.xbrl.om.table.structural;

import com.ihr.xbrl.om.table.definition.XBRLTable;

public class XBRLStructuralTable {

	private final XBRLTable table;

	public XBRLStructuralTable(XBRLTable table) {
		this.table = table;
	}

	public XBRLTable getTable() {
		return table;
	}
}
