/* Stand-in for the XBRL engine's source of the primary item selected for a dimensional table. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface HasDimensionsTableHeaderItem {

	XBRLItem getSelectedPrimaryItem();
}
