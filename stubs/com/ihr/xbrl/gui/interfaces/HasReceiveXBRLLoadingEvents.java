/* Stand-in for the XBRL engine's HasReceiveXBRLLoadingEvents: what is told when a DTS finishes loading. */
package com.ihr.xbrl.gui.interfaces;

import com.ihr.xbrl.om.DTSContainer;

public interface HasReceiveXBRLLoadingEvents {
	/** The DTS has loaded (error null) or failed to load (dts null, error the cause). */
	void loadingFinished(DTSContainer dts, Throwable error);
}
