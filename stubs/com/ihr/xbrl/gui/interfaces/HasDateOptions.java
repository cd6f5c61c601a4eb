/* Stand-in for the XBRL engine's HasDateOptions: how dates are entered. */
package com.ihr.xbrl.gui.interfaces;

public interface HasDateOptions {
	/** True when dates are entered with a time zone. */
	boolean datesHaveTimeZone();
}
