/* Stand-in for the engine class com.ihr.xbrl.util.XBRLFileViewClass: members are those the project calls. */
package com.ihr.xbrl.util;

public class XBRLFileViewClass {
	public static class FilenameFilter {
	}
}
