/*
 * Adds negated-label support and a popup menu for each tree path to PaneDataProvider.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public interface PresentationPaneDataProvider extends PaneDataProvider, HasNegatedSupport {
	public JPopupMenu getPresentationJPopupMenu(TreePath path);
}
