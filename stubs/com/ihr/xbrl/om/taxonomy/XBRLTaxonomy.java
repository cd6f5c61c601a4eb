/* Stand-in for the engine class com.ihr.xbrl.om.taxonomy.XBRLTaxonomy: members are those the project calls. */
package com.ihr.xbrl.om.taxonomy;

public class XBRLTaxonomy {
	public static class LateLoadXBRLTaxonomy {
	}
}
