/* Stand-in for the engine class com.ihr.xbrl.om.DTSContainer: members are those the project calls. */
package com.ihr.xbrl.om;

public class DTSContainer {
	public enum Status {
	}
}
