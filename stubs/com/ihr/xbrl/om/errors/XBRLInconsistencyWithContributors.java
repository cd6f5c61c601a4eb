/* Stand-in for the XBRL engine's inconsistency with contributing facts
 * (com.ihr.xbrl.om.errors.XBRLInconsistencyWithContributors). */
package com.ihr.xbrl.om.errors;

import java.util.ArrayList;
import java.util.List;

import com.ihr.xbrl.om.instance.XBRLFact;

public class XBRLInconsistencyWithContributors extends XBRLInconsistency {
	private static final long serialVersionUID = 1L;

	/** A fact that contributes to the inconsistency, with its weight */
	public static class Contributor {
		private final XBRLFact fact;
		private final double weight;

		public Contributor(XBRLFact fact, double weight) {
			this.fact = fact;
			this.weight = weight;
		}

		public XBRLFact getFact() {
			return fact;
		}

		public double getWeight() {
			return weight;
		}
	}

	private final List<Contributor> contributors = new ArrayList<Contributor>();

	public XBRLInconsistencyWithContributors(String message) {
		super(message);
	}

	public void addContributor(Contributor c) {
		contributors.add(c);
	}

	public List<Contributor> getContributors() {
		return contributors;
	}
}
