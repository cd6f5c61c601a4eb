/*
 * Ranks how far a set of duplicate facts differ from one another.
 */
package com.rs.xbrl.common.gui.duplicates;

enum DuplicatesCategory {
	IDENTICAL,
	EQUIVALENT,
	DISTINCT
}
