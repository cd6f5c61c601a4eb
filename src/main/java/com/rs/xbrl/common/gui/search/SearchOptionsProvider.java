/*
 * Reports which search scopes are on: concepts, resources, instance.
 */
package com.rs.xbrl.common.gui.search;

public interface SearchOptionsProvider {
	boolean isSearchOnConcepts();

	boolean isSearchOnResources();

	boolean isSearchOnInstance();
}
