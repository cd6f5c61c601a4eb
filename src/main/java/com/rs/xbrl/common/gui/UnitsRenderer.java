/*
 * Renders XBRLUnit list entries as the text that UnitToString produces and leaves the rest of the
 * display to the default list renderer.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.instance.unit.UnitToString;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class UnitsRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -7759803076372036103L;

    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object newVal = value;
        // Other values, including null, pass through unchanged for the default renderer to
        // display.
        if (value instanceof XBRLUnit) {
            newVal = UnitToString.getUnitString((XBRLUnit) value);
        }
        return super.getListCellRendererComponent(list, newVal, index, isSelected, cellHasFocus);
    }

}
