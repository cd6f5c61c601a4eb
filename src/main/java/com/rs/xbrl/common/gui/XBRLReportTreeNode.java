/*
 * A tree node that always displays as "XBRL Report", whatever user object it holds.
 */
package com.rs.xbrl.common.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public class XBRLReportTreeNode extends DefaultMutableTreeNode {
	
	private static final long serialVersionUID = -8175509967717862727L;

	@Override
	public String toString() {
		return "XBRL Report";
	}	
}
