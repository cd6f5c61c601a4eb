/* Stand-in for the XBRL engine's constants (com.ihr.xbrl.om.XBRL): the ISO 4217 currency codes (from the JDK's
 * currency data). */
package com.ihr.xbrl.om;

import java.util.Collections;
import java.util.Currency;
import java.util.Set;
import java.util.TreeSet;

public final class XBRL {
	/** ISO 4217 currency codes, sorted */
	public static final Set<String> iso4217_codes;
	static {
		TreeSet<String> s = new TreeSet<String>();
		for (Currency c : Currency.getAvailableCurrencies())
			s.add(c.getCurrencyCode());
		iso4217_codes = Collections.unmodifiableSet(s);
	}

	private XBRL() {
	}
}
