/*
 * Renders table cells that hold a ColumnPeriod as its short period text, with the extended period
 * text as the tooltip. Any other value is drawn as usual, with no tooltip.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColumnPeriodTableRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
    private static final long serialVersionUID = -1012822787032318320L;

    public ColumnPeriodTableRenderer() {
        super();
    }
    
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        if (value instanceof ColumnPeriod) {
            ColumnPeriod col = (ColumnPeriod) value;
            // Only the text shown changes; the superclass still does the rest of the rendering.
            value = col.getStringColumnPeriod();
            String strColumnPeriodExtended = col.getStringColumnPeriodExtended();
            setToolTipText( strColumnPeriodExtended );
        } else {
            // The renderer component is reused for every cell, so without this a tooltip from an
            // earlier ColumnPeriod cell would stay on this one.
            setToolTipText( null );
        }
        return super.getTableCellRendererComponent(table, value, isSelected,
                                                   hasFocus, row, column);
    }
    
}
