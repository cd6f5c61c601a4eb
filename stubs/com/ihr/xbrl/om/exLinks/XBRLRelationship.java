/* Stand-in for the engine class com.ihr.xbrl.om.exLinks.XBRLRelationship: members are those the project calls. */
package com.ihr.xbrl.om.exLinks;

public interface XBRLRelationship {
	public static class OrderComparator2 {
	}
}
