/*
 * Renders table cells as this button labelled with the value's text, or as a blank panel when the
 * cell is null.
 */
package com.rs.xbrl.instance;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JButtonCellRenderer extends JButton implements TableCellRenderer {

    private static final long serialVersionUID = -640729580244507280L;

    /**
     * A single blank panel shared by all null cells.
     */
    JPanel nothingToShow = new JPanel();
    
    public JButtonCellRenderer() {
        super();
        initialize();
    }
    
    private void initialize() {
        setFont(new Font("Tahoma", Font.PLAIN, 10));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The same button instance serves every non-null cell; only its text changes.
        if (value != null) {
            this.setText(value.toString());
            return this;
        }
        return nothingToShow;
    }

}
