/*
 * Names the InstanceSet property change that implementers can fire.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.uitools.HasFirePropertyChange;

public interface HasSetInstance extends HasFirePropertyChange {
	String INSTANCE_SET = "InstanceSet";
}
