/* Stand-in for the engine class com.ihr.xbrl.util.OEM: members are those the project calls. */
package com.ihr.xbrl.util;

public class OEM {
	public static class RSAccess {
	}
}
