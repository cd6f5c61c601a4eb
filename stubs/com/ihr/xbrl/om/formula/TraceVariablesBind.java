/* Stand-in for the engine class com.ihr.xbrl.om.formula.TraceVariablesBind: members are those the project calls. */
package com.ihr.xbrl.om.formula;

public class TraceVariablesBind {
	public static class TraceVariable {
	}
}
