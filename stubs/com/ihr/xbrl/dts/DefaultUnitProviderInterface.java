/* Stand-in for the XBRL engine's default unit provider: the unit new numeric facts of an item get. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface DefaultUnitProviderInterface {

	XBRLUnit getDefaultUnit(XBRLItem item);
}
