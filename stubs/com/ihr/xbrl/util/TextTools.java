/* Stand-in for the engine class com.ihr.xbrl.util.TextTools: members are those the project calls. */
package com.ihr.xbrl.util;

public class TextTools {
	public static class ClsStringWidthAndLines {
	}
}
