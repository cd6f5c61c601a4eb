/*
 * Table cell editor that returns one shared button, bound to the cell's Action when the value is
 * an Action, so clicking the cell runs that action.
 */
package com.rs.xbrl.instance;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class JButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 4345979618803018149L;
    private JButton button = new JButton();

    public JButtonCellEditor() {
        button.setFont(new Font("Tahoma", Font.PLAIN, 10));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The same button is reused for every cell, so a value that is not an Action leaves the
        // previous action and text in place.
        if (value instanceof Action) {
            button.setAction((Action) value);
            // Setting the text after setAction replaces the action's own name with the value's
            // toString.
            button.setText(value.toString());
        }
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        // Editing yields no value; running the bound action is the only effect.
        return null;
    }
}
