/* Stand-in for the engine class com.ihr.xbrl.uitools.FireEventsOnExit: members are those the project calls. */
package com.ihr.xbrl.uitools;

public class FireEventsOnExit {
	public static class EventThreadFinalized {
	}
	public static class OtherThreadStartMethod {
	}
}
