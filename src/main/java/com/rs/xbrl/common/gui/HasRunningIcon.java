/*
 * Lets callers stop the implementer's running icon.
 */
package com.rs.xbrl.common.gui;

public interface HasRunningIcon {
	void stopRunningIcon();
}
