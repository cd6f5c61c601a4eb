/*
 * Table of selectable namespace rows backed by a SelectableTableModel built from the given
 * namespaces. Column 0 is drawn as a check box, and column 1 holds an IntelligentURIWrapper whose
 * URI feeds row tooltips, findURI and the popup menu. A popup on a row offers to copy its URI or
 * its description text to the system clipboard. Rows get alternating backgrounds in both renderers
 * and editors. editCellAt records the row of the last edit request until a caller resets it.
 */
package com.rs.xbrl.common.gui;

import com.rs.xbrl.common.gui.export.CheckBoxTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.InvalidParameterException;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JTableSelURI extends JTable {
    private static final long serialVersionUID = -2467352680014829408L;

    /**
     * View row of the last editCellAt call, or -1 when there has been none since construction or
     * the last reset.
     */
    int lastEditedRow;

    public JTableSelURI(Object[] namespaces) {
        super(new SelectableTableModel(namespaces));

        // Set explicitly because the int default of 0 would read as row 0 having been edited.
        this.lastEditedRow = -1;

        this.addMouseListener(new MouseAdapter() {
            // Model row under the pointer when the popup last opened; both copy actions read it.
            private int selectedRow = -1;

            // The popup is checked on both press and release because platforms differ in which of
            // the two is the popup trigger.
            @Override
            public void mousePressed(MouseEvent event) {
                showPopup(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                showPopup(event);
            }

            private void showPopup(MouseEvent event) {
                if(event.isPopupTrigger()) {
                    int row = JTableSelURI.this.rowAtPoint(event.getPoint());
                    selectedRow = JTableSelURI.this.convertRowIndexToModel(row);
                    // A negative index means no row lies under the pointer, so no menu is shown.
                    if (selectedRow >= 0) {
                        JPopupMenu pMenu = this.createPopupMenu();
                        pMenu.show(event.getComponent(), event.getX(), event.getY());
                    }
                }
            }

            private JPopupMenu createPopupMenu() {
                JPopupMenu pMenu = new JPopupMenu();
                pMenu.add( new JMenuItem(new AbstractAction(Messages.getString("TablePane.CopyURI")) { //$NON-NLS-1$
                    private static final long serialVersionUID = 5093096223657677273L;
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        Clipboard systemClipboard;
                        // A HeadlessException (no display) or IllegalStateException (clipboard
                        // unavailable) leaves the clipboard unchanged and is silently ignored.
                        try {
                            systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                            IntelligentURIWrapper sw = (IntelligentURIWrapper) JTableSelURI.this.getValueAt(selectedRow, 1);
                            StringSelection stringSelection = new StringSelection(sw.getUri());
                            systemClipboard.setContents(stringSelection, null);
                        } catch (HeadlessException | IllegalStateException e) {
                            //No need to be notified;
                        }
                    }
                }));
                pMenu.add( new JMenuItem(new AbstractAction(Messages.getString("TablePane.CopyDescription")) { //$NON-NLS-1$
                    private static final long serialVersionUID = 4657711841912442604L;
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        Clipboard systemClipboard;
                        try {
                            systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                            // Same steps as the URI item, but copies the wrapper's text instead of
                            // its URI.
                            IntelligentURIWrapper sw = (IntelligentURIWrapper) JTableSelURI.this.getValueAt(selectedRow, 1);
                            StringSelection stringSelection = new StringSelection(sw.getText());
                            systemClipboard.setContents(stringSelection, null);
                        } catch (HeadlessException | IllegalStateException e) {
                            //No need to be notified;
                        }
                    }
                }));
                return pMenu;
            }
        });
        // Column 0 shows the row's selection flag as a check box.
        TableColumn boolColumn = this.getColumnModel().getColumn(0);

        TableCellRenderer simplifiedCellRenderer = new CheckBoxTableCellRenderer();
        boolColumn.setCellRenderer(simplifiedCellRenderer);
    }

    /**
     * JTable's constructor also calls setModel, so this check covers the model passed in at
     * construction as well; any other model class throws InvalidParameterException.
     */
    @Override
    public void setModel(TableModel dataModel) {
        if(dataModel instanceof SelectableTableModel)
            super.setModel(dataModel);
        else
            throw new InvalidParameterException("dataModel MUST be an instance of SelectableTableModel");
    }

    /**
     * A body tooltip is the URI of the wrapper in column 1 of the row under the pointer, whichever
     * column is hovered.
     */
    @Override
    public String getToolTipText(MouseEvent me) {
        Point p = me.getPoint();
        int rowIndex = this.rowAtPoint(p);
        Object value = null;
        value = ((IntelligentURIWrapper) this.getValueAt(rowIndex, 1)).getUri();
        return (String) value;
    }

    /**
     * Only the header whose model index is 0 gets a tooltip, so the text follows that column if
     * columns are reordered; other headers return null and show none.
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {
            private static final long serialVersionUID = 1L;

            @Override
	    public String getToolTipText(MouseEvent me) {
                String tip = null;
                Point p = me.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                int realIndex = columnModel.getColumn(index).getModelIndex();
                if(realIndex == 0) {
                    tip = "Show/Hide all relationships that belongs to this container";
                }
                return tip;
            }
        };
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        return prepareComponent(super.prepareRenderer(renderer, row, column), row);
    }

    @Override
    public Component prepareEditor(TableCellEditor editor,  int row, int column) {
        return prepareComponent(super.prepareEditor(editor, row, column), row);
    }

    private Component prepareComponent(Component c, int row) {
        // stop here if null
        if (c == null) {
            return null;
        }
        // background color if not selected
        if (!isRowSelected(row)) {
            // Even view rows are white and odd rows take the look and feel's
            // Table.alternateRowColor; for example row 3 gives 3 % 2 = 1 and the alternate color.
            // Selected rows keep the renderer's selection color.
            c.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"));
        }
        // Set disabled or enabled depending on model value
        c.setEnabled(c.isEnabled());
        return c;
    }

    /**
     * Linear scan of model rows comparing the column 1 URI with equals; returns the first matching
     * model row, or -1 when nothing matches or the model is empty.
     */
    public int findURI(String namespace) {
        SelectableTableModel model = (SelectableTableModel) getModel();
        for(int i = 0; i < model.getRowCount(); i++) {
            if(((IntelligentURIWrapper) model.getValueAt(i, 1)).getUri().equals(namespace)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
    	// The row is stored before delegating, so it is recorded even when super declines to start
    	// editing.
    	this.lastEditedRow = row;
	return super.editCellAt(row, column, e);
    }

    public int getLastEditedRow() {
	return lastEditedRow;
    }

    public void resetLastEditedRow() {
	lastEditedRow = -1;
    }

    /**
     * The setModel override ensures this cast succeeds.
     */
    public void clear(){
        SelectableTableModel model = (SelectableTableModel)getModel();
        model.clear();

    }
}
