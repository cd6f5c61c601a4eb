/*
 * Declares what the calculation pane needs from its host, including right-click menus.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public interface CalculationPaneDataProvider extends PaneDataProvider, HasNegatedSupport {
	public JPopupMenu getCalculationJPopupMenu(TreePath selectedPath);
}
