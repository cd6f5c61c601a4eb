/* Stand-in for the XBRL engine's calculation inconsistency (com.ihr.xbrl.om.errors.XBRLInconsistencyCalculationMismatch):
 * a total fact whose value differs from the weighted sum of its contributors. */
package com.ihr.xbrl.om.errors;

import com.ihr.xbrl.om.instance.XBRLFact;

public class XBRLInconsistencyCalculationMismatch extends XBRLInconsistencyWithContributors {
	private static final long serialVersionUID = 1L;
	private final XBRLFact factTotal;

	public XBRLInconsistencyCalculationMismatch(String message, XBRLFact factTotal) {
		super(message);
		this.factTotal = factTotal;
	}

	public XBRLFact getFactTotal() {
		return factTotal;
	}
}
