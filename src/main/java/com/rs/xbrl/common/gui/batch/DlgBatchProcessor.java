/*
 * Shows a modal dialog where the user picks which batch functions to run, orders the picked ones,
 * and chooses whether batch processing runs on save. The table model keeps checked codes as a
 * contiguous block at the top of the table, in run order, followed by unchecked codes. Checking or
 * unchecking a row moves it to the edge of that block, and the Up and Down buttons swap neighbours
 * inside it. OK writes the run-on-save choice to the application properties and hands the checked
 * codes, in row order, to BatchProcessorManager. Run Now applies the same codes to the current
 * XBRL instance on a SwingWorker thread while a loading bar shows progress.
 */
package com.rs.xbrl.common.gui.batch;

import com.ihr.xbrl.batch.BatchRegistry;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.uitools.UIUtils;
import com.rs.xbrl.common.gui.SaveInstanceAction;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellEditor;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Defines batch processing dialog
 *
 */
public class DlgBatchProcessor extends JDialog
{

  private static final long     serialVersionUID = -6406340540841054782L;

  /**
   * Supplies the owner frame; when null, both the dialog owner and the position passed to
   * setDlgBounds are derived from null.
   */
  private transient HasFrame    frameProvider    = null;
  private JTextPane             txtInstructionsTop;
  private JPanel                pnlMain;
  private JPanel                pnlBottom;
  private JButton               btnOK;
  private JButton               btnRunNow;
  private JButton               btnCancel;
  private JScrollPane           scrollPane;
  private JTable                table;
  private JCheckBox             chkRunOnSave;
  private JPanel                pnlUpDown;
  private JButton               btnUp;
  private JButton               btnDown;

  /**
   * For testing only.
   */
  public static void main(String[] args)
  {
    try
    {
      // Only the scheduling call is inside the try; exceptions thrown while building or showing
      // the dialog happen later on the event thread and are not caught here.
      SwingUtilities.invokeLater(() -> {
        RSStaticGUITools.configureUI();
        // The provider is non-null but yields a null frame, so the dialog opens without an owner.
        DlgBatchProcessor dlg = new DlgBatchProcessor(() -> {
          return null;
        });
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dlg.setVisible(true);
      });
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Dialog Constructor
   * 
   * @param frameProvider
   *        object that provides main application frame
   */
  public DlgBatchProcessor(HasFrame frameProvider)
  {
    // The second argument makes the dialog modal, so setVisible(true) blocks the caller until OK
    // or Cancel disposes it.
    super(frameProvider == null ? null : frameProvider.getFrameForDialogs(), true);
    this.frameProvider = frameProvider;
    initialize();
  }

  private void initialize()
  {
    this.setTitle(Messages.getString("DlgPostProcessor.title")); //$NON-NLS-1$
    UIUtils.setDlgBounds(this, ExceptionDialog.relativePosition(frameProvider == null ? null : frameProvider.getFrameForDialogs()), 776, 400);
    final GridBagLayout layout = new GridBagLayout();
    layout.columnWeights = new double[] { 1.0 };
    // Only the middle row (the table panel) has weight 1, so resizing the dialog grows the table
    // while the instructions and the button row keep their height.
    layout.rowWeights = new double[] { 0.0, 1.0, 0.0 };
    getContentPane().setLayout(layout);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 0;
    constraints.gridy = 0;
    getContentPane().add(getTxtInstructionsTop(), constraints);

    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 5, 5, 5);
    constraints.gridx = 0;
    constraints.gridy = 1;
    getContentPane().add(getPnlMain(), constraints);

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 5, 5, 5);
    // The button row fills horizontally so that its glue columns can spread across the full dialog
    // width.
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 2;
    getContentPane().add(getPnlBottom(), constraints);
  }

