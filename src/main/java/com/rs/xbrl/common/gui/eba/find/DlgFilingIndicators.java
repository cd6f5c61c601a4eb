/*
 * Modal dialog that lists the filing indicators taken from an EBAProcessor in a four-column table
 * and lets the user pick a FilingSerializationMode for each one. setEBAProcessor fills the shared
 * row map, and the table model reads that map by row index. Edits to the mode column are written
 * back into the same FilingIndicatorRow objects. After the modal dialog closes, the caller checks
 * getStatus for OK and reads the edited rows through getRows. Column 2's renderer grows each row
 * to fit its label text, and the table pins every column width again whenever it is resized or
 * laid out.
 */
package com.rs.xbrl.common.gui.eba.find;

import com.ihr.xbrl.adins.eba.EBAProcessor;
import com.ihr.xbrl.adins.eba.EBAProcessor.FilingSerializationMode;
import com.ihr.xbrl.adins.eba.FilingIndicatorsInfo;
import com.ihr.xbrl.dts.LabelsProviderBasic;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.uitools.errors.TextAreaRendererGroup;
import com.ihr.xbrl.util.TextTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Supports entering and editing Filing Indicators.
 */
public class DlgFilingIndicators extends JDialog {
  /**
   * Rows keyed by 0-based table row index, filled with consecutive keys 0..n-1 by setEBAProcessor;
   * the model and getRows both read this same map.
   */
  private transient Map<Integer, FilingIndicatorRow> data = new HashMap<Integer, FilingIndicatorRow>();

  private static final long serialVersionUID = -1678423003439895320L;
  /**
   * Lower bound for every row's height, used as the initial row height and as the floor in the
   * column 2 renderer.
   */
  private int minRowHeight = 80;
  public static final int OK = 0;
  public static final int CANCEL = -1;
  /**
   * Starts as CANCEL, so closing the window any way other than the OK button leaves CANCEL.
   */
  private int status = CANCEL;
  private JPanel jContentPane = null;

  /**
   * Panel with the standard dialog buttons.
   * 
   * @see #getPnlBottom()
   */
  private JPanel pnlBottom = null;

  /**
   * The close button for this dialog.
   * 
   * @see #getBtnClose()
   */
  private JButton btnClose = null;
  private JPanel pnlContent;
  private JScrollPane scrollPane;
  private FilingIndicatorsTable table;
  private JTextPane textPane;
  private Component horizontalGlue;
  private JButton btnOk;
  // Tracks the rendered cell heights so each row fits its tallest cell
  private transient TextAreaRendererGroup group = new TextAreaRendererGroup(0, 0);

  /**
   * Constructor specifying the parent container for this dialog.
   * 
   * @param frame the parent container for this dialog.
   */
  public DlgFilingIndicators(Frame frame) {
    super(frame, true);
    initialize();
    setLocation(ExceptionDialog.relativePosition(frame));
  }

  /**
   * Initialize the form.
   */
  private void initialize() {
    // Fixed initial size; the table row of the layout absorbs any change in dialog height.
    setSize(712, 740);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(Messages.getString("DlgFilingIndicators.this.title")); //$NON-NLS-1$
    setContentPane(getJContentPane());
  }

  /**
   * Get the content pane for this dialog.
   * 
   * @return the content pane for this dialog.
   */
  private JPanel getJContentPane() {
    if (jContentPane == null) {
      jContentPane = new JPanel();
      GridBagLayout gbl_jContentPane = new GridBagLayout();
      // The explanation row keeps its preferred height while the table row takes all extra space;
      // the third row, beyond this array, gets no extra space either.
      gbl_jContentPane.rowWeights = new double[] {0.0, 1.0};
      gbl_jContentPane.columnWeights = new double[] {1.0};
      jContentPane.setLayout(gbl_jContentPane);
      GridBagConstraints gbc_textPane = new GridBagConstraints();
      gbc_textPane.insets = new Insets(5, 5, 5, 5);
      gbc_textPane.fill = GridBagConstraints.BOTH;
      gbc_textPane.gridx = 0;
      gbc_textPane.gridy = 0;
      jContentPane.add(getTextPane(), gbc_textPane);
      GridBagConstraints gbc_pnlContent = new GridBagConstraints();
      gbc_pnlContent.insets = new Insets(0, 5, 5, 5);
      gbc_pnlContent.fill = GridBagConstraints.BOTH;
      gbc_pnlContent.gridx = 0;
      gbc_pnlContent.gridy = 1;
      jContentPane.add(getPnlContent(), gbc_pnlContent);
      GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
      gbc_pnlBottom.gridx = 0;
      gbc_pnlBottom.fill = GridBagConstraints.HORIZONTAL;
      gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
      gbc_pnlBottom.gridy = 2;
      jContentPane.add(getPnlBottom(), gbc_pnlBottom);
    }
    return jContentPane;
  }

