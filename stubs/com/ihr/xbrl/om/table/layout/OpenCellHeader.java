/* Stand-in for the XBRL engine's header cell of an open (aspect) node: its values come from the facts. */
package com.ihr.xbrl.om.table.layout;

import com.ihr.xbrl.om.table.definition.XBRLOpenDefinitionNode;

public class OpenCellHeader extends CellHeader {

	public OpenCellHeader(XBRLOpenDefinitionNode node, String label) {
		super(node, label);
	}
}
