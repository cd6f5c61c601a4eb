/*
 * Callback that receives a ContainerEvent describing a dimensions container change.
 */
package com.rs.xbrl.common.gui;

public interface ContainerChangeListener {
	void containerChanged(ContainerEvent c);
}
