/* Stand-in for the XBRL engine's AppContext: the running application object and its loading bar, shared statically. */
package com.ihr.xbrl.gui.basic;

import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;

public class AppContext {
	private static Object application = null;
	private static DTSLoadingBarInterface bar = null;

	private AppContext() {
	}

	public static Object getApplication() {
		return application;
	}

	public static void setApplication(Object app) {
		application = app;
	}

	public static DTSLoadingBarInterface getBar() {
		return bar;
	}

	public static void setBar(DTSLoadingBarInterface newBar) {
		bar = newBar;
	}

	/** The plain edition: never the reduced "express" one. */
	public static boolean isExpress() {
		return false;
	}
}
