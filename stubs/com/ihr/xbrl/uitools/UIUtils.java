/* Stand-in for the XBRL engine's UIUtils: small window-placement helpers. */
package com.ihr.xbrl.uitools;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class UIUtils {
	private UIUtils() {
	}

	/** Places and sizes a window, keeping it on the screen (the size shrinks to fit). */
	public static void setDlgBounds(Window w, Point location, int width, int height) {
		int x = location == null ? 0 : location.x;
		int y = location == null ? 0 : location.y;
		if (!GraphicsEnvironment.isHeadless()) {
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			width = Math.min(width, screen.width);
			height = Math.min(height, screen.height);
			x = Math.max(screen.x, Math.min(x, screen.x + screen.width - width));
			y = Math.max(screen.y, Math.min(y, screen.y + screen.height - height));
		}
		w.setBounds(x, y, width, height);
	}
}
