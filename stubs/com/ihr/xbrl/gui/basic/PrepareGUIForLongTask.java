/* Stand-in for the XBRL engine's PrepareGUIForLongTask: the opening GUI step of a long task — wait cursor on
 * the container, then the given preparation. */
package com.ihr.xbrl.gui.basic;

import java.awt.Container;
import java.awt.Cursor;

public class PrepareGUIForLongTask implements BackgroundProcessWithGui.GUITask {
	private final Container container;
	private final Runnable preparation;

	public PrepareGUIForLongTask(Container container, Runnable preparation) {
		this.container = container;
		this.preparation = preparation;
	}

	public void runInSwingThread() {
		if (container != null) {
			container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		if (preparation != null) {
			preparation.run();
		}
	}
}
