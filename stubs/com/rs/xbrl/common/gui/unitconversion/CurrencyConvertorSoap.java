/* Stand-in for the client classes of the currency-conversion web service behind unit conversion (the public
 * service is gone): the service's port. */
package com.rs.xbrl.common.gui.unitconversion;

public interface CurrencyConvertorSoap {

	double conversionRate(Currency from, Currency to);
}
