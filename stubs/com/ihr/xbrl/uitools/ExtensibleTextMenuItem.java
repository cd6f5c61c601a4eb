/* Stand-in for the XBRL engine's ExtensibleTextMenuItem: a component that adds its entries to a context menu
 * being built. */
package com.ihr.xbrl.uitools;

import javax.swing.JPopupMenu;

public interface ExtensibleTextMenuItem {
	void createPopupMenu(JPopupMenu menu);
}
