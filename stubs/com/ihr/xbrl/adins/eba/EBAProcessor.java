/* Stand-in for the engine class com.ihr.xbrl.adins.eba.EBAProcessor: members are those the project calls. */
package com.ihr.xbrl.adins.eba;

public class EBAProcessor {
	public enum FilingSerializationMode {
	}
}
