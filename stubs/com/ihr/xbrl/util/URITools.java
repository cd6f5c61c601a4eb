/* Stand-in for the engine class com.ihr.xbrl.util.URITools: members are those the project calls. */
package com.ihr.xbrl.util;

public class URITools {
	public static class URItoFileString {
	}
}
