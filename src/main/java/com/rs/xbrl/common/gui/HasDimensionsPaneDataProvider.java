/*
 * Supplies the data provider behind a dimensions pane.
 */
package com.rs.xbrl.common.gui;

public interface HasDimensionsPaneDataProvider {
	DimensionsPaneDataProvider getDimensionsPaneDataProvider();
}
