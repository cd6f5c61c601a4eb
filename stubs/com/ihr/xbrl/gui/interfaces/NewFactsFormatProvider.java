/* Stand-in for the XBRL engine's NewFactsFormatProvider: the exactitude mode new numeric facts of a concept
 * take. */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.om.instance.XBRLNumber.ExactitudeMode;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface NewFactsFormatProvider {
	ExactitudeMode getFormat(XBRLItem concept);
}
