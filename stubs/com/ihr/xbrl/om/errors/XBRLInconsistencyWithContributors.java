/* Stand-in for the engine class com.ihr.xbrl.om.errors.XBRLInconsistencyWithContributors: members are those the project calls. */
package com.ihr.xbrl.om.errors;

public class XBRLInconsistencyWithContributors {
	public static class Contributor {
	}
}
