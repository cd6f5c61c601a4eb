/*
 * Panel that stores an axis number, fixed at construction, next to the minimum component count
 * handed to its superclass.
 */
package com.rs.xbrl.common.gui.export;

import com.rs.xbrl.common.gui.JPanelMinComponents;

public class JPanelAxis extends JPanelMinComponents {

	private static final long serialVersionUID = 5580116699666676112L;
	private int axis;

	/**
	 * Create the panel.
	 * @param minComponents
	 * @param axis
	 */
	public JPanelAxis(int minComponents, int axis) {
		super(minComponents);
		this.axis = axis;
	}

	public int getAxis() {
		return axis;
	}
}
