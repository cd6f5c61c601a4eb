/* Stand-in for the client classes of the currency-conversion web service behind unit conversion (the public
 * service is gone): the service, which hands out its port. */
package com.rs.xbrl.common.gui.unitconversion;

public class CurrencyConvertor {

	public CurrencyConvertorSoap getCurrencyConvertorSoap() {
		return new LocalRatesConvertor();
	}
}
