/* Stand-in for the XBRL engine's HasLoadingBar: an application with a loading bar for long tasks. */
package com.ihr.xbrl.gui.interfaces;

public interface HasLoadingBar {
	DTSLoadingBarInterface getLoadingBar();
}
