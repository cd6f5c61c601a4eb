/* Stand-in for the engine class com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition: members are those the project calls. */
package com.ihr.xbrl.om.taxonomy;

public class XBRLXSDTypeDefinition {
	public static class ClsIgnoreAllReceiver {
	}
	public static class ITAescapedItemType {
	}
	public static class QNameItemType {
	}
}
