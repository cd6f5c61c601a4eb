/*
 * A right-aligned formatted text field for a decimals or precision value, backed by one
 * XBRLDecimalPrecisionFormatter. setFormat switches that formatter's mode and reapplies the
 * current value, so the value is redisplayed under the new mode.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLNumber;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

public class XBRLGDecimalsPrecisionValue extends JFormattedTextField {
	
	private static final long serialVersionUID = 3346332664364131120L;

	public XBRLGDecimalsPrecisionValue(XBRLNumber.ExactitudeMode value) {
		super();

		XBRLDecimalPrecisionFormatter r = new XBRLDecimalPrecisionFormatter(value);

		DefaultFormatterFactory dformatFactory = new DefaultFormatterFactory(r);

		setFormatterFactory(dformatFactory);
		setHorizontalAlignment(SwingConstants.TRAILING);
	}

	public void setFormat(XBRLNumber.ExactitudeMode value) {
		XBRLDecimalPrecisionFormatter r = (XBRLDecimalPrecisionFormatter) getFormatter();
		r.setFormat(value);

		setValue(getValue());
	}

}
