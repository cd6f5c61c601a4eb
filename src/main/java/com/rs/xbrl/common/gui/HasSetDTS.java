/*
 * Names the DTSSet property change that implementers can fire.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.uitools.HasFirePropertyChange;

public interface HasSetDTS extends HasFirePropertyChange {
	String DTS_SET = "DTSSet";
}
