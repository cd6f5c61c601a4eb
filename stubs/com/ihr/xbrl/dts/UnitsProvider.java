/* Stand-in for the XBRL engine's units provider: units to offer for a numeric item, told of unit changes. */
package com.ihr.xbrl.dts;

import java.util.Iterator;

import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface UnitsProvider {

	Iterator<XBRLUnit> getSuggestedUnits(XBRLItem item);

	void factChangedUnit(XBRLFactNumeric fact, XBRLUnit previous, XBRLUnit current);
}
