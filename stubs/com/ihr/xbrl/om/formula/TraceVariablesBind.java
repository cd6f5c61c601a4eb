/* Stand-in for the XBRL engine's trace of a formula evaluation (com.ihr.xbrl.om.formula.TraceVariablesBind): the
 * variables bound in one evaluation and their values. */
package com.ihr.xbrl.om.formula;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import net.sf.saxon.s9api.XdmValue;

public class TraceVariablesBind implements Iterable<TraceVariablesBind.TraceVariable> {

	/** One bound variable */
	public static class TraceVariable {
		private final QName name;
		private final XdmValue value;

		public TraceVariable(QName name, XdmValue value) {
			this.name = name;
			this.value = value;
		}

		public QName getName() {
			return name;
		}

		public XdmValue getEvaluatedValue() {
			return value;
		}
	}

	private final List<TraceVariable> variables = new ArrayList<TraceVariable>();

	public void add(TraceVariable v) {
		variables.add(v);
	}

	@Override
	public Iterator<TraceVariable> iterator() {
		return variables.iterator();
	}
}
