/*
 * Reports a cell gaining focus, with its fact, or losing focus.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLFact;

public interface HasCellFocusEvents {
	void fireFocusGain(int rowIndex, int colIndex, XBRLFact fact);

	void fireFocusLost(int rowIndex, int colIndex);
}
