/* Stand-in for the XBRL engine's Stopable: a task a loading bar's stop control can stop. */
package com.ihr.xbrl.gui.interfaces;

public interface Stopable {
	void stop();

	/** Tells the task which bar shows it (null when none does). */
	void registerBar(DTSLoadingBarInterface bar);
}
