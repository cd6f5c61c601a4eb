/*
 * Shares the ENABLE_EXPERIMENTAL string constant with every implementing type.
 */
package com.rs.xbrl.common.gui;

public interface HasExperimentalFeatures {
	public String ENABLE_EXPERIMENTAL = "ENABLE_EXPERIMENTAL";
}
