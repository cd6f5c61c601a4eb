/*
 * Reports whether the traditional, dimensional or table views are active, and fires boolean
 * property changes.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasProperties;

public interface HasReportVisibleTypes extends HasProperties {
	boolean isTraditionalActive();
	boolean isDimensionsActive();
	boolean isTablesActive();
	void firePropertyChange(String propertyName, boolean oldValue, boolean newValue);
}
