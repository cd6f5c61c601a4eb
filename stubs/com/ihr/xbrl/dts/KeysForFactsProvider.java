/* Stand-in for the XBRL engine's provider of keys to find facts in views. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

public interface KeysForFactsProvider {

	/** A fact as shown in a role: what a view needs to find its cell */
	class ReferenciableFact {
		private final XBRLFact fact;
		private final XBRLRoleType role;

		public ReferenciableFact(XBRLFact fact, XBRLRoleType role) {
			this.fact = fact;
			this.role = role;
		}

		public XBRLFact getFact() {
			return fact;
		}

		public XBRLRoleType getRole() {
			return role;
		}
	}
}
