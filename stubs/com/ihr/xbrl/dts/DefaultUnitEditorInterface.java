/* Stand-in for the XBRL engine's unit display options: convert monetary values to a default currency, scale the
 * numbers shown. */
package com.ihr.xbrl.dts;

import javax.xml.namespace.QName;

public interface DefaultUnitEditorInterface {

	/** The currency values are converted to */
	QName getDefaultUnit();

	ScaleValue getScaleValues();

	boolean isConvertUnits();

	boolean isScaleValues();

	void setDefaultUnit(QName currency);

	void setConvertUnits(boolean convert);

	void setScaleValues(ScaleValue scale);
}
