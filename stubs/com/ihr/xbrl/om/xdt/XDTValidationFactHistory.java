/* Stand-in for the XBRL engine's record of a dimensional fact validation (com.ihr.xbrl.om.xdt.XDTValidationFactHistory):
 * the steps taken, as text lines. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.List;

public class XDTValidationFactHistory {
	private final List<String> steps = new ArrayList<String>();

	public XDTValidationFactHistory() {
	}

	public void add(String step) {
		steps.add(step);
	}

	public List<String> getSteps() {
		return steps;
	}

	@Override
	public String toString() {
		return String.join("\n", steps);
	}
}
