/* Stand-in for the engine class com.ihr.xbrl.dts.KeysForFactsProvider: members are those the project calls. */
package com.ihr.xbrl.dts;

public class KeysForFactsProvider {
	public static class ReferenciableFact {
	}
}
