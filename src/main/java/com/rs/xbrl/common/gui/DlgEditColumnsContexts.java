/*
 * Modal Swing dialog that lists the column periods an instance explorer holds for the company
 * selected in an instance document pane and, for the selected column, the contexts its facts use.
 * The user can toggle whether each column and context is shown and, when the dialog is editable,
 * add or remove columns and edit or remove contexts. Selecting a column row calls fillInContexts,
 * which refills the contexts table, and the show check boxes write straight into the pane's tree
 * model through the two model listeners. Edits go to the explorer and the instance at once, and
 * the tables are rebuilt in update(), driven by the events instanceEvent receives while the window
 * is open. Events arriving between codes 604 and 605 are buffered and applied at 605, and
 * removeColumn sends that pair around its own removals.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.FactsColumn;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerListener;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.util.TimeUtils;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellEditor;
import com.rs.xbrl.common.gui.export.CheckBoxTableCellRenderer;
import com.rs.xbrl.common.gui.export.SelectAllHeaderRenderer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Registers itself as an InstanceExplorerListener only while its window is open, through the
 * window listener added in the second constructor.
 */
public class DlgEditColumnsContexts extends JDialog implements InstanceExplorerListener {

	private static final long serialVersionUID = -3240860191560329404L;
	private JPanel jContentPane = null;
	private JScrollPane scrlPane = null;
	private JLabel lblCol = null;
	private JSplitPane jSplitPane = null;
	private JPanel jPanelRight = null;
	private JLabel jLabelPeriod = null;
	private JTextField jTextFieldPeriod = null;
	private JScrollPane jScrollPane = null;
	private JTable jTableColumns = null;
	private JTable jTableContexts = null;
	private JPanel jPanelBottom = null;
	private JLabel jLabelContexts = null;
	private JPanel contextsButtonsPanel = null;
	private JPanel jPanelLeft = null;
	private JButton okButton = null;
	private JButton jButtonAddColumn = null;
	private JButton jButtonRemoveColumn = null;
	private JButton jButtonEditCtx = null;
	private JButton jButtonRemoveCtx = null;
	private DlgColumn dlgColumn = null;
	private DlgEditContext editContext = null;
	/**
	 * Set by event 600 and cleared by 601; while it is set, instanceEvent drops every other event.
	 */
	private boolean bIgnoreEvents = false;
	/**
	 * Gates the add column, remove column, edit context and remove context buttons and
	 * double-click editing; the show check boxes work either way.
	 */
	private boolean bIsEditable = false;
	/**
	 * Tree model behind the pane's data table; it stores which columns and contexts are hidden and
	 * supplies the instance explorer.
	 */
	private InstanceTableTreeModel ittm = null;
	private InstanceDocumentPane idp = null;
	private InstancePaneDataProvider pp;
	private DimensionsPaneDataProvider dp;
	/** Added columns collected while events are processed in fast mode. */
	private LinkedHashSet<ColumnPeriod> addedColumnsIgnored = new LinkedHashSet<ColumnPeriod>();
	/** Deleted columns collected while events are processed in fast mode. */
	private LinkedHashSet<ColumnPeriod> deletedColumnsIgnored = new LinkedHashSet<ColumnPeriod>();
	/**
	 * Set when event 201, 103, 200, 400 or 601 arrives in fast mode, so the next 605 runs a single
	 * update() rather than one per event.
	 */
	private boolean bOtherEventIgnored = false;
	/**
	 * True between events 604 and 605; while true, column and other events are collected rather
	 * than applied.
	 */
	private boolean bFastProcessEvents = false;


