/* Stand-in for the XBRL engine's HasEnableDisableOpenMenus: an application whose "open" menus can be
 * disabled while a document loads. */
package com.ihr.xbrl.gui.interfaces;

public interface HasEnableDisableOpenMenus {
	void enableOpen();

	void disableOpen();
}
