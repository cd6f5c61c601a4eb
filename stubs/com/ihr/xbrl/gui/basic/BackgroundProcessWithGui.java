/* Stand-in for the engine class com.ihr.xbrl.gui.basic.BackgroundProcessWithGui: members are those the project calls. */
package com.ihr.xbrl.gui.basic;

public class BackgroundProcessWithGui {
	public static class GUITask {
	}
	public static class RunInThisThread {
	}
}
