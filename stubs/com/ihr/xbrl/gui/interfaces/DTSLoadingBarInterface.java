/* Stand-in for the XBRL engine's DTSLoadingBarInterface: a progress display for long tasks (message, nested
 * progress sections, an optional stop control). */
package com.ihr.xbrl.gui.interfaces;

public interface DTSLoadingBarInterface {
	/** Shows a message and a detail line (either may be null). */
	void setMessage(String message, String detail);

	/**
	 * Opens a section covering the given percentage of the current section, from the current
	 * position; values set inside it are percentages of the section.
	 */
	void startProgressSection(float percentOfParent);

	/** Closes the current section, moving the position to its end. */
	void endProgressSection();

	/** Progress within the current section, 0 to 100. */
	void setValue(float percent);

	/** The task the stop control stops (null for none). */
	void setStopable(Stopable s);

	void setVisible(boolean visible);

	boolean isVisible();
}
