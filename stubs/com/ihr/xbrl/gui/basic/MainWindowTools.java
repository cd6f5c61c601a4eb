/* Stand-in for the XBRL engine's MainWindowTools: keeps a saved window position on a visible screen. */
package com.ihr.xbrl.gui.basic;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

public class MainWindowTools {
	private MainWindowTools() {
	}

	/**
	 * Returns the point unchanged when it lies on one of the screens, otherwise the origin of the
	 * default screen (a window saved on a monitor that is gone comes back into view).
	 */
	public static Point checkVisible(Point p) {
		if (p == null || GraphicsEnvironment.isHeadless()) {
			return new Point(0, 0);
		}
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (GraphicsDevice gd : ge.getScreenDevices()) {
			Rectangle r = gd.getDefaultConfiguration().getBounds();
			if (r.contains(p)) {
				return p;
			}
		}
		Rectangle r = ge.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
		return new Point(r.x, r.y);
	}
}
