/*
 * Tells callers whether the implementer honours negated labels.
 */
package com.rs.xbrl.common.gui;

public interface HasNegatedSupport {
	boolean isNegatedLabelsHonored();
}
