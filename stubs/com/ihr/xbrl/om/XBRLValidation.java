/* Stand-in for the XBRL engine's validation state (com.ihr.xbrl.om.XBRLValidation): the direction in which cached
 * validation results are invalidated (DOWN: the object and what it contains; UP: the object and what contains it). */
package com.ihr.xbrl.om;

public final class XBRLValidation {
	public enum Direction {
		UP, DOWN, BOTH
	}

	private XBRLValidation() {
	}
}
