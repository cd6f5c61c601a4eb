/* Stand-in for the client classes of the currency-conversion web service behind unit conversion (the public
 * service is gone): a currency code that the service accepts, an ISO 4217 code. */
package com.rs.xbrl.common.gui.unitconversion;

public final class Currency {

	private final String code;

	private Currency(String code) {
		this.code = code;
	}

	/** Throws IllegalArgumentException for a code that is not ISO 4217. */
	public static Currency fromValue(String value) {
		return new Currency(java.util.Currency.getInstance(value).getCurrencyCode());
	}

	public String name() {
		return code;
	}
}