	/**
	 * This is the default constructor
	 */
	public DlgEditColumnsContexts(Frame owner) {
		// This constructor leaves pp, dp, idp and ittm null; the contexts renderer is then built
		// with no color provider.
		super(owner, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * Constructor with the data providers of the instance pane
	 * @param owner
	 * @param pp
	 * @param dp
	 * @param idp
	 * @param bIsEditable
	 */
	public DlgEditColumnsContexts(Window owner, InstancePaneDataProvider pp, DimensionsPaneDataProvider dp, final InstanceDocumentPane idp, boolean bIsEditable) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		// The providers and ittm are assigned before initialize() because the contexts table reads
		// pp's color provider while it is built.
		this.pp = pp;
		this.dp = dp;
		this.idp = idp;
		ittm = (InstanceTableTreeModel)( idp.getJTable().getJTableData().getTree()).getModel();
		this.bIsEditable = bIsEditable;

		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
		// Listening starts when the window opens and stops on both closing and closed, so closing
		// from the window frame and closing through dispose() both detach the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				InstanceExplorer.addInstanceExplorerListener(getInstance());
			}
			@Override
			public void windowClosing(WindowEvent e) {
				InstanceExplorer.removeInstanceExplorerListener(getInstance());
			}
			@Override
			public void windowClosed(WindowEvent e) {
				InstanceExplorer.removeInstanceExplorerListener(getInstance());
			}
		});
	}
	
	private boolean isEditable() {
		return bIsEditable;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(578, 347);
		this.setTitle(Messages.getString("DlgEditColumns.this.title"));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Three rows spanning two grid columns: the column label at row 0, the split pane at
			// row 1 taking all extra space in both directions, and the bottom button panel at row
			// 2 stretched horizontally.
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1D;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 0;
			lblCol = new JLabel();
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(lblCol, gridBagConstraints);
			jContentPane.add(getJSplitPane(), gridBagConstraints1);
			jContentPane.add(getJPanelBottom(), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * This method initializes scrlPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrlPane() {
		if (scrlPane == null) {
			scrlPane = new JScrollPane();
			scrlPane.setViewportView(getJTableColumns());
		}
		return scrlPane;
	}

	/**
	 * This method initializes jTableColumns	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableColumns() {
		if (jTableColumns == null) {
			jTableColumns = new JTable();
			jTableColumns.setModel(new ColumnsTableModel());
			// Column 0 holds the ColumnPeriod object itself, drawn by ColumnPeriodTableRenderer;
			// getSelectedColumn and getColumnRow cast that cell back.
			jTableColumns.getColumnModel().getColumn(0).setMinWidth(89);
			jTableColumns.getColumnModel().getColumn(0).setPreferredWidth(109);
			jTableColumns.getColumnModel().getColumn(0).setCellRenderer(new ColumnPeriodTableRenderer());
			jTableColumns.getColumnModel().getColumn(1).setMinWidth(46);
			jTableColumns.getColumnModel().getColumn(1).setPreferredWidth(66);
			// Column 1 is the show check box; edits to it reach ColumnCheckBoxModelListener, which
			// hides or shows the column in ittm.
			jTableColumns.getColumnModel().getColumn(1).setCellRenderer(new CheckBoxTableCellRenderer());
			jTableColumns.getColumnModel().getColumn(1).setCellEditor(new CheckBoxTableCellEditor());
			jTableColumns.getColumnModel().getColumn(1).setHeaderRenderer(new SelectAllHeaderRenderer(jTableColumns, 1, Messages.getString("DlgEditColumns.col.show")));
			// With single selection, the row getSelectedRow returns is the whole selection that
			// the contexts table reflects.
			jTableColumns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableColumns.setRowSelectionAllowed(true);
			jTableColumns.setColumnSelectionAllowed(false);
			jTableColumns.getModel().addTableModelListener(new ColumnCheckBoxModelListener());
			jTableColumns.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Events sent while the selection is still moving are skipped, so the contexts
					// table is refilled once per settled selection.
					if (e.getValueIsAdjusting()) return;
					fillInContexts();
				}
			});
		}
		return jTableColumns;
	}

	/**
	 * This method initializes jTableContexts	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableContexts() {
		if (jTableContexts == null) {
			jTableContexts = new JTable();
			jTableContexts.setModel(new ContextsTableModel());
			jTableContexts.getColumnModel().getColumn(0).setMinWidth(62);
			jTableContexts.getColumnModel().getColumn(0).setPreferredWidth(82);
			// With no data provider, as after the Frame constructor, the renderer gets a null
			// color provider.
			jTableContexts.getColumnModel().getColumn(0).setCellRenderer(new ContextTableRenderer(getPaneDataProvider() == null ? null : getPaneDataProvider().getColorProvider()));
			jTableContexts.getColumnModel().getColumn(1).setMinWidth(160);
			jTableContexts.getColumnModel().getColumn(1).setPreferredWidth(180);
			jTableContexts.getColumnModel().getColumn(2).setMinWidth(54);
			jTableContexts.getColumnModel().getColumn(2).setPreferredWidth(74);
			jTableContexts.getColumnModel().getColumn(3).setMinWidth(46);
			jTableContexts.getColumnModel().getColumn(3).setPreferredWidth(66);
			// Column 3 is the show check box; edits to it reach ContextCheckBoxModelListener.
			jTableContexts.getColumnModel().getColumn(3).setCellRenderer(new CheckBoxTableCellRenderer());
			jTableContexts.getColumnModel().getColumn(3).setCellEditor(new CheckBoxTableCellEditor());
			jTableContexts.getColumnModel().getColumn(3).setHeaderRenderer(new SelectAllHeaderRenderer(jTableContexts, 3, Messages.getString("DlgEditColumns.col.show")));
			jTableContexts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableContexts.setRowSelectionAllowed(true);
			jTableContexts.setColumnSelectionAllowed(false);
			jTableContexts.getModel().addTableModelListener(new ContextCheckBoxModelListener());
			jTableContexts.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (e.getValueIsAdjusting()) return;
					// Edit and remove are enabled only when a context row is selected and the
					// dialog is editable.
					XBRLContext context = getSelectedContext();
					if (context == null) {
						getJButtonEditCtx().setEnabled(false);
						getJButtonRemoveCtx().setEnabled(false);
					} else {
						getJButtonEditCtx().setEnabled(isEditable());
						getJButtonRemoveCtx().setEnabled(isEditable());
					}
				}
			});
			jTableContexts.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Double-click also requires the edit button to be enabled, so it follows the
					// same selection and editable rules as that button.
					if (e.getClickCount() == 2 && isEditable() && getJButtonEditCtx().isEnabled()) {
						XBRLContext context = getSelectedContext();
						if (context != null) 
							editContext(context);
					}
				}
			});
		}
		return jTableContexts;
	}
	
	private void updateColumnPeriodText(ColumnPeriod column) {
		// With no selected column the period field is cleared.
		if (column == null) 
			getJTextFieldPeriod().setText("");
		else
			getJTextFieldPeriod().setText(column.getStringColumnPeriodExtended());
	}
	
	/**
	 * Returns the ColumnPeriod stored in column 0 of the selected row, or null when getSelectedRow
	 * gives -1.
	 */
	private ColumnPeriod getSelectedColumn() {
		int row = getJTableColumns().getSelectedRow();
		if (row >= 0) return (ColumnPeriod)getJTableColumns().getModel().getValueAt(row, 0);
		else return null;
	}
	
	/**
	 * Returns the XBRLContext stored in column 0 of the selected contexts row, or null when none
	 * is selected.
	 */
	private XBRLContext getSelectedContext() {
		int row = getJTableContexts().getSelectedRow();
		if (row >= 0) return (XBRLContext)getJTableContexts().getModel().getValueAt(row, 0);
		else return null;
	}
	
	/**
	 * Refills the contexts table for the selected column and updates the period field, the count
	 * label and the button states; it runs from the columns selection listener, and so after every
	 * reselection done in update().
	 */
	private void fillInContexts() {
		ContextsTableModel ctm = (ContextsTableModel)getJTableContexts().getModel();
		// Rows are cleared first, so a null column or an empty result leaves the table empty.
		ctm.setNumRows(0);
		ColumnPeriod column = getSelectedColumn();
		updateColumnPeriodText(column);
		if (column == null) {
			//no hay ninguna seleccionada por lo tanto deshabilitamos los botones
			getJButtonRemoveColumn().setEnabled(false);
			getJButtonEditCtx().setEnabled(false);
			getJButtonRemoveCtx().setEnabled(false);
			return;
		}
		// Removing a column needs a selected column and editable mode; edit and remove context
		// wait for a context row to be selected.
		getJButtonRemoveColumn().setEnabled(isEditable());
		//Cargamos solamente los contextos que se usan en esa columna.
		FactsColumn[] fctColumns= getInstanceExplorer().getFactsColumn(getCompanyKey(), column, false);
		// With no facts columns the contexts label shows a count of zero and the method returns.
		if (fctColumns.length == 0) {
			getJLabelContexts().setText(String.format(Messages.getString("DlgEditColumns.jLabelContextsN.text"), column.getStringColumnPeriod(), 0));
			return;
		}
		// The initial capacity is the total fact count of all facts columns from factsColumnsSize;
		// the insertion order of the LinkedHashSet fixes the row order.
		LinkedHashSet<XBRLContext> contextsSet= new LinkedHashSet<XBRLContext>(factsColumnsSize(fctColumns));
		//sacamos todos los contextos sin repetir los que ya se agregaron.
		for (FactsColumn fctColumn : fctColumns) {
			Collection<XBRLContext> contexts = fctColumn.getContexts(false);
			for (XBRLContext context : contexts) {
				if (!contextsSet.contains(context)) contextsSet.add(context);
			}
		}
		for (XBRLContext context : contextsSet) {
			// Each row holds the context, its entity identifier, its localized period type and a
			// show flag that negates ittm's hidden state, so a context hidden in the pane appears
			// unchecked.
			ctm.addRow(new Object[] { context, context.getEntity().getIdentifier(), context.getPeriod().getLocalizedPeriodType(), !ittm.isContextHidden(context) });
		}
		// fireTableDataChanged reports all columns rather than column 3, so
		// ContextCheckBoxModelListener ignores it and no hidden state changes.
		ctm.fireTableDataChanged();
		int contextsN = contextsSet.size();
		// Example: three distinct contexts found across two facts columns put a count of 3 in the
		// label, next to the column's short period string.
		getJLabelContexts().setText(String.format(Messages.getString("DlgEditColumns.jLabelContextsN.text"), column.getStringColumnPeriod(), contextsN));
	}
	
	/**
	 * Sum of the sizes of all facts columns, used only as an initial capacity in fillInContexts;
	 * an empty array gives zero.
	 */
	private int factsColumnsSize(FactsColumn[] fctColumns) {
		int s = 0;
		for (FactsColumn fctColumn : fctColumns) {
			s += fctColumn.size();
		}
		return s;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// The divider starts at 175 pixels, which gives the columns list the left side.
			jSplitPane.setDividerLocation(175);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setLeftComponent(getJPanelLeft());
			jSplitPane.setRightComponent(getJPanelRight());
		}
		return jSplitPane;
	}
	
	/**
	 * This method initializes jLabelContexts	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelContexts() {
		if (jLabelContexts == null) {
			jLabelContexts = new JLabel();
		}
		return jLabelContexts;
	}
	
	/**
	 * This method initializes jLabelPeriod	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelPeriod() {
		if (jLabelPeriod == null) {
			jLabelPeriod = new JLabel();
			jLabelPeriod.setText(Messages.getString("DlgEditColumns.jLabelPeriod.text"));
		}
		return jLabelPeriod;
	}
	
	/**
	 * This method initializes jPanelRight	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelRight() {
		if (jPanelRight == null) {
			// Row 0 holds the period label and the read-only period field, row 1 the contexts
			// count label, row 2 the contexts table taking the extra height, and row 3 the edit
			// and remove context buttons.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.EAST;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints5.weighty = 0.1D;
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints.weightx = 1.0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			jPanelRight = new JPanel();
			jPanelRight.setLayout(new GridBagLayout());
			jPanelRight.add(getJLabelPeriod(), gridBagConstraints6);
			jPanelRight.add(getJTextFieldPeriod(), gridBagConstraints5);
			jPanelRight.add(getJLabelContexts(), gridBagConstraints3);
			jPanelRight.add(getJScrollPane(), gridBagConstraints);
			jPanelRight.add(getContextsButtonsPanel(), gridBagConstraints4);
		}
		return jPanelRight;
	}
	
	/**
	 * This method initializes jTextFieldPeriod	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPeriod() {
		if (jTextFieldPeriod == null) {
			jTextFieldPeriod = new JTextField();
			// Read-only: the field only shows the selected column's extended period string.
			jTextFieldPeriod.setEditable(false);
		}
		return jTextFieldPeriod;
	}
	
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableContexts());
		}
		return jScrollPane;
	}
	
	/**
	 * This method initializes jPanelBottom	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelBottom() {
		if (jPanelBottom == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints9.gridx = 0;
			jPanelBottom = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			// The single grid column has weight 1 and takes all extra width, so the east-anchored
			// OK button sits at the right edge.
			gridBagLayout.columnWeights = new double[] { 1 };
			jPanelBottom.setLayout(gridBagLayout);
			jPanelBottom.add(getOkButton(), gridBagConstraints9);
		}
		return jPanelBottom;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			// The preferred size is fixed from a ten-character placeholder before the real label
			// is set, so the button keeps that width whatever the translated text.
			okButton.setText("XXXXXXXXXX");
			okButton.setPreferredSize(okButton.getPreferredSize());
			okButton.setText(Messages.getString("DlgEditColumns.okButton.text"));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Changes are applied to the explorer and the model as they are made, so OK
					// only disposes the window; that fires windowClosed, which unregisters the
					// listener.
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes jPanelLeft	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelLeft() {
		if (jPanelLeft == null) {
			// The columns table fills the top cell with all extra space, and the add and remove
			// buttons sit left-aligned below it in rows 1 and 2.
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.weighty = 1D;
			gridBagConstraints5.weightx = 1.0D;
			jPanelLeft = new JPanel();
			jPanelLeft.setLayout(new GridBagLayout());
			jPanelLeft.add(getScrlPane(), gridBagConstraints5);
			jPanelLeft.add(getJButtonAddColumn(), gridBagConstraints7);
			jPanelLeft.add(getJButtonRemoveColumn(), gridBagConstraints8);
		}
		return jPanelLeft;
	}

	/**
	 * Retorna la fila en donde se encuentra la columna en la tabla de columnas
	 * @param column
	 * @return
	 */
	private int getColumnRow(ColumnPeriod column) {
		// Linear scan comparing column 0 with equals; it returns the first matching row or -1,
		// which addColumn and instanceEvent use as the sign that the column is not listed.
		ColumnsTableModel ctm = (ColumnsTableModel)getJTableColumns().getModel();
		for (int row = 0; row < ctm.getRowCount(); row++) {
			if (((ColumnPeriod) ctm.getValueAt(row, 0)).equals(column)) return row;
		}
		return -1;
	}
	
	/**
	 * Retorna la fila en donde se encuentra el contexto en la tabla de contextos
	 * @param context
	 * @return
	 */
	private int getContextRow(XBRLContext context) {
		// Same scan over the contexts table; on -1, update() falls back to row 0.
		ContextsTableModel ctm = (ContextsTableModel)getJTableContexts().getModel();
		for (int row = 0; row < ctm.getRowCount(); row++) {
			if (((XBRLContext) ctm.getValueAt(row, 0)).equals(context)) return row;
		}
		return -1;
	}
	
	/**
	 * Agregamos una columna
	 */
	private void addColumn(ColumnPeriod column) {
		// verificamos que no exista el periodo.
		int idx = getColumnRow(column);
		// The guard checks the dialog's table, not the explorer. The table itself is not changed
		// here; rows are added when instanceEvent handles code 100.
		if (idx == -1) {
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			// The entity is built from the scheme and identifier of the pane's selected company,
			// so the new context belongs to that company.
			XBRLEntity entity = new XBRLEntity(inst.getContainer(), getCompanyKey().getScheme(), getCompanyKey().getIdentifier(), null);
			//Insertamos el nuevo contexto en la fila.
			XBRLPeriod period = null;
			// An instant column gives an instant period at the start date, and a duration column
			// gives start to end; adjust24h is applied, with false, to the instant date or to the
			// end date only.
			if (column.isInstant()) {
				period = new XBRLPeriod(inst.getContainer(), XBRLPeriod.adjust24h(column.getStart(), false), false, false);
			} else {
				period = new XBRLPeriod(inst.getContainer(), column.getStart(), XBRLPeriod.adjust24h(column.getEnd(), false), false, false);
			}
			XBRLContext context = new XBRLContext(inst, entity, period, null);
			// Only a context for the period is handed to the explorer; no fact is created here.
			getInstanceExplorer().addContext(context);
		}
	}

	/**
	 * This method initializes jButtonAddColumn	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAddColumn() {
		if (jButtonAddColumn == null) {
			jButtonAddColumn = new JButton();
			jButtonAddColumn.setText(Messages.getString("DlgEditColumns.jButtonAddColumn.text"));
			jButtonAddColumn.setToolTipText(Messages.getString("DlgEditColumns.jButtonAddColumn.tooltip.text"));
			jButtonAddColumn.setEnabled(isEditable());
			jButtonAddColumn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DlgColumn dlg = getDlgColumn();
					// The default period is built from the current time in the normalized time
					// zone: milliseconds are zeroed, then the date is set to midnight on the first
					// day of pp's boy month one year back. GregorianCalendar counts months from 0,
					// so getBoyMonth's value is read as a 0-based month.
					GregorianCalendar gc = TimeUtils.normalizeTimeZone(new GregorianCalendar());
					gc.set(GregorianCalendar.MILLISECOND, 0);
					gc.set(gc.get(GregorianCalendar.YEAR) - 1, pp.getBoyMonth(), 1, 0, 0, 0);
					// The column dialog opens with that date passed through adjust24h.
					dlg.setColumn(XBRLPeriod.adjust24h(gc, false));
					dlg.setVisible(true);
					// Only an OK status adds the column; any other status leaves the instance
					// untouched.
					if (dlg.getStatus() == JOptionPane.OK_OPTION) {
						ColumnPeriod column = dlg.getColumn();
						//la columna se agrega solamente si no existe.
						addColumn(column);
					}
				}
			});
		}
		return jButtonAddColumn;
	}
	
	/**
	 * Retorna el explorador de la instancia
	 * 
	 * @return
	 */
	private InstanceExplorer getInstanceExplorer() {
		// The explorer comes from the tree model, so it is the same one the pane's table uses.
		return ittm.getInstanceExplorer();
	}
	
	/**
	 * Return the company key of selected instance 
	 * @return
	 */
	private CompanyKey getCompanyKey() {
		// Read on each call, so every operation uses whatever company the pane's table has
		// selected at that moment.
		return idp.getJTable().getSelectedCompany();		
	}
	
	/**
	 * Retornamos el proveedor de datos de la instancia
	 * @return
	 */
	private InstancePaneDataProvider getInstancePaneDataProvider() {
		return pp;
	}
	
	/**
	 * Retornamos el editor para editar el contexto.
	 * 
	 * @return
	 */
	private DlgEditContext getEditContext() {
		// Created on first use and reused, so later edits show the same dialog object.
		if (editContext == null) 
			editContext = new DlgEditContext(getInstance(), getDimensionsPaneDataProvider(), getInstancePaneDataProvider());
		return editContext; 
	}
	
	/**
	 * Retornamos el proveedor de datos de la instancia
	 * @return
	 */
	private InstancePaneDataProvider getPaneDataProvider() {
		return pp;
	}
	
	/**
	 * Retornamos el proveedor de datos de las dimensiones.
	 * @return
	 */
	private DimensionsPaneDataProvider getDimensionsPaneDataProvider() {
		return dp;
	}
	
	/**
	 * Retornamos el dialogo para agregar una columna.
	 * @return
	 */
	private DlgColumn getDlgColumn() {
		// Created on first use and reused for every later add column click.
		if (dlgColumn == null) 
			dlgColumn = new DlgColumn(getInstance(), getPaneDataProvider());
		return dlgColumn;		
	}
	
	/**
	 * remove a period from facts and contexts.
	 * @param period
	 */
	private void removeColumn(ColumnPeriod period) {
		// For each facts column of this period, removes the facts and then the contexts whose
		// period is of the same kind as the column (forever, instant or duration) and lies inside
		// it by containsIncl, then deletes the column from the explorer. Example: for a duration
		// column, an instant context inside it is kept, while a duration context inside it is
		// removed with its facts.
		XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
		boolean bDurationP = period.isDuration();
		boolean bInstantP = period.isInstant();
		boolean bForeverP = period.isForever();
		// An empty array skips the loop and goes straight to delColumn with no events sent.
		FactsColumn[] fctColumns = getInstanceExplorer().getFactsColumn(getCompanyKey(), period, false);
		
		//Removemos los hechos de los contextos que pertenecen a la columna.
		int	r = -1; 
		// r keeps the answer to the confirmation so it is asked once, at the first non-empty facts
		// column; bEventCol records whether 604 was sent, so that 605 is sent only to match it.
		boolean bEventCol = false;
		for (FactsColumn fctColumn : fctColumns) {
			// The contexts the column's facts use, read before those facts are removed.
			Collection<XBRLContext> contexts = fctColumn.getContexts(true);
			if (!fctColumn.isEmpty()) {
				if (r == -1) {
					r = JOptionPane.showConfirmDialog(getInstance(), Messages.getString("DlgEditColumns.RemoveColMsg"), Messages.getString("DlgEditColumns.WARNING"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					// Cancelling or closing the prompt returns before delColumn, so the column
					// stays.
					if (r != JOptionPane.OK_OPTION) {
						return;
					}
				}
				// The loop walks the column's own fact map so itFact.remove() can drop entries
				// while iterating.
				for (Iterator<?> itFact = fctColumn.values().iterator(); itFact.hasNext(); ) {
					XBRLFactItem item = (XBRLFactItem)itFact.next();
					// Items already marked deleted are dropped from the column without any event.
					if (item.isDeleted()) {
						itFact.remove();
						continue;
					}
					XBRLPeriod contextPeriod = item.getContext().getPeriod();
					// The context period must be of the same kind as the column before
					// containsIncl is tested.
					if (bForeverP && contextPeriod.isForever() || bInstantP && contextPeriod.isInstant() || bDurationP && contextPeriod.isDuration()) {
						if (period.containsIncl(contextPeriod)) {
							XBRLFactsList facts = item.getParentXBRLFactsList();
							if (facts != null) {
								if (!bEventCol) {
									// Event 604 goes out once, before the first removal, so
									// listeners, this dialog included, buffer the events that
									// follow until the matching 605.
									InstanceExplorer.sendEvent(new InstanceExplorerEvent(getInstanceExplorer(), 604, null, null, null));
									bEventCol = true;
								}
								// Event 201 is sent with the item and its list before
								// facts.remove, so listeners receive it while the item is still in
								// that list.
								InstanceExplorer.sendEvent(new InstanceExplorerEvent(getInstanceExplorer(), 201, item, null, facts));
								facts.remove(item);
							}
							itFact.remove(); //quitamos el hecho de la columna.
						}
					}
				}
			}
			//Removemos los contextos de la columna.
			//Se copian a un arreglo para poder removerlos mientras se recorren.
			XBRLContext[] ctxArray = contexts.toArray(new XBRLContext[contexts.size()]);
			for (XBRLContext context : ctxArray) {
				XBRLPeriod contextPeriod = context.getPeriod();
				if (bForeverP && contextPeriod.isForever() || bInstantP && contextPeriod.isInstant() || bDurationP && contextPeriod.isDuration()) {
					if (period.containsIncl(contextPeriod)) {
						// Contexts leave the instance root node here; the explorer is updated
						// afterwards only through delColumn.
						inst.getInstanceRootNode().removeContext(context);
					}
				}
			}			
		}
		//Removemos la columna.
		getInstanceExplorer().delColumn(getCompanyKey(), period);
		if (bEventCol) {
			// The closing 605 ends fast mode; for this dialog it applies the buffered column and
			// other events in one pass.
			InstanceExplorer.sendEvent(new InstanceExplorerEvent(getInstanceExplorer(), 605, null, null, null));
		}
	}

	/**
	 * This method initializes jButtonRemoveColumn	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRemoveColumn() {
		if (jButtonRemoveColumn == null) {
			jButtonRemoveColumn = new JButton();
			jButtonRemoveColumn.setText(Messages.getString("DlgEditColumns.jButtonRemoveColumn.text"));
			jButtonRemoveColumn.setToolTipText(Messages.getString("DlgEditColumns.jButtonRemoveColumn.tooltip.text"));
			jButtonRemoveColumn.setEnabled(false);
			jButtonRemoveColumn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ColumnPeriod period = getSelectedColumn();
					// Does nothing when no column row is selected.
					if (period == null) return;
					removeColumn(period);
				}
			});
		}
		return jButtonRemoveColumn;
	}

	/**
	 * Returns this dialog, for use inside the anonymous classes.
	 * @return
	 */
	private DlgEditColumnsContexts getInstance() {
		return this;
	}
	
	@Override
	public void instanceEvent(InstanceExplorerEvent evt) {
		// Works as a small state machine: 600 turns ignore mode on until 601, 604 turns fast mode
		// on, and 605 turns it off and applies what was buffered. Column events 100 and 101 carry
		// a ColumnPeriod in getObject(), while events 201, 103, 200, 400 and 601 only lead to a
		// full update().
		int evtCode = evt.getEvent();
		//Reiniciamos el flag de los eventos ignorados.
		if (evtCode == 601) {
			// 601 clears ignore mode before the check below, so the 601 itself is still handled
			// and runs update().
			bIgnoreEvents = false;
		}
		if (bIgnoreEvents) return;
		
		//Desconectamos los eventos hasta recibir el evento 601
		if (evtCode == 600) {
			// 600 sets ignore mode and falls through; no branch below matches 600, so nothing else
			// happens.
			bIgnoreEvents = true;
		}
		//Activamos el modo de procesamiento rápido
		if (evtCode == 604) {
			// 604 only switches mode and returns without touching the tables.
			bFastProcessEvents = true;
			return;
		}
		//desactivamos el modo de procesamiento rápido
		if (evtCode == 605) {
			// 605 clears fast mode first, so the branches below apply buffered work instead of
			// collecting more.
			bFastProcessEvents = false;
		}
		// A 605 goes to the first branch with pending work: added columns if any, else deleted
		// columns, else the last branch for flagged other events.
		if (evtCode == 100 || (evtCode == 605 && addedColumnsIgnored.size() > 0)) {
			if (!bFastProcessEvents) {
				if (evtCode == 100) {
					Object obj = evt.getObject();
					// Objects that are not a ColumnPeriod are skipped, but the loop still runs
					// over whatever was already buffered.
					if (obj instanceof ColumnPeriod) addedColumnsIgnored.add((ColumnPeriod)obj);
				}
				ColumnsTableModel ctm = (ColumnsTableModel)getJTableColumns().getModel();
				for (ColumnPeriod column : addedColumnsIgnored) {
					// A column already in the table is not added twice; each buffered column is
					// then selected, and update() rebuilds both tables from the explorer while
					// keeping that selection.
					if (getColumnRow(column) == -1)
						ctm.addRow(new Object[] { column, true });
					int row = getColumnRow(column);
					if (row >= 0) getJTableColumns().setRowSelectionInterval(row, row);
					update();
				}
				// Cleared only after the loop, so columns collected in fast mode are applied in
				// the order received.
				addedColumnsIgnored.clear();
			} else {
				Object obj = evt.getObject();
				// In fast mode the added column is only remembered for the next 605.
				if (obj instanceof ColumnPeriod) addedColumnsIgnored.add((ColumnPeriod)obj);
			}
		} else if (evtCode == 101 || (evtCode == 605 && deletedColumnsIgnored.size() > 0)) {
			//primero verificamos que la columna esta vacía luego procedemos a ver si aun existe y la colocamos correctamente
			if (bFastProcessEvents) {
				Object obj = evt.getObject();
				// In fast mode the deleted column is only remembered for the next 605.
				if (obj instanceof ColumnPeriod) deletedColumnsIgnored.add((ColumnPeriod)obj);
				return;
			}
			if (evtCode == 101) {
				Object obj = evt.getObject();
				if (obj instanceof ColumnPeriod) deletedColumnsIgnored.add((ColumnPeriod)obj);
			}
			ColumnsTableModel ctm = (ColumnsTableModel)getJTableColumns().getModel();
			for (ColumnPeriod column : deletedColumnsIgnored) {
				int row = getColumnRow(column);
				// For each deleted column the explorer is asked again: a null FactsColumn, or one
				// whose contexts are empty, removes the column's row if it is listed.
				FactsColumn[] fctColumns = getInstanceExplorer().getFactsColumn(getCompanyKey(), column, false);
				for (FactsColumn fctColumn : fctColumns) {
					if (fctColumn == null) {
						// si no existe el FactsColumn se quita la fila y se actualiza todo.
						if (row >= 0) ctm.removeRow(row);
						update();
						// Returns right after the update on the first null entry.
						return;
					} else {
						//Si la columna esta vacia quiere decir que fue borrada...
						if (fctColumn.getContexts(false).isEmpty()) {
							if (row >= 0) ctm.removeRow(row);
						}
					}
				}
			}
			// Once every buffered column has been checked, update() resyncs both tables and the
			// buffer is emptied.
			update();
			deletedColumnsIgnored.clear();
		} else if (evtCode == 201 || evtCode == 103) {
			// Events 201 and 103 refresh everything at once, or in fast mode are flagged for one
			// refresh at 605.
			if (!bFastProcessEvents)
				update();
			else
				bOtherEventIgnored = true;
		} else if (evtCode == 200) {
			if (!bFastProcessEvents)
				update();
			else 
				bOtherEventIgnored = true;
		} else if (evtCode == 400) {
			if (!bFastProcessEvents)
				update();
			else
				bOtherEventIgnored = true;
		} else if (evtCode == 601) {
			// Reached for 601 only after ignore mode was cleared at the top of the method.
			if (!bFastProcessEvents)
				update();
			else
				bOtherEventIgnored = true;
		} else if (evtCode == 605) {
			// Runs one update() for all flagged events and resets the flag; a 605 with nothing
			// flagged does nothing.
			if (bOtherEventIgnored) {
				update();
				bOtherEventIgnored = false;
			}
		}
	}

	/**
	 * Update all columns and contexts
	 */
	public void update() {
		//remember the selection row
		ColumnsTableModel ctm = (ColumnsTableModel)getJTableColumns().getModel();
		// Rebuilds both tables from the explorer and restores the previous selection; the selected
		// column and context are read before the rows are cleared, because clearing drops the
		// selection.
		ColumnPeriod selColumn= getSelectedColumn();
		ContextsTableModel cttm = (ContextsTableModel)getJTableContexts().getModel();
		XBRLContext selContext = getSelectedContext();
		ctm.setNumRows(0);
		cttm.setNumRows(0);
		// Without an explorer or a selected company, both tables stay empty.
		if (getInstanceExplorer() == null || getCompanyKey() == null) return;
		//primero las columnas.
		for (Iterator<?> it = getInstanceExplorer().getColumnKeysIterator(getCompanyKey()); it.hasNext(); ) {
			ColumnPeriod column = (ColumnPeriod)it.next();
			// Column rows follow the explorer's column key order for the company, with a show flag
			// that negates ittm's hidden state.
			ctm.addRow(new Object[] { column, !ittm.isColumnHidden(column) });
		}
		// As in fillInContexts, this event reports all columns, so ColumnCheckBoxModelListener
		// leaves hidden state alone.
		ctm.fireTableDataChanged();
		if (ctm.getRowCount() > 0) {
			int row;
			// If the old column is gone or none was selected, row 0 is selected instead.
			if (selColumn != null)
				row = getColumnRow(selColumn);
			else
				row = -1;
			if (row >= 0) {
				// changeSelection also scrolls the row into view, and setRowSelectionInterval then
				// leaves exactly that row selected. Selecting fires the columns selection
				// listener, which calls fillInContexts, so the contexts table is already refilled
				// when its row count is checked below.
				getJTableColumns().changeSelection(row, row, true, true);
				getJTableColumns().setRowSelectionInterval(row, row);
			} else {
				getJTableColumns().changeSelection(0, 0, true, true);
				getJTableColumns().setRowSelectionInterval(0, 0);
			}
		}
		if (cttm.getRowCount() > 0) {
			int row;
			if (selColumn != null)
				row = getContextRow(selContext);
			else
				row = -1;
			// The previous context is reselected if the refilled list still holds it, otherwise
			// row 0.
			if (row >= 0) {
				getJTableContexts().changeSelection(row, row, true, true);
				getJTableContexts().setRowSelectionInterval(row, row);
			} else {
				getJTableContexts().changeSelection(0, 0, true, true);
				getJTableContexts().setRowSelectionInterval(0, 0);
			}
		}
	}
	
	/**
	 * This method initializes contextsButtonsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getContextsButtonsPanel() {
		if (contextsButtonsPanel == null) {
			// Edit sits above remove, both left-aligned in one grid column.
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 1;
			contextsButtonsPanel = new JPanel();
			contextsButtonsPanel.setLayout(new GridBagLayout());
			contextsButtonsPanel.add(getJButtonEditCtx(), gridBagConstraints12);
			contextsButtonsPanel.add(getJButtonRemoveCtx(), gridBagConstraints11);
		}
		return contextsButtonsPanel;
	}
	
	/**
	 * Abrimos el dialogo para editar el contexto
	 * @param context
	 */
	private void editContext(XBRLContext context) {
		// The editor dialog is reused, so every per-call setting is applied before it is shown: no
		// item, this context and a locked company identifier.
		DlgEditContext dlg = getEditContext();
		dlg.setItem((XBRLFactItem) null);
		dlg.setContext(context);
		dlg.setEditCompanyIdentifier(false);
		XBRLInstance inst = (XBRLInstance)context.getParentDocument();
		boolean findCtx = false;
		// The period type may change only when no fact in the instance refers to this context
		// object; with no parent document the search is skipped and the period type stays
		// editable.
		if (inst != null) findCtx = findContextIsUsed(inst.getInstanceRootNode().iterator(), context);
		dlg.setEditPeriodType(!findCtx);
		dlg.setVisible(true);
		// Any status other than OK leaves the explorer and the facts unchanged.
		if (dlg.getStatus() == JOptionPane.OK_OPTION) {
			XBRLContext newContext = dlg.getContext();
			// The explorer indexes the edited context again under its new period and company.
			getInstanceExplorer().delContext(context);
			getInstanceExplorer().addContext(newContext);
			// Each fact item, tuples included, that still points at the old context object is
			// reported to the explorer through factChangedContext.
			if (inst != null) replaceContextOnFacts(inst.getInstanceRootNode().iterator(), context, newContext, getInstanceExplorer());
		}
	}
	
	/**
	 * Buscamos el contexto en el item para reemplazarlo
	 * @param it
	 * @param refContext
	 * @param context
	 * @param instExp
	 */
	private void replaceContextOnFacts(Iterator<XBRLFact> it, XBRLContext refContext, XBRLContext context, InstanceExplorer instExp) {
		// Depth-first walk: tuples are descended into, items are matched by identity (==) with
		// refContext, and other fact types are skipped. This method sets nothing on the items
		// itself; it only informs the explorer.
		while(it.hasNext()) {
			XBRLFact fact = it.next();
			if (fact instanceof XBRLFactTuple) {
				replaceContextOnFacts( ((XBRLFactTuple)fact).iterator(), refContext, context, instExp);
				continue;
			}
			if (!(fact instanceof XBRLFactItem)) continue;
			XBRLFactItem factItem = (XBRLFactItem)fact;
			XBRLContext fCtx = factItem.getContext();
			if (fCtx == refContext) {
				instExp.factChangedContext(factItem, refContext, context);
			}
		}
	}

	/**
	 * This method initializes jButtonEditCtx	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEditCtx() {
		if (jButtonEditCtx == null) {
			jButtonEditCtx = new JButton();
			jButtonEditCtx.setText(Messages.getString("DlgEditColumns.btnEditCtx.text"));
			jButtonEditCtx.setEnabled(false);
			jButtonEditCtx.setToolTipText(Messages.getString("DlgEditColumns.btnEditCtx.toolTipText"));
			jButtonEditCtx.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					XBRLContext context = getSelectedContext();
					if (context != null) editContext(context);
				}
			});
		}
		return jButtonEditCtx;
	}
	
	/**
	 * Verificamos si un contexto es usado por algún hecho en la instancia
	 * @param it
	 * @param context
	 * @return
	 */
	private static boolean findContextIsUsed(Iterator<XBRLFact> it, XBRLContext context) {
		// Depth-first search through tuples that stops at the first item whose context is the same
		// object (==) as the argument; an empty iterator gives false.
		while(it.hasNext()) {
			XBRLFact fact = it.next();
			if (fact instanceof XBRLFactItem) {
				if (((XBRLFactItem)fact).getContext() == context) return true;
				continue;
			} else if (fact instanceof XBRLFactTuple) {
				if (findContextIsUsed(((XBRLFactTuple)fact).iterator(), context)) return true;
			}				
		}
		return false;
	}
	
	/**
	 * Removes the items that use the context (nested tuples included) as removeColumn does: event
	 * 201, then out of their list.
	 */
	private void removeFactsOfContext(Iterator<XBRLFact> it, XBRLContext context) {
		// The remaining facts are copied to a list first, so removing items from their parent list
		// during the loop does not disturb the iteration.
		List<XBRLFact> facts = new ArrayList<XBRLFact>();
		it.forEachRemaining(facts::add);
		for (XBRLFact fact : facts) {
			if (fact instanceof XBRLFactTuple)
				removeFactsOfContext(((XBRLFactTuple)fact).iterator(), context);
			else if (fact instanceof XBRLFactItem && ((XBRLFactItem)fact).getContext() == context && fact.getParentXBRLFactsList() != null) {
				InstanceExplorer.sendEvent(new InstanceExplorerEvent(getInstanceExplorer(), 201, fact, null, fact.getParentXBRLFactsList()));
				fact.getParentXBRLFactsList().remove(fact);
			}
		}
	}

	/**
	 * Removemos el contexto que fue seleccionado de la instancia
	 * @param context
	 */
	private void removeContext(XBRLContext context) {
		XBRLInstance inst = (XBRLInstance)context.getParentDocument();
		// A context without a parent instance is left alone.
		if (inst == null) return;
		boolean findCtx = findContextIsUsed(inst.getInstanceRootNode().iterator(), context);
		// Confirmation is asked only when some fact uses the context; cancelling leaves both the
		// facts and the context in place.
		if (findCtx) {
			int r = JOptionPane.showConfirmDialog(getInstance(), Messages.getString("DlgEditColumns.RemoveCtxMsg"), Messages.getString("DlgEditColumns.WARNING"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (r != JOptionPane.OK_OPTION) return;
			removeFactsOfContext(inst.getInstanceRootNode().iterator(), context);
		}
		// The context is removed from the instance root node and then from the explorer, whether
		// or not any facts were removed.
		inst.getInstanceRootNode().removeContext(context);
		getInstanceExplorer().delContext(context);
	}
	
	/**
	 * This method initializes jButtonRemoveCtx	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRemoveCtx() {
		if (jButtonRemoveCtx == null) {
			jButtonRemoveCtx = new JButton();
			jButtonRemoveCtx.setText(Messages.getString("DlgEditColumns.btnRemoveCtx.text"));
			jButtonRemoveCtx.setEnabled(false);
			jButtonRemoveCtx.setToolTipText(Messages.getString("DlgEditColumns.btnRemoveCtx.toolTipText"));
			jButtonRemoveCtx.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					XBRLContext context = getSelectedContext();
					if (context != null) removeContext(context);
				}
			});
		}
		return jButtonRemoveCtx;
	}
	
	/**
	 * Colocamos el valor de mostrado de una columna
	 * @param column
	 * @param bShow
	 */
	private void setColumnShow(ColumnPeriod column, boolean bShow) {
		// Unchecking adds the column to ittm's hidden set, and checking removes it from that set.
		if (!bShow)
			ittm.addHideColumn(column);
		else
			ittm.removeHideColumn(column);
	}
	
	/**
	 * Colocamos el valor de mostrado de un contexto
	 * @param context
	 * @param bShow
	 */
	private void setContextShow(XBRLContext context, boolean bShow) {
		// Unchecking adds the context to ittm's hidden set, and checking removes it from that set.
		if (!bShow)
			ittm.addHideContext(context);
		else
			ittm.removeHideContext(context);
	}
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	/**
	 * Table Model for the columns table.
	 */
	private class ColumnsTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 4311057009060361217L;

		ColumnsTableModel() {
			// Two columns: the ColumnPeriod object and the show flag under an empty header.
			super(new Object[] { Messages.getString("DlgEditColumns.lblCol.text"), "" }, 0);
		}
		
		/**
		 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			return column == getColumnCount() -1;	//Solamente la ultima puede ser editada.
		}
		
		@Override
		public int getColumnCount() {
			// Fixed at 2 to match the renderers and editor set in getJTableColumns.
			return 2;
		}
	}
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	/**
	 * Table Model for the contexts table.
	 */
	private class ContextsTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 4311057009060361217L;

		ContextsTableModel() {
			// Four columns: the XBRLContext object, the entity identifier, the period type and the
			// show flag under an empty header.
			super(new Object[] { Messages.getString("DlgEditColumns.col.context"), Messages.getString("DlgEditColumns.col.entity"), Messages.getString("DlgEditColumns.col.period"), "" }, 0);
		}
		
		/**
		 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			return column == getColumnCount() -1;	//Solamente la ultima puede ser editada.
		}
		
		@Override
		public int getColumnCount() {
			// Fixed at 4 to match the renderers and editor set in getJTableContexts.
			return 4;
		}
	}
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	/**
	 * Implementación del TableModelListener para las columnas..
	 *
	 */
	private class ColumnCheckBoxModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Only cell updates in column 1 are handled: DefaultTableModel.setValueAt reports the
			// edited row and column, while row inserts and fireTableDataChanged report all columns
			// and are ignored, so rebuilding the table never changes hidden state.
			int r = e.getFirstRow();
			int c = e.getColumn();
			if (c == 1) { //Es la columna del checkBox de mostrar.
				TableModel table = (TableModel) e.getSource();
				// The value is unboxed when passed to setColumnShow, so the cell must hold a
				// non-null Boolean.
				Boolean bValue = (Boolean)table.getValueAt(r, c);
				ColumnPeriod column = (ColumnPeriod)table.getValueAt(r, 0);
				setColumnShow(column, bValue);
			}
		}
	}
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	/**
	 * Implementación del TableModelListener para los contextos..
	 *
	 */
	private class ContextCheckBoxModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Same rule as for columns, with the show flag in column 3 and the XBRLContext in
			// column 0.
			int r = e.getFirstRow();
			int c = e.getColumn();
			if (c == 3) { //Es la columna del checkBox de mostrar.
				TableModel table = (TableModel) e.getSource();
				Boolean bValue = (Boolean)table.getValueAt(r, c);
				XBRLContext context = (XBRLContext)table.getValueAt(r, 0);
				setContextShow(context, bValue);
			}
		}
	}
}
