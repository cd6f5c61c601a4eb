/* Stand-in for the currency-conversion web service behind unit conversion (the public service is gone): the
 * rates come from a local properties file named by the system property "currency.rates.file", each line
 * CODE=units of that currency per one unit of a common base (e.g. EUR=1, USD=1.08). Without the file the call
 * fails with an unchecked exception, as the unreachable service did. */
package com.rs.xbrl.common.gui.unitconversion;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

class LocalRatesConvertor implements CurrencyConvertorSoap {

	static final String RATES_FILE_PROPERTY = "currency.rates.file";

	@Override
	public double conversionRate(Currency from, Currency to) {
		String file = System.getProperty(RATES_FILE_PROPERTY);
		if (file == null) throw new IllegalStateException("The currency conversion service is not reachable");
		Properties rates = new Properties();
		try (InputStream is = new FileInputStream(file)) {
			rates.load(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rate(rates, to) / rate(rates, from);
	}

	private static double rate(Properties rates, Currency c) {
		String value = rates.getProperty(c.name());
		if (value == null) throw new IllegalArgumentException("No rate for " + c.name());
		return Double.parseDouble(value.trim());
	}
}
