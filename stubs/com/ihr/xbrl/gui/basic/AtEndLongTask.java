/* Stand-in for the XBRL engine's AtEndLongTask: the closing GUI step of a long task — restores the
 * container's default cursor. */
package com.ihr.xbrl.gui.basic;

import java.awt.Container;
import java.awt.Cursor;

public class AtEndLongTask implements BackgroundProcessWithGui.GUITask {
	private final Container container;

	public AtEndLongTask(Container container) {
		this.container = container;
	}

	public void runInSwingThread() {
		if (container != null) {
			container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
