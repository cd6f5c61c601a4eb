/*
 * Callback EventDialog calls after OK adds or replaces a filter in the loader.
 */
package com.rs.xbrl.mapper.gui;

public interface EventsViewer {

	public void updateEventsGUI();
	
}
