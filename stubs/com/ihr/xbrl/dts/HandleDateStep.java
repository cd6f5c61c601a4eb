/* Stand-in for the engine class com.ihr.xbrl.dts.HandleDateStep: members are those the project calls. */
package com.ihr.xbrl.dts;

public interface HandleDateStep {
	public enum InstantMode {
	}
}
