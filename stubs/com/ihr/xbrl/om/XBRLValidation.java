/* Stand-in for the engine class com.ihr.xbrl.om.XBRLValidation: members are those the project calls. */
package com.ihr.xbrl.om;

public class XBRLValidation {
	public enum Direction {
	}
}
