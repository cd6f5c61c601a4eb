/*
 * Shows a list of search hits (concepts, resources and facts wrapped as HasIndex items) as a
 * headerless two-column table: an icon column and an HTML text column. updateSearchResults hands
 * the list to the inner model, which wraps each item in ClsContent. The renderers size each row to
 * its HTML text and paint a shaded frame that is thicker on the selected row. Selecting a row or
 * clicking its editor pane pushes the item to the DTS panel of the PaneDataProvider, and
 * userSelectedMessage remembers it so that a later click can undo it. A popup menu copies text to
 * the system clipboard, and concepts and resources can be dragged out as links.
 */
package com.rs.xbrl.common.gui.search;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.errors.TextAreaRendererGroup;
import com.ihr.xbrl.util.TextTools;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.HasIndex;
import com.rs.xbrl.common.gui.HasSetDTS;
import com.rs.xbrl.common.gui.IconsHandler;
import com.rs.xbrl.common.gui.ListConcept;
import com.rs.xbrl.common.gui.ListFact;
import com.rs.xbrl.common.gui.ListResource;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.dnd.TransferableConcept;
import com.rs.xbrl.common.gui.dnd.TransferableResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class JSearchResultsTable extends JTable {

    /** needed by serializable interface */
    private static final long serialVersionUID = 8430494854156058378L;

    /**
     * Source of the DTS panel that receives every selection made in this table; set once in the
     * constructor.
     */
    private PaneDataProvider dataProvider;

    /**
     * Collects the preferred heights of cells so the renderer and the editor can derive one height
     * per row from it.
     */
    private TextAreaRendererGroup group = new TextAreaRendererGroup(0, 0);

    /**
     * Item the user last selected through this table, or null when nothing is selected.
     * invertSelection toggles on it, the editor compares it by identity to draw the thick frame,
     * and updateSearchResults resets it.
     */
    private HasIndex userSelectedMessage = null;

    /**
     * The list currently shown; setSelectedRow does nothing while it is null or empty.
     */
    private List<HasIndex> lastSearchResults = null;

    /**
     * Shared by every popup menu, since copying the whole table needs no per-row data.
     */
    private CopyAction copyAction = new CopyAction();

    /**
     * Table width the columns were last sized for; -1 forces the next handleResize to recompute.
     */
    private int lastResizeWidth = -1;

    // initialize the renderers and editors for rows and columns
    public JSearchResultsTable(PaneDataProvider pp) {
        super();
        this.dataProvider = pp;

        // When the application can announce a new DTS, the old hits no longer belong to it, so the
        // table is emptied on each "DTSSet" change.
        Object obj = AppContext.getApplication();
        if (obj instanceof HasSetDTS) {
        	((HasSetDTS)obj).addPropertyChangeListener("DTSSet", (event) -> {
        		// DTS changed, reset search results
        		updateSearchResults(null);
        	});
        }
        
        // table header is not necessary for this search pane
        setTableHeader(null);

        // only one selection is possible
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With only the last column auto-resized, handleResize controls the split between the
        // fixed icon column and the text column.
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent arg0) {
                // keep the column widths in line with the table width
                handleResize();
            }
        });

        // assign cell renderers and editors
        setDefaultRenderer(ClsContent.class, new JEditorPaneCellRenderer());
        // Column 0 holds icons and column 1 holds ClsContent, matching the model's column classes,
        // so these defaults pick the right component for each column.
        setDefaultRenderer(ImageIcon.class, new IconRenderer());
        // The editor is what makes rows clickable: stopEditing installs it on a row, and its mouse
        // listener toggles the selection.
        setDefaultEditor(ClsContent.class, new JEditorPaneCellEditor(pp));

        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            // Checked on both press and release because platforms differ in which one is the popup
            // trigger; a disabled table gets no menu.
            private void maybeShowPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    if (JSearchResultsTable.this.isEnabled()) {
                        Point p = new Point(e.getX(), e.getY());
                        // Both copy actions read the text column, index 1.
                        int col = 1;
                        int row = JSearchResultsTable.this.rowAtPoint(p);
                        
                        JPopupMenu menu = new JPopupMenu();
                        JMenuItem item;
                        item = new JMenuItem(Messages.getString("JSearchResultsTable.PopupMenu.CopyTable")); //$NON-NLS-1$
                        menu.add(item);
                        item.addActionListener(copyAction);

                        // The single-element entry is added only when the click hit a row; a click
                        // below the last row offers only copying the whole table.
                        if ((row >= 0) && (row < getRowCount())) {
                        	Object obj = getValueAt(row, col);
                        	item = new JMenuItem(Messages.getString("JSearchResultsTable.PopupMenu.CopyElem")); //$NON-NLS-1$
                        	menu.add(item);
                        	// The action captures the HTML text of that row when the menu is
                        	// built, so later changes to the results do not affect what it copies.
                        	item.addActionListener(new CopyAction2(obj.toString()));
                        }

                        menu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        });

        // model to assign to table
        final SearchResultsTableModel model = new SearchResultsTableModel();
        setModel(model);

        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // Acts only on the final event of a selection gesture, forwarding the row's item
                // to setSelectedRow so keyboard and mouse selection both reach the DTS panel.
                if (!event.getValueIsAdjusting()) {
                    // retrieve new selection from model
                    int selectedRow = ((ListSelectionModel) event.getSource()).getMinSelectionIndex();
                    if (selectedRow >= 0) {
                        Object obj;
                        // Column 1 holds the ClsContent wrapper; its content is the HasIndex item
                        // shown in that row.
                        obj = model.getValueAt(selectedRow, 1);
                        if (obj instanceof ClsContent) {
                            ClsContent clsCon = (ClsContent) obj;
                            obj = clsCon.getContent();
                            setSelectedRow(selectedRow, (HasIndex) obj);
                        }
                    }
                }
            }
        });

        // enable Drag and Drop capabilities
        setDragEnabled(true);
        // The handler offers only concepts and resources for dragging; see getSourceActions.
        setTransferHandler(new SearchResultTransferHandler());

        // update search results
        updateSearchResults(null);
    }

    /** if user has selected row, reset selection, otherwise show in instance */
    private void invertSelection(int row, HasIndex msg) {
        // When anything is already selected, a click clears it rather than selecting the clicked
        // item, whichever row was clicked; only the next click then selects.
        if (userSelectedMessage != null) {
            // reset local selection
            stopEditing(row);
            requestFocusInWindow();
            clearSelection();
            scrollCellToView(row, 1);

            // The DTS panel is told to select null of the same kind as the cleared item, so only
            // that kind of selection is dropped there.
            if (userSelectedMessage instanceof ListConcept) {
                // assign new selection
                getPaneDataProvider().getDTSPanel().selectElement(null, false);
            } else if (userSelectedMessage instanceof ListResource) {
                getPaneDataProvider().getDTSPanel().selectResource(null, false);
            } else if (userSelectedMessage instanceof ListFact) {
                getPaneDataProvider().getDTSPanel().selectInstance(null, false);
            }

            // reset table selection
            userSelectedMessage = null;
        } else {
            // Nothing is selected yet, so the clicked item becomes the selection.
            setSelectedRow(row, msg);
        }
    }

    /** select given row and make sure it is displayed */
    public void setSelectedRow(int row, HasIndex fct) {
        // With no results there is no row to select, so the call is ignored even when fct is
        // given.
        if ((lastSearchResults != null) && (lastSearchResults.size() > 0)) {
            // reset local selection
            stopEditing(row);
            requestFocusInWindow();
            changeSelection(row, 1, false, false);
            // Scrolling is done explicitly because this table's scrollRectToVisible does nothing,
            // so changeSelection alone would not reveal the row.
            scrollCellToView(row, 1);

            // A null item only moves the table selection; userSelectedMessage and the DTS panel
            // stay unchanged.
            if (fct != null) {
                userSelectedMessage = fct;
                // assign new selection
                getPaneDataProvider().getDTSPanel().select(fct, false);
            }
        }
    }

    /**
     * paint a shaded blue frame on the top, bottom and right side of the element, borderSize gives
     * the width of the frame
     */
    private void paintBlueRectangleLeft(Graphics2D g, int y, int x, int borderSize) {
        // set up linear gradients
        Color col1 = new Color(0, 224, 255, 128);
        // col1 is the frame colour at the edge and col2 is fully transparent, so every strip fades
        // from the edge inward.
        Color col2 = new Color(0, 0, 0, 0);

        // setting up points for gradient
        Point p0 = new Point(0, 0);
        Point p1 = new Point(0, borderSize);
        Point p2 = new Point(0, y - borderSize);
        Point p3 = new Point(0, y);
        // The right strip's gradient runs horizontally from x - borderSize (transparent) to x
        // (coloured).
        Point ppp0 = new Point(x - borderSize, borderSize);
        Point ppp1 = new Point(x, borderSize);

        // fill primitives
        g.setPaint(new GradientPaint(p0, col1, p1, col2));
        // Strips stop at x - borderSize so they do not overlap the corner squares painted last.
        // Example with height y=40, width x=300, borderSize=5: top strip x 0..295, y 0..5; bottom
        // strip y 35..40; right strip x 295..300 between y 5 and 35.
        g.fillRect(0, 0, x - borderSize, borderSize);
        g.setPaint(new GradientPaint(p2, col2, p3, col1));
        g.fillRect(0, y - borderSize, x - borderSize, borderSize);
        g.setPaint(new GradientPaint(ppp0, col2, ppp1, col1));
        g.fillRect(x - borderSize, borderSize, borderSize, y - 2 * borderSize);

        // Each corner square gets a radial gradient centred on its inner corner, transparent there
        // and coloured at radius borderSize, so the strips meet in a rounded fade; with the
        // numbers above the squares sit at (295,0) and (295,35).
        g.setPaint(new RadialGradientPaint(x - borderSize, borderSize, borderSize, new float[] { 0f, 1f }, new Color[] { col2, col1 }));
        g.fillRect(x - borderSize, 0, borderSize, borderSize);
        g.setPaint(new RadialGradientPaint(x - borderSize, y - borderSize, borderSize, new float[] { 0f, 1f }, new Color[] { col2, col1 }));
        g.fillRect(x - borderSize, y - borderSize, borderSize, borderSize);
    }

    /**
     * paint a shaded blue frame on the top, bottom and left side of the element, borderSize gives
     * the width of the frame
     */
    private void paintBlueRectangleRight(Graphics2D g, int y, int x, int borderSize) {
        // set up linear gradients
        Color col1 = new Color(0, 224, 255, 128);
        // Mirror of paintBlueRectangleLeft: the side strip lies at x 0..borderSize and the top and
        // bottom strips start at borderSize, so with the text column's frame it outlines the whole
        // row.
        Color col2 = new Color(0, 0, 0, 0);

        // setting up points for gradient
        Point p0 = new Point(0, 0);
        Point p1 = new Point(0, borderSize);
        Point p2 = new Point(0, y - borderSize);
        Point p3 = new Point(0, y);
        Point ppp0 = new Point(0, borderSize);
        Point ppp1 = new Point(borderSize, borderSize);

        // fill primitives
        g.setPaint(new GradientPaint(p0, col1, p1, col2));
        g.fillRect(borderSize, 0, x - borderSize, borderSize);
        g.setPaint(new GradientPaint(p2, col2, p3, col1));
        g.fillRect(borderSize, y - borderSize, x - borderSize, borderSize);
        // The left strip is coloured at x = 0 and transparent at x = borderSize.
        g.setPaint(new GradientPaint(ppp0, col1, ppp1, col2));
        g.fillRect(0, borderSize, borderSize, y - 2 * borderSize);

        // Corner squares here are centred on (borderSize, borderSize) and (borderSize, y -
        // borderSize), the inner corners on the left side.
        g.setPaint(new RadialGradientPaint(borderSize, borderSize, borderSize, new float[] { 0f, 1f }, new Color[] { col2, col1 }));
        g.fillRect(0, 0, borderSize, borderSize);

        g.setPaint(new RadialGradientPaint(borderSize, y - borderSize, borderSize, new float[] { 0f, 1f }, new Color[] { col2, col1 }));
        g.fillRect(0, y - borderSize, borderSize, borderSize);
    }

    /** return parent object */
    private PaneDataProvider getPaneDataProvider() {
        return dataProvider;
    }

    private void handleResize() {
        int width = getWidth();
        // Repeated resize events with an unchanged width return at once, so the width setters
        // below run only when the width changes.
        if (width == lastResizeWidth) {
            return;
        }

        // Until the model has produced both columns there is nothing to size, and lastResizeWidth
        // stays unchanged so the next call tries again.
        if (getColumnModel().getColumnCount() > 1) {
            lastResizeWidth = width;

            // icon has fixed size
            int w1 = 44;

            // resize main columns
            getColumnModel().getColumn(0).setMinWidth(w1);
            // Setting min, max, preferred and actual width all to 44 pins the icon column so
            // auto-resize cannot change it.
            getColumnModel().getColumn(0).setMaxWidth(w1);
            getColumnModel().getColumn(0).setPreferredWidth(w1);
            getColumnModel().getColumn(0).setWidth(w1);

            Dimension d = getIntercellSpacing();

            // the table may have a border, remove its width from the width of the next column
            Border border = getBorder();
            Insets insets = new Insets(0, 0, 0, 0);
            if (border != null) {
                insets = getBorder().getBorderInsets(this);
            }

            // The text column gets the remaining width. Example: table width 400, intercell
            // spacing width 1, right border inset 2 gives 400 - 44 - 1 - 2 = 353. Pinning min and
            // max to the same value keeps row heights measured for exactly this width.
            getColumnModel().getColumn(1).setMinWidth(width - w1 - d.width - insets.right);
            getColumnModel().getColumn(1).setMaxWidth(width - w1 - d.width - insets.right);
            getColumnModel().getColumn(1).setPreferredWidth(width - w1 - d.width - insets.right);
            getColumnModel().getColumn(1).setWidth(width - w1 - d.width - insets.right);

            // resize all rows
            resizeAndRepaint();
        }
    }

    /**
     * Ends any edit in progress and then starts editing (row, 1), placing the clickable editor
     * pane over that row; column 1 is the only column the model reports as editable.
     */
    private void stopEditing(int row) {
        TableCellEditor editor;
        editor = getDefaultEditor(ClsContent.class);
        if (isEditing()) {
            editor.stopCellEditing();
        }
        editCellAt(row, 1);
    }

    /** automatic scrolling is disabled, scrolling is done by scrollCellToView */
    @Override
    public void scrollRectToVisible(Rectangle rect) {
    }

    /**
     * Resetting lastResizeWidth defeats the early return in handleResize, so column widths are
     * reapplied on every layout even when the table width is unchanged, e.g. after the columns
     * were rebuilt.
     */
    @Override
    public void doLayout() {
        // force recalculation of the column widths
        lastResizeWidth = -1;
        handleResize();
    }

    /** assign a new list of search results to the table */
    public void updateSearchResults(List<HasIndex> results) {
        // Any previous user selection is dropped, even when the same list is passed again.
        userSelectedMessage = null;
        // Passing the list already shown only clears the selection; the model is not rebuilt.
        if (results == lastSearchResults) {
            return;
        }
        if (lastSearchResults != null) {
            // The old list is emptied before being replaced; since it is the object a caller
            // passed in, any other holder of it sees it empty.
            lastSearchResults.clear();
            lastSearchResults = null;
        }
        lastSearchResults = results;
        ((SearchResultsTableModel) getModel()).updateSearchResults(this, results);
    }

    /** scroll the surrounding viewport, so that the given cell becomes visible */
    private void scrollCellToView(int row, int col) {
        // Scrolls only inside a JViewport, such as the view of a scroll pane; otherwise the call
        // does nothing.
        if (!(getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) getParent();
        Rectangle cellRect = getCellRect(row, col, true);
        Rectangle viewRect = viewport.getViewRect();
        int x = viewRect.x;
        int y = viewRect.y;

        // The view moves only along an axis where the cell is not fully inside it. Example: view x
        // 0..300, cell x 320 with width 50 gives x = 320 - 300 + 50 = 70, so the cell's right edge
        // lands on the view's right edge.
        if ((cellRect.x >= viewRect.x) && (cellRect.x <= viewRect.x + viewRect.width - cellRect.width)) {
            // already visible horizontally
            XMLTools.noop();
        } else if (cellRect.x < viewRect.x) {
            x = cellRect.x;
        } else if (cellRect.x > viewRect.x + viewRect.width - cellRect.width) {
            x = cellRect.x - viewRect.width + cellRect.width;
        }

        if ((cellRect.y >= viewRect.y) && (cellRect.y <= viewRect.y + viewRect.height - cellRect.height)) {
            // already visible vertically
            XMLTools.noop();
        } else if (cellRect.y < viewRect.y) {
            // Cell above the view: its top becomes the view's top.
            y = cellRect.y;
        } else if (cellRect.y > viewRect.y + viewRect.height - cellRect.height) {
            // Cell below the view: it is aligned to the view's bottom edge.
            y = cellRect.y - viewRect.height + cellRect.height;
        }

        // setViewPosition is used directly because this table's scrollRectToVisible does nothing.
        viewport.setViewPosition(new Point(x, y));
    }

    /** return the fact the user has selected, if any */
    public XBRLFact getUserSelectedSearchFact() {
        // Concepts and resources give null here; only a fact item yields a result.
        if (userSelectedMessage instanceof ListFact) {
            return ((ListFact) userSelectedMessage).getFact();
        }
        return null;
    }


    /**
     * Renders column 1 as HTML with a frame; as an inner class it uses the enclosing table's
     * group, selection model and painting helpers.
     */
    private class JEditorPaneCellRenderer extends JEditorPane implements TableCellRenderer {
        /** needed by serializable interface */
        private static final long serialVersionUID = 9076016563573045739L;

        /**
         * Set on each call of getTableCellRendererComponent and read in paintChildren, since one
         * component instance paints every cell in turn.
         */
        private boolean isSelectedRow = false;

        /** default constructor */
        JEditorPaneCellRenderer() {
            super();
            setContentType("text/html");
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null) {
                setText(value.toString());
            } else {
                setText(""); //$NON-NLS-1$
            }

            // get current column's width
            setSize(table.getColumnModel().getColumn(column).getWidth(), Integer.MAX_VALUE);

            // The row also counts as selected when the table's selection model has it as its
            // lowest selected index, even if JTable passes isSelected as false.
            if (isSelected || hasFocus || (getSelectionModel().getMinSelectionIndex() == row)) {
                isSelectedRow = true;
            } else {
                isSelectedRow = false;
            }

            // Sized to the column width with unbounded height, the pane's preferred height is the
            // height its wrapped HTML needs; the group turns that into the row height.
            group.setHeight(row, column, getPreferredSize().height);
            int newHeight = group.getRowHeight(row);
            int oldHeight = table.getRowHeight(row);
            // setRowHeight is called only on a change, because JTable re-lays out and repaints
            // after it, which an unconditional call would trigger on every render.
            if (newHeight != oldHeight) {
                table.setRowHeight(row, newHeight);
            }

            return this;
        }

        @Override
        protected void paintChildren(java.awt.Graphics g) {
            super.paintChildren(g);
            if (isSelectedRow) {
                // Selected rows get a 5-pixel frame, all others a 1-pixel outline.
                paintBlueRectangleLeft((Graphics2D) g, getHeight(), getWidth(), 5);
            } else {
                paintBlueRectangleLeft((Graphics2D) g, getHeight(), getWidth(), 1);
            }
        }
    }

    /**
     * Installed by stopEditing, this editor never changes data; it exists to receive mouse clicks
     * on the HTML pane.
     */
    private class JEditorPaneCellEditor extends AbstractCellEditor implements TableCellEditor {
        /** needed by serializable interface */
        private static final long serialVersionUID = -6277111126270235953L;

        private JEditorPane renderer;

        /**
         * Item of the row being edited, or null for a cell without ClsContent; also returned as
         * the editor's value.
         */
        private HasIndex value = null;

        /**
         * Row the editor was last placed on; handed to invertSelection on a click.
         */
        private int lastRow = -1;

        /** default constructor */
        public JEditorPaneCellEditor(PaneDataProvider pp) {
            renderer = new JEditorPane() {
                /** needed by serializable interface */
                private static final long serialVersionUID = 6350200828349396268L;

                @Override
                protected void paintChildren(java.awt.Graphics g) {
                    super.paintChildren(g);
                    // Identity comparison: the thick frame appears only while the shown item is
                    // the exact object the user selected.
                    if (value != null && (userSelectedMessage == value)) {
                        paintBlueRectangleLeft((Graphics2D) g, getHeight(), getWidth(), 5);
                    } else {
                        paintBlueRectangleLeft((Graphics2D) g, getHeight(), getWidth(), 1);
                    }
                }
            };
            renderer.setFocusable(true);
            // Focusable so the pane can take the click, but not editable so clicks cannot alter
            // the HTML.
            renderer.setEditable(false);
            renderer.setContentType("text/html");

            renderer.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // value is null for cells without ClsContent, which fails the instanceof
                    // check, so such clicks are ignored.
                    Object obj = getCellEditorValue();
                    if (obj instanceof HasIndex) {
                        invertSelection(lastRow, (HasIndex) obj);
                    }
                };
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column) {
            if (obj instanceof ClsContent) {
                ClsContent clsCon = (ClsContent) obj;
                value = (HasIndex) clsCon.getContent();
                renderer.setText(obj.toString());
                lastRow = row;
            } else {
                value = null;
                renderer.setText(""); //$NON-NLS-1$
            }

            // get current column's width
            renderer.setSize(table.getColumnModel().getColumn(column).getWidth(), Integer.MAX_VALUE);
            // Same height handling as the renderer, so a row keeps its height when the editor
            // replaces the renderer.
            group.setHeight(row, column, renderer.getPreferredSize().height);
            int newHeight = group.getRowHeight(row);
            int oldHeight = table.getRowHeight(row);
            if (newHeight != oldHeight) {
                table.setRowHeight(row, newHeight);
            }

            return renderer;
        }

        @Override
        public Object getCellEditorValue() {
            return value;
        }
    }

    /** needed for copying the whole results table */
    private class CopyAction extends AbstractAction {

		private static final long serialVersionUID = -7652508825199259378L;

		@Override
        public void actionPerformed(ActionEvent e) {
            // get whole table
            StringBuilder sb = new StringBuilder();
            // Only the text column is copied, one HTML string per row, each followed by a newline;
            // an empty table copies an empty string.
            int col = 1;
            int rows = getRowCount();
            for (int row = 0; row < rows; row++) {
            	Object txt = getValueAt(row, col);
            	sb.append(txt).append("\n"); //$NON-NLS-1$
            }

            // copy to clipboard
            StringSelection stsel = new StringSelection(sb.toString());
            java.awt.datatransfer.Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The selection also serves as its own clipboard owner.
            system.setContents(stsel, stsel);
        }
    }

    /** needed for copying the text of a single row into the clip board */
    private class CopyAction2 extends AbstractAction {
		private static final long serialVersionUID = -7652508825199259378L;
		private String text = null;
		public CopyAction2(String txt) {
			// The text is fixed when the popup menu is built.
			this.text = txt;
		}
        @Override
        public void actionPerformed(ActionEvent e) {
            // copy to clipboard
            StringSelection stsel = new StringSelection(text);
            java.awt.datatransfer.Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
            system.setContents(stsel, stsel);
        }
    }

    /** class used to present data in the search table */
    private class SearchResultsTableModel extends AbstractTableModel {

        /**
         * One wrapper per shown item in list order; null means no results and zero rows.
         */
        private ClsContent[] messages = null;

        /** needed by serializable interface */
        private static final long serialVersionUID = 903119746152638556L;

        // these are the classes for each column's values
        private Class<?>[] columnClasses = { ImageIcon.class, ClsContent.class };

        /**
         * With JTable's default automatic column creation, a structure change rebuilds the
         * columns, so their widths must be set again, which doLayout does.
         */
        private void updateData(JSearchResultsTable stp) {
            // might be empty, though
            fireTableStructureChanged();
        }

        private void updateSearchResults(JSearchResultsTable stp, List<HasIndex> vec) {
            // replace last set of results
            if (vec != null) {
            	// Items that are not a concept, resource or fact are not wrapped.
            	ClsContent[] divMsg = new ClsContent[vec.size()];
            	int index = 0;
                for (HasIndex o : vec) {
                	if (o instanceof ListConcept) {
                		divMsg[index++] = new ClsContent((ListConcept)o);                		
                	} else if (o instanceof ListResource) {
                		divMsg[index++] = new ClsContent((ListResource)o);
                	} else if (o instanceof ListFact) {
                		divMsg[index++] = new ClsContent((ListFact) o);
                	}
                }
                // The new array replaces the old one in a single assignment before the table is
                // notified.
                messages = divMsg;
            } else {
            	messages = null;
            }
            updateData(stp);
        }

        // return number of rows in table
        public int getRowCount() {
            return (messages == null) ? 0 : messages.length;
        }

        // return numbers of columns in table
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Index 0 yields ImageIcon so IconRenderer is used; index 1 yields ClsContent so the
            // HTML renderer and editor are used.
            return columnClasses[col];
        }

        /**
         * Only column 1, so editCellAt can place the click editor there.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            // return true for Cls Column only ...
            return (col == 1);
        }

        /**
         * Edits are ignored because the editor never produces new data.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            // not supported
            return;
        }

        // return a value for a cell at column and row
        public Object getValueAt(int row, int col) {
            // Requests outside the data return null instead of failing: no results, a row past the
            // end, or a column above 1.
            if (messages == null) {
                return null;
            }
            if (messages.length <= row) {
                return null;
            }
            if (col > 1) {
                return null;
            }

            Object obj;
            if (col == 0) {
                ClsContent clsCon = messages[row];
                Icon icon;
                // The icon is chosen from the wrapped item: the element of a concept, the resource
                // of a resource, otherwise the fact.
                if (clsCon.content instanceof ListConcept) {
                	icon = IconsHandler.getIcon(((ListConcept)clsCon.content).getElement());
                } else if (clsCon.content instanceof ListResource) {
                	icon = IconsHandler.getIcon(((ListResource)clsCon.content).getResource());
                } else {
                	icon = IconsHandler.getIcon(((ListFact)clsCon.content).getFact());
                }
                return icon;
            } else {
                // Column 1 returns the wrapper itself; its toString supplies the HTML that is
                // shown and copied.
                obj = messages[row];
                return obj;
            }
        }
    }

    /** clsContent */
    public static class ClsContent {
		/**
		 * Holds one concept, resource or fact; the private constructors limit it to these three
		 * kinds.
		 */
		private Object content;
		/** constructors are private */
		private ClsContent(ListConcept con) {
			content = con;
		}
		private ClsContent(ListResource res) {
			content = res;
		}
		private ClsContent(ListFact fact) {
			content = fact;
		}
		@Override
		public String toString() {
			if (content instanceof ListConcept) {
				// Text goes through textToHTML because the renderer and editor panes display
				// text/html.
				return TextTools.textToHTML(((ListConcept)content).toString());
			} else if (content instanceof ListResource) {
				return TextTools.textToHTML(((ListResource)content).toString());
			} else if (content instanceof ListFact) {
				return TextTools.textToHTML(((ListFact)content).toString());
			}
			return ""; //$NON-NLS-1$
		}
		public Object getContent() {
			return content;
		}
	}

    /** icon renderer for table column 0 */
    private class IconRenderer extends JLabel implements TableCellRenderer {
        /** needed by serializable interface */
        private static final long serialVersionUID = 6823312307394229112L;

        private boolean isSelectedRow = false;

        /** default constructor */
        public IconRenderer() {
            super();
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
            // Column 0 values from the model are Icon objects.
            Icon icon = (Icon) obj;
            setIcon(icon);

            // Every row gets a white background; selection shows only through the frame thickness.
            setBackground(Color.WHITE);

            if (isSelected || hasFocus || (getSelectionModel().getMinSelectionIndex() == row)) {
                isSelectedRow = true;
            } else {
                isSelectedRow = false;
            }

            return this;
        }

        @Override
        protected void paintChildren(java.awt.Graphics g) {
            super.paintChildren(g);

            if (isSelectedRow) {
                // Frame on top, bottom and left, completing the frame that the text column draws
                // for the same row.
                paintBlueRectangleRight((Graphics2D) g, getHeight(), getWidth(), 5);
            } else {
                paintBlueRectangleRight((Graphics2D) g, getHeight(), getWidth(), 1);
            }
        }
    }
    
    /** this class initiates / carries out drag and drop operations */
    private class SearchResultTransferHandler extends TransferHandler {

    	private static final long serialVersionUID = -8956680157760398344L;

        /** concepts and resources can be dragged out of the table */
        @Override
        public int getSourceActions(JComponent c) {
            // Only rows holding concepts or resources offer LINK; facts, non-ClsContent cells and
            // no selection return 0, so no drag starts.
            if (c instanceof JSearchResultsTable) {
            	JSearchResultsTable searchPane = (JSearchResultsTable) c;
                int row = searchPane.getSelectedRow();
                if (row < 0) {
                    return 0;
                }
                Object cell = searchPane.getModel().getValueAt(row, 1);
                if (cell instanceof ClsContent) {
                    ClsContent clsCon = (ClsContent) cell;
                    Object msgObj = clsCon.getContent();
                    if (msgObj instanceof ListConcept) {
                    	return LINK;
                    } else if (msgObj instanceof ListResource) {
                    	return LINK;
                    }
                }
            }
            return 0;
        }

        /** create transferable list */
        @Override
        protected Transferable createTransferable(JComponent c) {
            if (c instanceof JSearchResultsTable) {
            	JSearchResultsTable searchPane = (JSearchResultsTable) c;
                int row = searchPane.getSelectedRow();
                if (row < 0) {
                    return null;
                }
                Object cell = searchPane.getModel().getValueAt(row, 1);
                if (cell instanceof ClsContent) {
                    ClsContent clsCon = (ClsContent) cell;
                    Object msgObj = clsCon.getContent();
                    // Facts are excluded here, as in getSourceActions.
                    if ((msgObj instanceof ListConcept) || (msgObj instanceof ListResource)) {
                    	return createTransferable(msgObj);
                    }
                }
            }
            return null;
        }

        /**
         * Wraps the element definition of a concept or the resource of a resource item; any other
         * object gives null.
         */
        private Transferable createTransferable(Object msgObj) {
            if (msgObj instanceof ListConcept) {
                ListConcept con = (ListConcept) msgObj;
                XMLElementDefinition concept = null;
                if (con != null) {
                	concept = con.getElement();
                    return new TransferableConcept(concept);
                }
            } else if (msgObj instanceof ListResource) {
                ListResource resI = (ListResource) msgObj;
                XBRLResource resource = null;
                if (resI != null) {
                	resource = resI.getResource();
                    return new TransferableResource(resource);
                }
            }
            return null;
        }
    }
}
