/*
 * A frame holder that also supplies a unit converter.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter;

public interface HasUnitConverter extends HasFrame {
	UnitConverter getUnitConverter();
}
