/* Stand-in for the XBRL engine's HasTypedDimensionsController: an application holding the controller of
 * typed-dimension domains. */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.dts.TypedDimensionsDomainController;

public interface HasTypedDimensionsController {
	TypedDimensionsDomainController getTypedDimensionsController();
}
