package com.rs.xbrl.common.gui;

/**
 * Drag source for the axes of a cube; currently without functionality.
 *
 */
public class DimensionPanelDragSource {
	
}
