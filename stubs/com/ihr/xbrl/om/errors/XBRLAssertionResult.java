/* Stand-in for the XBRL engine's formula assertion result (com.ihr.xbrl.om.errors.XBRLAssertionResult): one
 * evaluation of an assertion, satisfied or not, with its message and bound variables. */
package com.ihr.xbrl.om.errors;

import com.ihr.xbrl.om.formula.TraceVariablesBind;

public class XBRLAssertionResult {
	private final String assertionId;
	private final boolean ok;
	private final String message;
	private final TraceVariablesBind traceVariables;

	public XBRLAssertionResult(String assertionId, boolean ok, String message, TraceVariablesBind traceVariables) {
		this.assertionId = assertionId;
		this.ok = ok;
		this.message = message;
		this.traceVariables = traceVariables;
	}

	public String getAssertionId() {
		return assertionId;
	}

	public boolean isOK() {
		return ok;
	}

	public boolean isNotOk() {
		return !ok;
	}

	public String getMessage() {
		return message;
	}

	public TraceVariablesBind getTraceVariables() {
		return traceVariables;
	}
}
