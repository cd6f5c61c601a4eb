/*
 * Lets a component report whether the mouse pointer currently rests over it.
 */
package com.rs.xbrl.common.gui.statusbar;

public interface HasIsMouseOver {
	boolean isMouseOver();
}