  /**
   * Create the panel with the standard dialog buttons.
   * 
   * @return the panel with the standard dialog buttons.
   * @see #pnlBottom
   */
  private JPanel getPnlBottom() {
    if (pnlBottom == null) {
      pnlBottom = new JPanel();
      GridBagLayout gbl_pnlBottom = new GridBagLayout();
      // Columns 0 and 1 stay empty; the glue in column 2 with weightx 1 pushes OK and Close to the
      // right edge.
      gbl_pnlBottom.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0};
      gbl_pnlBottom.rowWeights = new double[] {0.0};
      pnlBottom.setLayout(gbl_pnlBottom);
      GridBagConstraints gbc_horizontalGlue2 = new GridBagConstraints();
      gbc_horizontalGlue2.fill = GridBagConstraints.VERTICAL;
      gbc_horizontalGlue2.weightx = 1.0;
      gbc_horizontalGlue2.insets = new Insets(0, 0, 0, 5);
      gbc_horizontalGlue2.gridx = 2;
      gbc_horizontalGlue2.gridy = 0;
      pnlBottom.add(getHorizontalGlue2(), gbc_horizontalGlue2);
      GridBagConstraints gbc_btnOk = new GridBagConstraints();
      gbc_btnOk.insets = new Insets(0, 0, 0, 5);
      gbc_btnOk.gridx = 3;
      gbc_btnOk.gridy = 0;
      pnlBottom.add(getBtnOk(), gbc_btnOk);
      GridBagConstraints gbc_btnClose = new GridBagConstraints();
      gbc_btnClose.gridy = 0;
      gbc_btnClose.gridx = 4;

      pnlBottom.add(getBtnClose(), gbc_btnClose);
    }
    return pnlBottom;
  }

  /**
   * Creates the Close button and closes the dialog when clicked.
   * 
   * @return the Close button.
   */
  private JButton getBtnClose() {
    if (btnClose == null) {
      btnClose = new JButton();
      btnClose.setText(Messages.getString("DlgFilingIndicators.btnClose")); //$NON-NLS-1$
      // Close and the window's own close button both leave status as CANCEL.
      btnClose.addActionListener(e -> {
        status = CANCEL;
        dispose();
      });
    }
    return btnClose;
  }

  /**
   * Returns OK only after the OK button was pressed; read it once the modal dialog has returned.
   */
  public int getStatus() {
    return this.status;
  }

  private JPanel getPnlContent() {
    if (pnlContent == null) {
      pnlContent = new JPanel();
      GridBagLayout gbl_pnlContent = new GridBagLayout();
      gbl_pnlContent.columnWidths = new int[] {0, 0};
      gbl_pnlContent.rowHeights = new int[] {0, 0};
      gbl_pnlContent.columnWeights = new double[] {1.0, Double.MIN_VALUE};
      gbl_pnlContent.rowWeights = new double[] {1.0, Double.MIN_VALUE};
      pnlContent.setLayout(gbl_pnlContent);
      GridBagConstraints gbc_scrollPane = new GridBagConstraints();
      gbc_scrollPane.fill = GridBagConstraints.BOTH;
      gbc_scrollPane.gridx = 0;
      gbc_scrollPane.gridy = 0;
      pnlContent.add(getScrollPane(), gbc_scrollPane);
    }
    return pnlContent;
  }

  private JScrollPane getScrollPane() {
    if (scrollPane == null) {
      scrollPane = new JScrollPane();
      scrollPane.setViewportView(getTable());
    }
    return scrollPane;
  }

  private JTable getTable() {
    if (table == null) {
      table = new FilingIndicatorsTable();
      // Setting the model creates the four table columns, so column 2 can be given its renderer
      // below.
      table.setModel(new FilingIndicatorsModel());
      FilingSerializationModeRendererEditor renderer = new FilingSerializationModeRendererEditor();
      // Renderer and editor are separate instances so that painting other rows never reuses the
      // component the user is currently editing.
      FilingSerializationModeRendererEditor editor = new FilingSerializationModeRendererEditor();
      table.setDefaultRenderer(FilingSerializationMode.class, renderer);
      table.setDefaultEditor(FilingSerializationMode.class, editor);
      // Label text goes in column 2; this renderer also sets the row heights.
      table.getColumnModel().getColumn(2).setCellRenderer(new MultiTextRowRenderer());
      // No header is shown, so the model's column names are never displayed.
      table.setTableHeader(null);
      table.setCellSelectionEnabled(false);
      // A half-finished edit is committed when the table loses focus.
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
      table.setSurrendersFocusOnKeystroke(true);
      table.setRowHeight(minRowHeight);

      table.addMouseMotionListener(new MouseAdapter() {

        @Override
        public void mouseExited(MouseEvent e) {
          // The cell must stop editing when the mouse leaves the table
          TableCellEditor editor = table.getCellEditor();
          if (editor != null) {
            editor.stopCellEditing();
          }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
          mouseMoved(e);
        }

        // Hovering over a cell starts editing it, so the mode choice is ready without a click.
        // editCellAt returns false for cells the model marks non-editable and for the -1 indexes
        // returned outside any row.
        @Override
        public void mouseMoved(MouseEvent e) {
          Point p = e.getPoint();
          int row = table.rowAtPoint(p);
          int col = table.columnAtPoint(p);

          // Without this check every mouse movement inside the cell being edited would restart the
          // edit.
          if (table.getEditingRow() == row && col == table.getEditingColumn()) {
            return;
          }
          table.editCellAt(row, col);

        }

      });
    }
    return table;
  }

  private JTextPane getTextPane() {
    if (textPane == null) {
      textPane = new JTextPane();
      textPane.setRequestFocusEnabled(false);
      textPane.setDisabledTextColor(Color.BLACK);
      textPane.setEditable(false);
      textPane.setFocusable(false);
      // A transparent background together with setOpaque(false) lets the panel show through behind
      // the HTML text.
      textPane.setBackground(new Color(0, 0, 0, 0));
      textPane.setContentType("text/html");
      textPane.setOpaque(false);
      textPane.setText(TextTools.addStylesToHTMLString(FileMessages.getString("explanationFilingIndicators.html")));

      // An activated link opens in the system browser when the platform supports browsing; a
      // failure to open it is reported in an error dialog over this dialog.
      textPane.addHyperlinkListener(e -> {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
              try {
                desktop.browse(e.getURL().toURI());
              } catch (IOException | URISyntaxException ex) {
                ExceptionDialog.showMessage(DlgFilingIndicators.this, ex, "ERROR", 2);
              }
            }
          }
        }
      });

    }
    return textPane;
  }

  private Component getHorizontalGlue2() {
    if (horizontalGlue == null) {
      horizontalGlue = Box.createHorizontalGlue();
    }
    return horizontalGlue;
  }

  private JButton getBtnOk() {
    if (btnOk == null) {
      btnOk = new JButton(Messages.getString("DlgFilingIndicators.btnOk.text")); //$NON-NLS-1$

      btnOk.addActionListener(e -> {
        // The mode chosen in the cell being edited is kept
        if (getTable().isEditing()) {
          getTable().getCellEditor().stopCellEditing();
        }
        // Status is set before dispose so that the caller, resumed when the modal dialog closes,
        // reads OK.
        status = OK;

        dispose();
      });
      // Gives OK the same size as Close so the two buttons line up.
      btnOk.setPreferredSize(getBtnClose().getPreferredSize());

    }
    return btnOk;
  }

  /**
   * Replaces all rows. The new rows take the iteration order of the processor's filing indicator
   * values, and their modes start from each info's current mode.
   */
  public void setEBAProcessor(EBAProcessor pProcessor) {
    this.data.clear();
    for (FilingIndicatorsInfo v : pProcessor.getFilingIndicatorsInfo().values()) {
      // Using the current size as the key gives 0, 1, 2… in insertion order, matching the row
      // indexes the model looks up.
      this.data.put(this.data.size(), new FilingIndicatorRow(v));
    }

    FilingIndicatorsModel model = (FilingIndicatorsModel) getTable().getModel();
    // Tells the table the row count and all values changed, so it rebuilds its rows.
    model.fireTableDataChanged();

  }

  /**
   * Gives the map's values view of the same row objects the table edits, so each row's getMode
   * reflects the user's choices.
   */
  public Collection<FilingIndicatorRow> getRows() {
    return this.data.values();
  }

  private class MultiTextRowRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = -685453422278763637L;

    public MultiTextRowRenderer() {
      super();

    }

    @Override
    public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus,
        int pRow, int pColumn) {
      // A null value returns the label without updating its text or colors.
      if (pValue == null) {
        return this;
      }
      setOpaque(true);
      // Even rows are white and odd rows use the look-and-feel's alternate color, falling back to
      // the table background when none is defined.
      Color color = pRow % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor");
      if (color == null) {
        color = pTable.getBackground();
      }
      // The HTML body gets the row's stripe color so the rendered text area matches the row
      // background.
      this.setText("<html>" + TextTools.getStyles() + "<body bgcolor=\"#" + colorToHtml(color) + "\">"
          + TextTools.textToHTML(pValue.toString()) + "</body></html>");

      // The row height is the larger of the floor and the label's preferred height: a preferred
      // height of 120 gives 120, and 40 gives 80.
      int height = Math.max(minRowHeight, this.getPreferredSize().height);
      // text height

      group.setHeight(pRow, pColumn, height);
      height = group.getRowHeight(pRow);
      // Setting a row height resizes and repaints the table, which renders again; changing it only
      // when it differs stops that from repeating endlessly.
      if (height != pTable.getRowHeight(pRow)) {
        pTable.setRowHeight(pRow, height);
      }
      return this;

    }

    private String colorToHtml(Color pColor) {
      // Formats the color as six hex digits, e.g. Color(10, 0, 255) gives "0A00FF".
      return String.format("%02X%02X%02X", pColor.getRed(), pColor.getGreen(), pColor.getBlue());
    }
  }

  private class FilingIndicatorsModel extends AbstractTableModel {

    private static final long serialVersionUID = 3693348185959115782L;
    private String[] colNames = {"#", "Code", "Forms", "ReportedMode"};
    private Class<?>[] colClass =
        {Integer.class, String.class, String.class, FilingSerializationMode.class};

    FilingIndicatorsModel() {
      super();
    }

    @Override
    public int getColumnCount() {
      return 4;
    }

    @Override
    public String getColumnName(int pColumnIndex) {
      return colNames[pColumnIndex];
    }

    /**
     * Returns String for every column when there are no rows; otherwise column 3 reports
     * FilingSerializationMode, which selects the mode renderer and editor registered on the table.
     */
    @Override
    public Class<?> getColumnClass(int pColumnIndex) {
      if (data.isEmpty()) {
        return String.class;
      }

      return colClass[pColumnIndex];

    }

    @Override
    public int getRowCount() {
      return data.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      if (data.isEmpty()) {
        return Messages.getString("DlgFilingIndicators.NoFilingIndicators");
      }
      if (columnIndex == 0) {
        // Displays a 1-based position, so row index 0 shows as 1.
        return rowIndex + 1;
      } else if (columnIndex == 1) {
        return data.get(rowIndex).code;
      } else if (columnIndex == 2) {
        return data.get(rowIndex).text;
      } else if (columnIndex == 3) {
        return data.get(rowIndex).mode;
      }
      return null;
    }

    @Override
    public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex) {
      // Only column 3 is editable, so the value is always a mode; it is written straight into the
      // row object that getRows returns.
      data.get(pRowIndex).mode = (FilingSerializationMode) pValue;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return columnIndex == 3;
    }
  }

  /**
   * One filing indicator as shown and edited in the dialog. It holds the indicator's code, one
   * line of text per distinct table label, and the chosen serialization mode.
   */
  public static class FilingIndicatorRow {
    /**
     * The EXCLUDE default is replaced in the constructor by the mode from the info.
     */
    private FilingSerializationMode mode = FilingSerializationMode.EXCLUDE;
    private String text;
    private String code;

    public FilingIndicatorRow(FilingIndicatorsInfo pValue) {
      List<XBRLTable> tables = pValue.getTables();
      Set<String> labels = new TreeSet<String>();
      for (XBRLTable t : tables) {
        // Takes only the first label of each table; the TreeSet sorts them and removes duplicates,
        // so labels "B", "A", "A" become "A" and "B".
        labels.add(LabelsProviderBasic.getLabels(t).iterator().next());
      }

      StringBuilder sb = new StringBuilder();
      for (String l : labels) {
        // Puts a newline between labels, with none after the last one, e.g. "A\nB".
        if (sb.length() != 0) {
          sb.append('\n');
        }
        sb.append(l);
      }
      text = sb.toString();
      this.mode = pValue.getMode();
      this.code = pValue.getCode();
    }

    public FilingSerializationMode getMode() {
      return this.mode;
    }

    public String getCode() {
      return code;
    }
  }

  private class FilingIndicatorsTable extends JTable {
    private static final long serialVersionUID = 6949171076545850524L;

    /**
     * Width used for the last column layout; -1 means the widths must be recomputed on the next
     * check.
     */
    int lastWidth = -1;

    FilingIndicatorsTable() {
      super();
      addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          handleResize();
        }
      });
    }

    @Override
    public Component prepareRenderer(TableCellRenderer pRenderer, int pRow, int pColumn) {
      // The renderer and editor paths both go through prepareComponent, so a row's stripe is the
      // same whether it is painted or being edited.
      return prepareComponent(super.prepareRenderer(pRenderer, pRow, pColumn), pRow);
    }

    @Override
    public Component prepareEditor(TableCellEditor pEditor, int pRow, int pColumn) {
      return prepareComponent(super.prepareEditor(pEditor, pRow, pColumn), pRow);
    }

    private Component prepareComponent(Component component, int row) {
      if (component == null) {
        return null;
      }
      component.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"));
      // A cell shows as enabled only if both the table and the component itself are enabled.
      component.setEnabled(table.isEnabled() && component.isEnabled());
      return component;
    }

    @Override
    public void doLayout() {
      // Clearing the cached width forces the fixed widths to be applied on every layout, replacing
      // JTable's own distribution of column widths.
      lastWidth = -1;
      handleResize();

    }

    private void handleResize() {

      int tw = getWidth();

      // A resize event with an unchanged width needs no new column widths.
      if (tw == lastWidth) {
        return;
      }
      // Skips the work until the model's columns exist in the column model.
      if (getColumnModel().getColumnCount() > 1) {
        lastWidth = tw;
        int col0Width = 40;
        int col1Width = 80;
        int col3Width = 200;
        getColumnModel().getColumn(0).setMinWidth(col0Width);
        getColumnModel().getColumn(0).setMaxWidth(col0Width);
        getColumnModel().getColumn(0).setPreferredWidth(col0Width);
        // Setting min, max, preferred and current width to the same value pins the column, so
        // neither the user nor the table can change it.
        getColumnModel().getColumn(0).setWidth(col0Width);

        getColumnModel().getColumn(1).setMinWidth(col1Width);
        getColumnModel().getColumn(1).setMaxWidth(col1Width);
        getColumnModel().getColumn(1).setPreferredWidth(col1Width);
        getColumnModel().getColumn(1).setWidth(col1Width);


        Dimension spacing = getIntercellSpacing();

        final Border border = getBorder();
        Insets ins = new Insets(0, 0, 0, 0);

        if (border != null) {
          ins = getBorder().getBorderInsets(this);
        }

        // Column 2 gets whatever the three fixed columns leave: a width of 690 with intercell
        // spacing 1 and no border gives 690 - 40 - 200 - 80 - 3 = 367.
        final int wantedWidth = tw - col0Width - col3Width - col1Width - spacing.width * 3 - ins.right * 3;

        getColumnModel().getColumn(2).setMinWidth(wantedWidth);
        getColumnModel().getColumn(2).setMaxWidth(wantedWidth);
        getColumnModel().getColumn(2).setPreferredWidth(wantedWidth);
        getColumnModel().getColumn(2).setWidth(wantedWidth);

        getColumnModel().getColumn(3).setMinWidth(col3Width);
        getColumnModel().getColumn(3).setMaxWidth(col3Width);
        getColumnModel().getColumn(3).setPreferredWidth(col3Width);
        getColumnModel().getColumn(3).setWidth(col3Width);

        // Applies the new column widths and repaints the table.
        resizeAndRepaint();
      }
    }
  }

}
