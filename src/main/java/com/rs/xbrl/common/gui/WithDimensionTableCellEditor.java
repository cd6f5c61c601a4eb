/*
 * Wraps another TableCellEditor and passes every TableCellEditor call to it unchanged, while also
 * holding a QName dimension that callers set and read on their own. The dimension plays no part in
 * editing. The wrapped editor supplies the component, the value, the listeners and the stop and
 * cancel behaviour, so the wrapper can go to a JTable wherever the inner editor would.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.xml.namespace.QName;

public class WithDimensionTableCellEditor implements TableCellEditor {

    /**
     * Null until setDimension is called; no method here reads it.
     */
    private QName dimension;
    /**
     * Required: every delegating method dereferences it, so a null passed to the constructor fails
     * on the first forwarded call.
     */
    private TableCellEditor surrounding;
    
    public WithDimensionTableCellEditor(TableCellEditor surrounding) {
        super();
        this.surrounding = surrounding;
    }

    public void setDimension(QName dim) {
        this.dimension = dim;
    }
    
    public QName getDimension() {
        return this.dimension;
    }
    
    @Override
    public Object getCellEditorValue() {
        return surrounding.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return surrounding.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return surrounding.shouldSelectCell(anEvent);
    }

    @Override
    public boolean stopCellEditing() {
        return surrounding.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        surrounding.cancelCellEditing();
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        surrounding.addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        surrounding.removeCellEditorListener(l);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
        return surrounding.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

}
