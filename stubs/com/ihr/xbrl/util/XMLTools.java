/* Stand-in for the engine class com.ihr.xbrl.util.XMLTools: members are those the project calls. */
package com.ihr.xbrl.util;

public class XMLTools {
	public static class QNameComparatorINSTANCE {
	}
}
