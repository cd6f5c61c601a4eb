/* Stand-in for the XBRL engine's NewFactsScaleProvider: the scale (multiplier) new numeric facts of a
 * concept take. */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.om.taxonomy.XBRLItem;

public interface NewFactsScaleProvider {
	int getScale(XBRLItem concept);
}