  private JTextPane getTxtInstructionsTop()
  {
    if (txtInstructionsTop == null)
    {
      // A read-only, borderless, non-opaque text pane shows the instructions like a label but,
      // unlike a JLabel, wraps plain text to the available width.
      txtInstructionsTop = new JTextPane();
      txtInstructionsTop.setBorder(null);
      txtInstructionsTop.setText(Messages.getString("DlgBatchProcessor.txtInstructionsTop.text")); //$NON-NLS-1$
      txtInstructionsTop.setEditable(false);
      txtInstructionsTop.setOpaque(false);
      txtInstructionsTop.setBackground(new Color(0, 0, 0, 0));
    }
    return txtInstructionsTop;
  }

  private JPanel getPnlMain()
  {
    if (pnlMain == null)
    {
      pnlMain = new JPanel();
      final GridBagLayout pnlMainLayout = new GridBagLayout();
      pnlMainLayout.columnWidths = new int[] { 0, 0 };
      pnlMainLayout.rowHeights = new int[] { 0, 0, 0, 0 };
      // Column 0 (the table) takes all extra width and row 1 (the table and the up/down buttons)
      // all extra height; the label and check box rows stay at preferred height.
      pnlMainLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
      pnlMainLayout.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
      pnlMain.setLayout(pnlMainLayout);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 0;
      // Spans both columns so the label sits above the table and the up/down panel.
      constraints.gridwidth = 2;
      pnlMain.add(new JLabel(Messages.getString("DlgBatchProcessor.getLblDTSSelectionLabel.text")), constraints); //$NON-NLS-1$

      constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 5, 0);
      constraints.fill = GridBagConstraints.BOTH;
      constraints.gridx = 0;
      constraints.gridy = 1;
      pnlMain.add(getScrollPane(), constraints);

      constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 2;
      pnlMain.add(getChkRunOnSave(), constraints);

      constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.gridx = 1;
      constraints.gridy = 1;
      // Placed to the right of the table in row 1; VERTICAL fill stretches the panel to the table
      // height, and its GridBagLayout keeps the buttons centred within it.
      pnlMain.add(getJPanelUpDown(), constraints);
    }
    return pnlMain;
  }

  private JPanel getJPanelUpDown()
  {
    if (pnlUpDown == null)
    {
      GridBagConstraints downButtoConstraints = new GridBagConstraints();
      // Up sits in row 0 and Down in row 1, one above the other; HORIZONTAL fill gives both
      // buttons the width of the wider one.
      downButtoConstraints.gridx = GridBagConstraints.RELATIVE;
      downButtoConstraints.fill = GridBagConstraints.HORIZONTAL;
      downButtoConstraints.gridy = 1;
      GridBagConstraints upButtoConstraints = new GridBagConstraints();
      upButtoConstraints.gridx = GridBagConstraints.RELATIVE;
      upButtoConstraints.fill = GridBagConstraints.HORIZONTAL;
      upButtoConstraints.gridy = 0;
      pnlUpDown = new JPanel();
      pnlUpDown.setLayout(new GridBagLayout());
      pnlUpDown.add(getJUpButton(), upButtoConstraints);
      pnlUpDown.add(getJDownButton(), downButtoConstraints);
    }
    return pnlUpDown;
  }

  private JButton getJUpButton()
  {
    if (btnUp == null)
    {
      btnUp = new JButton();
      btnUp.setText(Messages.getString("DlgBatchProcessor.btnUp.text")); //$NON-NLS-1$
      // Stays disabled until the table selection listener finds a checked row that has another row
      // above it.
      btnUp.setEnabled(false);
      btnUp.addActionListener((ActionEvent ae) ->
      {
        // Swaps the selected row with the one above through moveRowsUp(r, r - 1); with r = 2, rows
        // 1 and 2 exchange codes and the selection follows the code to row 1.
        int selectedRow = getTable().getSelectedRow();
        ((SelectableBatchFunctionsTableModel) getTable().getModel()).moveRowsUp(selectedRow, selectedRow - 1);
      });
    }
    return btnUp;
  }

  private JButton getJDownButton()
  {
    if (btnDown == null)
    {
      btnDown = new JButton();
      btnDown.setText(Messages.getString("DlgBatchProcessor.btnDown.text")); //$NON-NLS-1$
      // Enabled only by the selection listener, for a checked row that is not the last checked
      // one.
      btnDown.setEnabled(false);
      btnDown.addActionListener((ActionEvent ae) ->
      {
        // moveRowsDown(r, r + 1) exchanges rows r and r + 1 and moves the selection to r + 1, so
        // repeated clicks keep pushing the same code down.
        int selectedRow = getTable().getSelectedRow();
        ((SelectableBatchFunctionsTableModel) getTable().getModel()).moveRowsDown(selectedRow, selectedRow + 1);
      });
    }
    return btnDown;
  }

  private JCheckBox getChkRunOnSave()
  {
    if (chkRunOnSave == null)
    {
      // The action reads the stored property, so the check box starts in the saved state; later
      // toggles only update the action's newValue until OK writes it back.
      RunOnSaveAction action = new RunOnSaveAction();
      chkRunOnSave = new JCheckBox(action);
      // The action sets no selected state of its own, so the stored value has to be applied to the
      // check box here.
      chkRunOnSave.setSelected(action.initialValue);
    }
    return chkRunOnSave;
  }

  private JPanel getPnlBottom()
  {
    if (pnlBottom == null)
    {
      pnlBottom = new JPanel();
      final GridBagLayout pnlBottomLayout = new GridBagLayout();
      // Columns 0 and 2 hold glue with weight 1, which centres Run Now between them, while OK and
      // Cancel in columns 3 and 4 have weight 0 and stay at the right edge.
      pnlBottomLayout.columnWeights = new double[] { 1.0, 0.0, 1.0, 0.0, 0.0 };
      pnlBottomLayout.rowWeights = new double[] { 0.0 };
      pnlBottom.setLayout(pnlBottomLayout);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.gridx = 0;
      constraints.gridy = 0;
      pnlBottom.add(Box.createHorizontalGlue(), constraints);

      constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.gridx = 1;
      constraints.gridy = 0;
      pnlBottom.add(getRunNow(), constraints);

      constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.gridx = 2;
      constraints.gridy = 0;
      pnlBottom.add(Box.createHorizontalGlue(), constraints);

      constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.gridx = 3;
      constraints.gridy = 0;
      pnlBottom.add(getBtnOK(), constraints);

      constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 4;
      constraints.gridy = 0;
      pnlBottom.add(getBtnCancel(), constraints);
    }
    return pnlBottom;
  }

  private JButton getRunNow()
  {
    if (btnRunNow == null)
    {
      btnRunNow = new JButton(Messages.getString("DlgBatchProcessor.btnRunNow.text")); //$NON-NLS-1$
      // Starts disabled, but the table model constructor may already have created and enabled it,
      // because getTable runs before the bottom panel is built.
      btnRunNow.setEnabled(false);
      btnRunNow.addActionListener((ActionEvent ae) ->
      {
        // Each click creates a new worker, because a SwingWorker instance can execute only once.
        new BatchProcessInThread().execute();
      });
    }
    return btnRunNow;
  }

  private JButton getBtnOK()
  {
    if (btnOK == null)
    {
      btnOK = new JButton(Messages.getString("DlgBatchProcessor.btnOK.text")); //$NON-NLS-1$
      btnOK.setMinimumSize(new Dimension(100, 27));
      btnOK.setPreferredSize(new Dimension(100, 27));
      btnOK.addActionListener((ActionEvent ae) ->
      {
        Object app = AppContext.getApplication();
        // The check box was built from a RunOnSaveAction, so its action holds the latest toggled
        // value in newValue.
        RunOnSaveAction action = (RunOnSaveAction) getChkRunOnSave().getAction();
        // When the option is off, the property is removed rather than stored as "false".
        // RunOnSaveAction reads a missing property as false. Without an application (main) there
        // is nowhere to keep it.
        if (app instanceof HasProperties && action.newValue == Boolean.parseBoolean("false")) //$NON-NLS-1$
        {
          ((HasProperties) app).getProperties().remove("ExecuteBatchOnSave"); //$NON-NLS-1$
        }
        else if (app instanceof HasProperties)
        {
          ((HasProperties) app).getProperties().setProperty("ExecuteBatchOnSave", //$NON-NLS-1$
                                                            Boolean.toString(action.newValue));
        }
        ((SelectableBatchFunctionsTableModel) getTable().getModel()).save();

        // Disposal comes after save, so the selection reaches BatchProcessorManager before the
        // modal dialog returns control to its caller.
        this.dispose();
      });
    }
    return btnOK;
  }

  private JButton getBtnCancel()
  {
    if (btnCancel == null)
    {
      btnCancel = new JButton(Messages.getString("DlgBatchProcessor.btnCancel.text")); //$NON-NLS-1$
      btnCancel.setMinimumSize(new Dimension(100, 27));
      btnCancel.setPreferredSize(new Dimension(100, 27));
      btnCancel.addActionListener((ActionEvent ae) ->
      {
        // Neither the run-on-save toggle nor the table order is written anywhere before OK, so
        // closing here leaves both settings as they were.
        this.dispose();
      });
    }
    return btnCancel;
  }

  private JScrollPane getScrollPane()
  {
    if (scrollPane == null)
    {
      scrollPane = new JScrollPane();
      scrollPane.setViewportView(getTable());
    }
    return scrollPane;
  }

  private JTable getTable()
  {
    if (table == null)
    {
      SelectableBatchFunctionsTableModel model = new SelectableBatchFunctionsTableModel();
      table = new JTable(model);
      table.setFillsViewportHeight(true);
      // The up/down handlers and the selection listener act only on getSelectedRow, which matches
      // single-row selection.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(true);
      table.getColumnModel().getColumn(TableCol.SELECTED).setMinWidth(32);
      table.getColumnModel().getColumn(TableCol.SELECTED).setPreferredWidth(56);
      table.getColumnModel().getColumn(TableCol.URI).setMinWidth(120);
      table.getColumnModel().getColumn(TableCol.URI).setPreferredWidth(680);
      // The checkbox renderer and editor display and edit the Boolean that getValueAt returns for
      // column 0; edits come back through setValueAt.
      table.getColumnModel().getColumn(TableCol.SELECTED).setCellRenderer(new CheckBoxTableCellRenderer());
      table.getColumnModel().getColumn(TableCol.SELECTED).setCellEditor(new CheckBoxTableCellEditor());
      // Column 1 holds the raw function code; this renderer shows its registered description
      // instead.
      table.getColumnModel().getColumn(TableCol.URI).setCellRenderer(new BatchFunctionRenderer());
      table.getSelectionModel().addListSelectionListener((ListSelectionEvent lse) ->
      {
        // Also fired when moveRowsUp or moveRowsDown set the selection, so the buttons are
        // re-evaluated after every move.
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0)
        {
          getJUpButton().setEnabled(false);
          getJDownButton().setEnabled(false);
        }
        else
        {
          // getSelectedRowCount counts checked codes, not table selection, and unchecked rows
          // never enable either button. Example: with 3 checked rows, row 0 enables only Down, row
          // 1 enables both, and row 2 enables only Up.
          Boolean selected = (Boolean) model.getValueAt(selectedRow, TableCol.SELECTED);
          getJUpButton().setEnabled(selected && selectedRow > 0);
          getJDownButton().setEnabled(selected && selectedRow < model.getSelectedRowCount() - 1);
        }
      });
    }
    return table;
  }

  /**
   * Column indexes shared by the model, the columnNames array and the column setup in getTable.
   */
  static final class TableCol
  {
    static final int SELECTED = 0;
    static final int URI      = 1;

    private TableCol()
    {

    }
  }

  /**
   * Keeps every checked code ahead of every unchecked one, in run order; getSelectedFunctions, the
   * Down button limit and the move targets in setValueAt all depend on this top-block layout.
   */
  private class SelectableBatchFunctionsTableModel extends AbstractTableModel
  {
    private static final long     serialVersionUID = 1178669028841726748L;
    /**
     * Codes whose check box is ticked; its size equals the number of leading checked rows.
     */
    private Set<String>           selectedFunctionCodes;
    /**
     * Maps row index to function code; the TreeMap keeps its keys 0..n-1 sorted, so values()
     * yields the codes in display order.
     */
    private Map<Integer, String>  functionCodesInOrder;
    private String[]              columnNames      = new String[2];

    /**
     * Constructor
     */
    public SelectableBatchFunctionsTableModel()
    {
      selectedFunctionCodes = new HashSet<>();
      functionCodesInOrder = new TreeMap<>();
      columnNames[TableCol.SELECTED] = Messages.getString("DlgBatchProcessor.table.column0"); //$NON-NLS-1$
      columnNames[TableCol.URI] = Messages.getString("DlgBatchProcessor.table.column1"); //$NON-NLS-1$

      // Codes returned by getFunctionCodesInDTS become the checked block in their given order;
      // every other code follows in natural String order through the TreeSet.
      String[] allFunctionCodes = BatchProcessorManager.SINGLETON.getAllFunctionCodes();
      Set<String> ungrouped = new TreeSet<>(Arrays.asList(allFunctionCodes));
      String[] selectedFunctions = BatchProcessorManager.SINGLETON.getFunctionCodesInDTS();
      int currentRow = 0;

      selectedFunctionCodes.addAll(Arrays.asList(selectedFunctions));
      // Calls into the enclosing dialog, creating the Run Now button if needed, and enables it
      // only when something is preselected.
      getRunNow().setEnabled(!selectedFunctionCodes.isEmpty());
      for (String functionCode : selectedFunctions)
      {
        functionCodesInOrder.put(currentRow++, functionCode);
        // Removing the code from ungrouped keeps a preselected code from appearing twice in the
        // table.
        ungrouped.remove(functionCode);
      }
      for (String functionCode : ungrouped)
      {
        functionCodesInOrder.put(currentRow++, functionCode);
      }
    }

    @Override
    public int getRowCount()
    {
      return functionCodesInOrder.size();
    }

    @Override
    public int getColumnCount()
    {
      return columnNames.length;
    }

    /**
     * Because the checked codes form the top block, this count is also the index of the first
     * unchecked row.
     */
    public int getSelectedRowCount()
    {
      return selectedFunctionCodes.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (columnIndex == TableCol.SELECTED)
      {
        // Column 0 is derived from set membership, so moving a code between rows carries its check
        // mark with it.
        return selectedFunctionCodes.contains(functionCodesInOrder.get(rowIndex));
      }
      if (columnIndex == TableCol.URI)
      {
        return functionCodesInOrder.get(rowIndex);
      }
      return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      if (columnIndex == TableCol.SELECTED)
      {
        if (Boolean.TRUE.equals(value))
        {
          // Captured before the add, so it is the index of the first unchecked row, where the
          // newly checked code must go.
          int selectedCount = selectedFunctionCodes.size();

          selectedFunctionCodes.add(functionCodesInOrder.get(rowIndex));
          if (rowIndex != selectedCount)
          {
            // Example: with rows 0 and 1 checked and row 4 ticked, moveRowsUp(4, 2) puts that code
            // in row 2 and shifts the old rows 2 and 3 down to rows 3 and 4.
            moveRowsUp(rowIndex, selectedCount);
          }
        }
        else
        {
          // Removing first makes selectedCount the index just past the shrunken checked block,
          // which is where the unticked code belongs.
          selectedFunctionCodes.remove(functionCodesInOrder.get(rowIndex));
          int selectedCount = selectedFunctionCodes.size();
          if (rowIndex != selectedCount)
          {
            // Example: with rows 0 to 2 checked and row 0 unticked, moveRowsDown(0, 2) shifts rows
            // 1 and 2 up by one and places the code in row 2, first among the unchecked rows.
            moveRowsDown(rowIndex, selectedCount);
          }
        }
        // Run Now follows the checked count after every toggle.
        getRunNow().setEnabled(!selectedFunctionCodes.isEmpty());
      }
    }

    /**
     * Moves and displaces, using the selected row
     * 
     * @param fromRow
     *        source row
     * @param toRow
     *        destination row
     */
    public void moveRowsUp(int fromRow, int toRow)
    {
      // Expects toRow <= fromRow: it takes the code at fromRow, inserts it at toRow and pushes the
      // codes toRow..fromRow-1 down by one.
      String hold = functionCodesInOrder.get(fromRow);

      // Each step stores the carried code and picks up the one it displaced; for rows a,b,c,d,
      // moveRowsUp(3, 1) gives a,d,b,c.
      for (int i = toRow; i <= fromRow; i++)
      {
        String held = functionCodesInOrder.get(i);
        functionCodesInOrder.put(i, hold);
        hold = held;
      }
      // Moves the table selection along with the code, which also refires the selection listener
      // that sets Up and Down.
      table.getSelectionModel().setSelectionInterval(toRow, toRow);
      // Only the contents of rows change, not their count, so an update event over the touched
      // range is enough.
      fireTableRowsUpdated(toRow, fromRow);
    }

    /**
     * Moves and displaces, using the selected row
     * 
     * @param fromRow
     *        source row
     * @param toRow
     *        destination row
     */
    public void moveRowsDown(int fromRow, int toRow)
    {
      // Mirror of moveRowsUp for toRow >= fromRow: rows fromRow+1..toRow each shift up one and the
      // held code lands in toRow; for a,b,c,d, moveRowsDown(0, 2) gives b,c,a,d.
      String hold = functionCodesInOrder.get(fromRow);

      for (int i = fromRow; i < toRow; i++)
      {
        functionCodesInOrder.put(i, functionCodesInOrder.get(i + 1));
      }
      functionCodesInOrder.put(toRow, hold);
      table.getSelectionModel().setSelectionInterval(toRow, toRow);
      fireTableRowsUpdated(fromRow, toRow);
    }

    @Override
    public String getColumnName(int columnIndex)
    {
      return columnNames[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Only the check box column is editable; the order changes only through setValueAt and the
      // Up and Down buttons.
      return columnIndex == TableCol.SELECTED;
    }

    /**
     * Return a list of selected functions
     * 
     * @return selected functions
     */
    public String[] getSelectedFunctions()
    {
      // Walks the rows in display order and stops at the first unchecked code, which relies on the
      // top-block layout; with nothing checked the result is an empty array.
      List<String> selected = new LinkedList<>();

      for (String functionCode : functionCodesInOrder.values())
      {
        if (!selectedFunctionCodes.contains(functionCode))
        {
          break;
        }
        selected.add(functionCode);
      }
      return selected.toArray(new String[selected.size()]);
    }

    public void save()
    {
      // Hands over the checked codes in the run order the user arranged in the table.
      BatchProcessorManager.SINGLETON.setFunctionCodes(getSelectedFunctions());
    }
  }

  /**
   * Backs the run-on-save check box: initialValue holds the stored setting, and newValue holds the
   * current choice that OK writes back.
   */
  private class RunOnSaveAction extends AbstractAction
  {

    private static final long serialVersionUID = 963744824866885833L;
    boolean                   initialValue     = false;
    boolean                   newValue         = false;

    RunOnSaveAction()
    {
      this.putValue(NAME, Messages.getString("DlgPostProcessor.chkRunOnSave.text")); //$NON-NLS-1$
      this.putValue(SHORT_DESCRIPTION, Messages.getString("DlgPostProcessor.chkRunOnSave.tooltip")); //$NON-NLS-1$
      Object app = AppContext.getApplication();
      if (app instanceof HasProperties)
      {
        // A missing property reads as false through the default value.
        initialValue = Boolean.parseBoolean(
                                            ((HasProperties) app).getProperties().getProperty("ExecuteBatchOnSave", //$NON-NLS-1$
                                                                                              "false")); //$NON-NLS-1$
        newValue = initialValue;
      }
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // Without an application that holds properties, toggles are not recorded and newValue stays
      // false.
      if (AppContext.getApplication() instanceof HasProperties)
      {
        // The check box has already toggled when its action fires, so isSelected returns the new
        // state.
        newValue = getChkRunOnSave().isSelected();
      }
    }
  }

  /**
   * Runs the checked batch functions against the current instance off the event thread and reports
   * each function's description as progress.
   */
  private class BatchProcessInThread extends SwingWorker<Void, String>
  {
    private DTSLoadingBarInterface bar = null;

    /**
     * Created on the event thread by the Run Now handler, so the loading bar is shown before the
     * background work starts.
     */
    BatchProcessInThread()
    {
      Object app = AppContext.getApplication();

      if (app instanceof HasLoadingBar)
      {
        this.bar = ((HasLoadingBar) app).getLoadingBar();
        bar.setMessage(Messages.getString("DlgBatchProcessor.runnow.start"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        bar.setVisible(true);
      }
    }

    @Override
    protected Void doInBackground() throws Exception
    {
      // When the application cannot supply an instance, nothing runs and the worker finishes at
      // once.
      Object app = AppContext.getApplication();
      if (app instanceof SaveInstanceAction.SaveInstanceDataProviderInterface)
      {
        XBRLInstance instance = ((SaveInstanceAction.SaveInstanceDataProviderInterface) app).getInstancePanedataProvider().getXBRLInstance();
        // The functions run one after another in checked-row order, each on the same instance
        // object.
        for (String batchCode : ((SelectableBatchFunctionsTableModel) table.getModel()).getSelectedFunctions())
        {
          // Published before the call so that the bar names the function that is currently
          // running.
          publish(BatchRegistry.getFunctionDescription(batchCode));
          // An exception here ends the loop, skips the remaining functions and reaches done() as
          // an ExecutionException.
          BatchRegistry.getFunction(batchCode).apply(instance);
        }
      }
      return null;
    }

    @Override
    protected void process(List<String> chunks)
    {
      if (bar != null)
      {
        // Several publish calls may arrive as one chunk list, so only the latest description is
        // shown.
        bar.setMessage(Messages.getString("DlgBatchProcessor.runnow.running") + ' ' + chunks.get(chunks.size() - 1), null); //$NON-NLS-1$
      }
    }

    @Override
    protected void done()
    {
      if (bar != null)
      {
        // The bar is hidden whether the run succeeded or failed.
        bar.setVisible(false);
      }
      // get() rethrows any failure from doInBackground, which would otherwise go unreported.
      try
      {
        get();
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag on the current thread.
        Thread.currentThread().interrupt();
      }
      catch (ExecutionException e)
      {
        // String.valueOf on the cause shows its toString, meaning the exception class and its
        // message.
        JOptionPane.showMessageDialog(DlgBatchProcessor.this, String.valueOf(e.getCause()), DlgBatchProcessor.this.getTitle(),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Shows the registered description for a function code, falling back to the code itself when the
   * registry returns null.
   */
  private static class BatchFunctionRenderer extends DefaultTableCellRenderer
  {

    private static final long serialVersionUID = -6961003995040847740L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      if (value != null)
      {
        String displayName = BatchRegistry.getFunctionDescription(value.toString());
        if (displayName != null)
        {
          value = displayName;
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

}
