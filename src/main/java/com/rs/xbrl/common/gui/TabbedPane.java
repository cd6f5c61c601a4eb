package com.rs.xbrl.common.gui;

import javax.swing.Icon;

/**
 * Interface for tabbed panes to identify certain critical methods
 */

public interface TabbedPane {
	/**
	 * Methods a tabbed pane must provide to its container.
	 */
	public void refresh();
	public Icon getIcon();
	public void print();
	public boolean canPrint();
}
