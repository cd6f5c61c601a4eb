/*
 * Provides a modal dialog for choosing which Z-axis dimension members and which period
 * combinations of one table layout are excluded, and stores those choices in a
 * ValidCombinationsFilter. The caller builds the dialog, calls setEditingRole to load the layout,
 * then shows it and reads getStatus. setEditingRole fills one Z tab per dimension, with a checkbox
 * per member, plus a last tab listing candidate duration/instant period rows, each with a
 * checkbox. Only the Z tab is enabled; the Y and X tabs stay empty and disabled. OK clears the
 * earlier exclusions for the same role, view mode and item code, then records every unchecked
 * member and period row as excluded.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.dts.ValidCombinationsFilter.PeriodCombination;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.FactsListClassifier;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.DimensionAndFragmentMemberPair;
import com.ihr.xbrl.om.xdt.DimensionAndMemberQNamesPair;
import com.ihr.xbrl.uitools.UIUtils;
import com.rs.xbrl.common.gui.ColumnPeriodTableRenderer;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.namespace.QName;

/**
 * Modal editor over a DlgRequestExportMethod; the parent is also told the new count of excluded Z
 * members when OK is pressed.
 */
public class DlgEditTableAxisCombinations extends JDialog {
	private static final long serialVersionUID = -7034176279574988466L;
	/**
	 * Values returned by getStatus; status starts as CANCEL, so closing the window without OK
	 * reports CANCEL.
	 */
	public static final int OK     = 0;
    public static final int CANCEL = -1;
    /**
     * Preferred, minimum and maximum pixel widths for the text column (member or period) and the
     * checkbox column of every table built here.
     */
    private final int DLG_DEFAULT_WIDTH = 668;
    private final int COL_MEMBER_PREWIDTH = 540;
    private final int COL_MEMBER_MAXWIDTH = 940;
    private final int COL_MEMBER_MINWIDTH = 100;
    private final int COL_CHECK_PREWIDTH = 120;
    private final int COL_CHECK_MAXWIDTH = 520;
    private final int COL_CHECK_MINWIDTH = 60;
    /**
     * OK or CANCEL, set by the button handlers just before the dialog is disposed.
     */
    private int status;
    private DimensionalInstanceExplorer ie;
    private DimensionsPaneDataProvider dp;
    private ValidCombinationsFilter vcf;
    private XBRLRoleType role;
    /**
     * Role, viewModeCode and itemCode together key every exclusion read from or written to vcf, so
     * reads and writes here must pass the same three values.
     */
    private int viewModeCode;
    private String itemCode;
    private XBRLTableLayout tblLayout;
    private DlgRequestExportMethod parent;
    /**
     * Whether any non-abstract item concept of the layout has an instant or a duration period
     * type; they decide how many period columns the combinations table has and what each column
     * index holds.
     */
    private boolean bInstant  = false;
    private boolean bDuration = false;
    /**
     * Candidate periods for the combination rows; the end-date comparator sorts them, and a period
     * that compares equal to one already present is not added again.
     */
    private TreeSet<ColumnPeriod> newInstantsSet = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);
    private TreeSet<ColumnPeriod> newDurationSet = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);
    private SortedSet<ColumnPeriod> allInstantPeriods;
    private SortedSet<ColumnPeriod> allDurationPeriods;
    /**
     * Z dimension string to its member strings, rebuilt by fillZAxis; member tabs are titled with
     * these keys, and the titles are later used as the dimension code of each exclusion.
     */
    private HashMap<String, HashSet<String>> htZDimMember = new HashMap<String, HashSet<String>>();

    private JLabel lblNewLabel;
	private JTextPane txtInstructionsTop;
	private JPanel downPanel;
	private JButton btnOk;
	private JButton btnCancel;
	private JPanel pnlView;
	private JPanel pnlTable;
	private JLabel lblView;
	private JLabel lblTable;
	private JLabel lblView2;
	private JLabel lblTable2;
	private JTabbedPane tabbedPanelCenter;
	private JTabbedPane tabbedZPanelCenterDim, tabbedYPanelCenterDim, tabbedXPanelCenterDim;
	private Component horizontalGlue;
    /**
     * Single table shown in the periods tab; it is created lazily once and reused each time the Z
     * axis is refilled.
     */
    private JTable tableZDimensionCombinations = null;
    
    public DlgEditTableAxisCombinations(DlgRequestExportMethod parent
            , DimensionalInstanceExplorer ie
            , DimensionsPaneDataProvider dp
            , ValidCombinationsFilter vcf
            , XBRLRoleType role
            , int viewModeCode
            , String itemCode
            , SortedSet<ColumnPeriod> allInstantPeriods, SortedSet<ColumnPeriod> allDurationPeriods) {
        // Modal on the parent so the caller blocks until OK or Cancel disposes the dialog.
        super(parent, true);
        this.parent = parent;
        this.ie = ie;
        this.dp = dp;
        this.vcf = vcf;
        this.role = role;
        this.viewModeCode = viewModeCode;
        this.itemCode = itemCode;
        this.allInstantPeriods = allInstantPeriods;
        this.allDurationPeriods = allDurationPeriods;
        // Default result, used if the window is closed without a button.
        this.status = CANCEL;
        this.initialize(parent);
    }

    /**
     * Stacks six rows in one column: instructions, view label, table label, caption, axis tabs and
     * buttons; only row 4, the axis tabs, has weight 1, so it takes all extra height when the
     * dialog is resized.
     */
    private void initialize(JDialog parent) {
        this.setTitle(parent.getTitle() + ": " + Messages.getString("DlgEditTableAxisCombinations.this.title"));
        UIUtils.setDlgBounds(this
                , ExceptionDialog.relativePosition(parent)
                , DLG_DEFAULT_WIDTH
                , 510
        );
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		this.getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gbcTxtInstructionsTop = new GridBagConstraints();
		gbcTxtInstructionsTop.insets = new Insets(5, 5, 5, 5);
		gbcTxtInstructionsTop.fill = GridBagConstraints.BOTH;
		gbcTxtInstructionsTop.gridx = 0;
		gbcTxtInstructionsTop.gridy = 0;
		this.getContentPane().add(this.getTxtInstructionsTop(), gbcTxtInstructionsTop);
		GridBagConstraints gbcPnlView = new GridBagConstraints();
		gbcPnlView.insets = new Insets(0, 0, 5, 5);
		gbcPnlView.fill = GridBagConstraints.BOTH;
		gbcPnlView.gridx = 0;
		gbcPnlView.gridy = 1;
		this.getContentPane().add(this.getPnlView(), gbcPnlView);
		GridBagConstraints gbcPnlTable = new GridBagConstraints();
		gbcPnlTable.insets = new Insets(0, 0, 5, 5);
		gbcPnlTable.fill = GridBagConstraints.BOTH;
		gbcPnlTable.gridx = 0;
		gbcPnlTable.gridy = 2;
		this.getContentPane().add(this.getPnlTable(), gbcPnlTable);
		GridBagConstraints gbcLblNewLabel = new GridBagConstraints();
		gbcLblNewLabel.fill = GridBagConstraints.BOTH;
		gbcLblNewLabel.insets = new Insets(0, 5, 5, 5);
		gbcLblNewLabel.gridx = 0;
		gbcLblNewLabel.gridy = 3;
		this.getContentPane().add(this.getLblNewLabel(), gbcLblNewLabel);
		GridBagConstraints gbcTabbedPanelCenter = new GridBagConstraints();
		gbcTabbedPanelCenter.fill = GridBagConstraints.BOTH;
		gbcTabbedPanelCenter.insets = new Insets(0, 5, 5, 5);
		gbcTabbedPanelCenter.gridx = 0;
		gbcTabbedPanelCenter.gridy = 4;
		this.getContentPane().add(this.getTabbedPanelCenter(), gbcTabbedPanelCenter);
		GridBagConstraints gbcDownPanel = new GridBagConstraints();
		gbcDownPanel.insets = new Insets(0, 5, 5, 5);
		gbcDownPanel.fill = GridBagConstraints.BOTH;
		gbcDownPanel.gridx = 0;
		gbcDownPanel.gridy = 5;
		this.getContentPane().add(this.getDownPanel(), gbcDownPanel);
	}

    private JTabbedPane getTabbedPanelCenter() {
		if (tabbedPanelCenter == null) {
			tabbedPanelCenter = new JTabbedPane();
			tabbedPanelCenter.addTab(Messages.getString("DlgEditTableAxisCombinations.axis.Z"), null, this.getTabbedZDimPanelCenter(), null); //$NON-NLS-1$
			tabbedPanelCenter.addTab(Messages.getString("DlgEditTableAxisCombinations.axis.Y"), null, this.getTabbedYDimPanelCenter(), null); //$NON-NLS-1$
			tabbedPanelCenter.addTab(Messages.getString("DlgEditTableAxisCombinations.axis.X"), null, this.getTabbedXDimPanelCenter(), null); //$NON-NLS-1$
			// Only the Z tab (index 0) can be selected; the Y and X panels get no content anywhere
			// in the dialog.
			tabbedPanelCenter.setEnabledAt(1, false);
			tabbedPanelCenter.setEnabledAt(2, false);
		}
		return tabbedPanelCenter;
	}

	/**
     * The status of the dialog.
     * @return DlgEditTableAxisCombinations.OK or DlgEditTableAxisCombinations.CANCEL
     */
    public int getStatus() {
        return this.status;
    }
    
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgEditTableAxisCombinations.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}

	/**
	 * Read-only text pane made transparent (non-opaque with a zero-alpha background) so it looks
	 * like a multi-line label on the dialog background.
	 */
	private JTextPane getTxtInstructionsTop() {
		if (txtInstructionsTop == null) {
			txtInstructionsTop = new JTextPane();
			txtInstructionsTop.setBorder(null);
			txtInstructionsTop.setText(Messages.getString("DlgEditTableAxisCombinations.txtInstructionsTop.text")); //$NON-NLS-1$
			txtInstructionsTop.setEditable(false);
			txtInstructionsTop.setOpaque(false);
			txtInstructionsTop.setBackground(new Color(0, 0, 0, 0));
		}
		return txtInstructionsTop;
	}

	/**
	 * Button row: glue, OK and Cancel placed on one grid row.
	 */
	private JPanel getDownPanel() {
		if (downPanel == null) {
			downPanel = new JPanel();
			GridBagLayout gblDownPanel = new GridBagLayout();
			gblDownPanel.columnWeights = new double[]{1.0, 0.0, 0.0};
			gblDownPanel.rowWeights = new double[]{0.0};
			downPanel.setLayout(gblDownPanel);
			GridBagConstraints gbcHorizontalGlue = new GridBagConstraints();
			gbcHorizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbcHorizontalGlue.gridx = 1;
			gbcHorizontalGlue.gridy = 0;
			downPanel.add(this.getHorizontalGlue(), gbcHorizontalGlue);
			GridBagConstraints gbcBtnOk = new GridBagConstraints();
			gbcBtnOk.anchor = GridBagConstraints.NORTHWEST;
			gbcBtnOk.gridx = 2;
			gbcBtnOk.gridy = 0;
			downPanel.add(this.getBtnOk(), gbcBtnOk);
			GridBagConstraints gbcBtnCancel = new GridBagConstraints();
			gbcBtnCancel.insets = new Insets(0, 0, 0, 5);
			gbcBtnCancel.gridx = 3;
			gbcBtnCancel.gridy = 0;
			downPanel.add(this.getBtnCancel(), gbcBtnCancel);
		}
		return downPanel;
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgEditTableAxisCombinations.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Leaves vcf as it was; only OK writes exclusions.
                    status = CANCEL;
                    dispose();
                }
            });
		}
		return btnCancel;
	}
	
	/**
	 * Replaces the excluded dimension members stored in vcf with the unchecked rows of every
	 * member tab, then has the parent recount them for the current layout.
	 */
	private void getZExcludedToTableLayout() {
		// Remove all excluded dimMembers (should be set below).
		this.vcf.removeAllExcludedDimMembers(role, viewModeCode, itemCode, 1);
		// Get all.
    	for (int i = 0; i < this.getTabbedZDimPanelCenter().getTabCount(); i++) {
    		// Each tab holds a JScrollPane around a JTable; the periods tab also passes this cast,
    		// but its model is not a TableDimMembersTableModel, so the check below skips it.
    		Component c = ((JScrollPane)this.getTabbedZDimPanelCenter().getComponentAt(i)).getViewport().getView();
    		TableModel model = ((JTable)c).getModel();
    		if (model instanceof TableDimMembersTableModel) {
    			// The tab title is the dimension string that fillZAxis used as the htZDimMember
    			// key.
    			String dimCode = getTabbedZDimPanelCenter().getTitleAt(i);
    			TableDimMembersTableModel mm = (TableDimMembersTableModel)model;
    			int rows = mm.getRowCount();
    			for (int j = 0; j < rows; j++) {
    				// Column 1 holds the checkbox; unchecked means the member in column 0 is
    				// excluded, checked means it is kept.
    				Object oChk = mm.getValueAt(j,1);
    				if (oChk instanceof Boolean && !(Boolean)oChk) {
    					String dimMember = (String)mm.getValueAt(j,0);
    					this.vcf.addExcludedDimMember(this.role, this.viewModeCode, this.itemCode, 1, dimCode, dimMember);    					
					}    				
    			}
    		}
    	}		
    	// Runs after all member exclusions are written, so the parent counts the new set.
    	this.parent.updateZNumExcluded(tblLayout, role, viewModeCode, itemCode);
	}
    
	/**
	 * OK saves member exclusions first, then period exclusions, and stores how many period rows
	 * were excluded on the layout; tblLayout must already be set by setEditingRole.
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgEditTableAxisCombinations.btnOk.text")); //$NON-NLS-1$
			btnOk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    status = OK;
                    getZExcludedToTableLayout();
                    int nMissingExcluded = 0;
                    // Read from the table before vcf is cleared; the rows already hold the
                    // checkbox state, so clearing the stored periods does not change them.
                    Set<PeriodCombination> ok = getEditedExcludedPeriodCombinations();
                    // Clearing first makes the result match the table exactly, so a row that is
                    // checked again loses its earlier exclusion.
                    vcf.removeAllExcludedPeriods(role, viewModeCode, itemCode);
                    for (PeriodCombination oo : ok) {
                    	vcf.addExcludedPeriod(oo, role, viewModeCode, itemCode);
                    	nMissingExcluded++;
                    }
                    // For example, three unchecked period rows give a count of 3; a row matching
                    // another one equally yields a single set entry and is counted once.
                    tblLayout.setNumZMissingCombinationsExcluded(nMissingExcluded);
                    dispose();
                }
            });
			// OK is sized like Cancel so both buttons have the same width; this call also creates
			// the Cancel button if it does not exist yet.
			java.awt.Dimension d = this.getBtnCancel().getPreferredSize();
			btnOk.setPreferredSize(d);
		}
		return btnOk;
	}
	
    private JTabbedPane getTabbedZDimPanelCenter() {
    	if (this.tabbedZPanelCenterDim == null) {
    		tabbedZPanelCenterDim = new JTabbedPane();
    	}
		return tabbedZPanelCenterDim;
	}
	
    private JTabbedPane getTabbedYDimPanelCenter() {
    	if (this.tabbedYPanelCenterDim == null) {
    		tabbedYPanelCenterDim = new JTabbedPane();
    	}
		return tabbedYPanelCenterDim;
	}
	
    private JTabbedPane getTabbedXDimPanelCenter() {
    	if (this.tabbedXPanelCenterDim == null) {
    		tabbedXPanelCenterDim = new JTabbedPane();
    	}
		return tabbedXPanelCenterDim;
	}

    /**
     * Turns each unchecked row of the periods table into a PeriodCombination, leaving the side for
     * an absent period type null.
     */
    private Set<PeriodCombination> getEditedExcludedPeriodCombinations() {
        Set<PeriodCombination> ok = new HashSet<>();
        TableModel model = this.getJTableZDimensionCombinations().getModel();
        int qtCols = model.getColumnCount();
        // The checkbox is always the last model column: with both period types, columns are
        // duration 0, instant 1, check 2; with one type, period 0, check 1.
        int colCheck = qtCols - 1;
        ColumnPeriod durationPeriod  = null;
        ColumnPeriod instantPeriod = null;
        for (int i = 0; i < model.getRowCount(); i++) {
            Object o = model.getValueAt(i, colCheck);
            if (o instanceof Boolean && !(Boolean)o) {
            	durationPeriod  = null;
                instantPeriod = null;
                if (bDuration) {
                	durationPeriod  = (ColumnPeriod)model.getValueAt(i, 0);
                }
                if (bInstant) {
                	// With only instants there is no duration column, so the instant sits at index
                	// 0 instead of 1.
                	instantPeriod = (ColumnPeriod)model.getValueAt(i, bDuration ? 1 : 0);
                }
                if (bDuration && bInstant) {
                	ok.add(new PeriodCombination(durationPeriod, instantPeriod));
                }
                if (bDuration && !bInstant) {
                	ok.add(new PeriodCombination(durationPeriod, null));
                }
                if (bInstant && !bDuration) {
                	ok.add(new PeriodCombination(null, instantPeriod));
                }
            }
        }
        return ok;
    }

    /**
     * Builds a two-column member table: text in column 0, checkbox in column 1, with a select-all
     * header on the checkbox column.
     */
    private JTable getNewJTable(final DefaultTableModel model) {
        // Create table.
        JTable tblTable = new JTable(model) {
            private static final long serialVersionUID = 1614362700075669765L;

            // Renderer and editor components pass through the same styling, so a cell looks the
            // same whether it is being edited or not.
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                return this.prepareComponent(super.prepareRenderer(renderer, row, column),row);
            }

            public Component prepareEditor(TableCellEditor editor, int row, int column) {
                return this.prepareComponent(super.prepareEditor(editor, row, column),row);
            }

            // Alternates white and the look-and-feel alternate row colour by view row, copies the
            // table's enabled state, and adds a 5-pixel left padding.
            private Component prepareComponent(Component c, int row) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor")); //$NON-NLS-1$
                c.setEnabled(this.isEnabled());
                ((JComponent)c).setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
                return c;
            }
        };
        // Column indexes here rely on TableDimMembersTableModel always reporting exactly two
        // columns.
        tblTable.getColumnModel().getColumn(0).setMinWidth(COL_MEMBER_MINWIDTH);
        tblTable.getColumnModel().getColumn(0).setMaxWidth(COL_MEMBER_MAXWIDTH);
        tblTable.getColumnModel().getColumn(1).setMinWidth(COL_CHECK_MINWIDTH);
        tblTable.getColumnModel().getColumn(1).setMaxWidth(COL_CHECK_MAXWIDTH);
        tblTable.getColumnModel().getColumn(1).setCellRenderer    (new CheckBoxTableCellRenderer());
        tblTable.getColumnModel().getColumn(1).setCellEditor      (new CheckBoxTableCellEditor());
        tblTable.getColumnModel().getColumn(1).setHeaderRenderer(new SelectAllHeaderRenderer(tblTable,1, null));
        tblTable.setRowSelectionAllowed(false);
        tblTable.setCellSelectionEnabled(false);
        tblTable.setColumnSelectionAllowed(false);
        // Members can be sorted by name, but sorting on column 1 is disabled.
        tblTable.setRowSorter(new TableRowSorter<TableModel>(tblTable.getModel()) {
            public boolean isSortable(int column) {
                return column != 1; // Don't sort Check-boxes.
            }
        });

        // Done.
        return tblTable;
    }

    /**
     * Loads one dimension's members into the table with the checkbox set to the opposite of the
     * stored exclusion, so members not yet excluded appear checked.
     */
    private void fillZAxisMembers(final JTable table
    							, String zDimString) {
    	TableDimMembersTableModel dm = (TableDimMembersTableModel)table.getModel();
    	// Empties the model first so refilling the same table never duplicates rows.
    	dm.setNumRows(0);
    	HashSet<String> zMembers = this.htZDimMember.get(zDimString);
    	if (zMembers != null) {
        	for (String zMember : zMembers) {
        		// Member rows follow HashSet iteration order, not layout order; the user can sort
        		// them by name.
        		boolean bExclude = this.vcf.isExcludedDimMember(this.role, this.viewModeCode, this.itemCode, 1, zDimString, zMember);
        		dm.addRow(new Object[] {zMember, !bExclude});
        	}
    	}
    }
    
    /**
     * Builds the periods table with the same row styling as getNewJTable; its columns are not
     * created here but by updateZCombinations.
     */
    private JTable getNewJTableZDimensionCombinations(final DefaultTableModel model) {
        // Create table.
        JTable tblTable = new JTable(model) {
            private static final long serialVersionUID = 1614362700075669765L;

            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                return this.prepareComponent(super.prepareRenderer(renderer, row, column),row);
            }

            public Component prepareEditor(TableCellEditor editor, int row, int column) {
                return this.prepareComponent(super.prepareEditor(editor, row, column),row);
            }

            private Component prepareComponent(Component c, int row) {
                c.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor")); //$NON-NLS-1$
                c.setEnabled(this.isEnabled());
                ((JComponent)c).setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
                return c;
            }
        };
        tblTable.setRowSelectionAllowed(false);
        tblTable.setCellSelectionEnabled(false);
        tblTable.setColumnSelectionAllowed(false);
        // Keeps fireTableStructureChanged from replacing the hand-built columns and their custom
        // renderers and editors.
        tblTable.setAutoCreateColumnsFromModel(false); //We create new Columns in a dynamic manner.
        // Done.
        return tblTable;
    }

	/**
	 * Lazily creates the periods table once; the model must be a DimensionCombinationsTableModel,
	 * because updateZCombinations casts to it.
	 */
	private JTable getJTableZDimensionCombinations() {
		if (tableZDimensionCombinations == null) {
			tableZDimensionCombinations = this.getNewJTableZDimensionCombinations(new DimensionCombinationsTableModel());
		}
		return tableZDimensionCombinations;
	}

    /**
     * Adds the periods tab, and when the layout reports the period aspect as missing, works out
     * which period types apply and collects candidate instant and duration periods before
     * rebuilding the combinations table.
     */
    @SuppressWarnings("unchecked")
    private void fillZAxisMissing() {
		// A new scroll pane wraps the same shared table each time; fillZAxis has already removed
		// the old tabs.
		JScrollPane scrMissing = new JScrollPane();
		scrMissing.setViewportView(this.getJTableZDimensionCombinations());
		this.getTabbedZDimPanelCenter().addTab(Messages.getString("DlgEditTableAxisCombinations.periods"), null, scrMissing, null); //$NON-NLS-1$
		// 16 is the period aspect.
		if ((this.tblLayout.getMissingAspects() & 16) == 16) {
			// Real missing periods.
			// Location of All Periods (Facts only!)
	        FactsListClassifier flc = this.tblLayout.getFactsSelector();
	        // The DTS resolves each concept QName of the layout to its element definition.
	        DTSContainer dts = this.dp.getDTS();

	        // Check if "instant" and/or "duration":
	        this.newInstantsSet.clear();
	        // Flags and sets are reset only inside this branch; when periods are not a missing
	        // aspect they keep their previous values.
	        this.newDurationSet.clear();
	        this.bInstant  = false;
	        this.bDuration = false;
	        // The layout returns a raw set of concepts; the double cast treats it as QNames
	        // without a checked conversion.
	        Set<QName> se = (Set<QName>) (Set<?>) this.tblLayout.getConcepts();
	        for (QName qName: se) {
	            XMLElementDefinition element = dts.getConcept(qName);
	            // Abstract concepts and non-item elements do not affect which period types apply.
	            if (element instanceof XBRLItem && !element.isAbstract()) {
	                XBRLItem item = (XBRLItem)element;
	                this.bInstant  = this.bInstant  || item.getPeriodType() == XBRLItem.PeriodType.INSTANT;
	                this.bDuration = this.bDuration || item.getPeriodType() == XBRLItem.PeriodType.DURATION;
	            }
	        }
			// Insertion-ordered sets keep the periods in the order the classifier and editor
			// source supply them, with duplicates removed.
			LinkedHashSet<XBRLPeriod> selectedPeriods = new LinkedHashSet<>();
	        LinkedHashSet<Object> lhs = new LinkedHashSet<>();
	        // Starts from the distinct period values found in the facts; the editor source then
	        // adds to or adjusts this set, which requires dp to be an InstancePaneDataProvider.
	        lhs.addAll(flc.getAspectDistinctValues(16, null));
	        ((InstancePaneDataProvider)this.dp).getEditorSource()
	            .processAspect(16, null, lhs, null);
	        // Keeps only XBRLPeriod values whose type is used by some concept, so a layout with
	        // only instant items never gets duration rows.
	        for (Object period: lhs) {
	            if (this.bInstant  && period instanceof XBRLPeriod && ((XBRLPeriod)period).isInstant()) {
	                selectedPeriods.add((XBRLPeriod)period);
	            }
	            else if (this.bDuration && period instanceof XBRLPeriod && ((XBRLPeriod)period).isDuration()) {
	                selectedPeriods.add((XBRLPeriod)period);
	            }
	        }
	        // Add specifics
	        for (XBRLPeriod xp: selectedPeriods) {
	            // Each period is wrapped as a ColumnPeriod and goes into the set for its type.
	            if (xp.isInstant()) this.newInstantsSet.add(new ColumnPeriod(null, xp));
	            if (xp.isDuration()) this.newDurationSet.add(new ColumnPeriod(null, xp));
	        }
	        // Auto add other options:
	        if (this.bInstant ) this.newInstantsSet.addAll(this.allInstantPeriods);
	        // Then every period known to the caller for each used type is added, so the user can
	        // also exclude periods that have no facts yet.
	        if (this.bDuration) this.newDurationSet.addAll(this.allDurationPeriods);
		}
		// Rebuilt even when periods are not missing, so the table columns always match the current
		// flags.
		this.updateZCombinations();
	}

	/**
	 * Get ALL the members of the Z axis of current table.
	 */
	private static Collection<Member<?>> getZLevelMembers(DimensionalInstanceExplorer ie, DimensionsPaneDataProvider dp, XBRLTableLayout tblLayout) {
		// Keys of the Z-level map are AxisSlices; the values are not used.
		Map<?, ?> map = tblLayout.getZLevelContent();
		Vector<Member<?>> vm = new Vector<>(); 
		for (Map.Entry<?, ?> entry: map.entrySet()) {
			// Open slices are skipped because they fix no member.
			AxisSlice as = (AxisSlice) entry.getKey();
			//Skip open slices
            if (as.isOpen()) continue;
            // Members of one slice are gathered first and then appended, so the result keeps slice
            // order and may repeat a member shared by several slices.
            Vector<Member<?>> vRes = new Vector<>();
            // Collect the dimension members defined by the aspects of current slice
            for (Map.Entry<?, ?> fDim: as.entrySet()) {
                Object oDim = fDim.getKey();
                Object domMember = fDim.getValue();
                // Check if current aspect specifies dimension
                Dimension d = FormViewPanel.keyToDimension(ie, dp, oDim, domMember);
                // A null from keyToDimension means the aspect is not a dimension (for example a
                // concept or period aspect), and it is ignored.
                boolean bIsDim = d != null;
                if (bIsDim) {
                    // Current aspect specifies dimension, use this dimension and corresponding dimension domain member
                    if (domMember instanceof DimensionAndMemberQNamesPair) {
                        // Pair values are unwrapped to the member alone, since the dimension is
                        // already known from d.
                        domMember = ((DimensionAndMemberQNamesPair)domMember).getMember();
                    }
                    if (domMember instanceof DimensionAndFragmentMemberPair) {
                        domMember = ((DimensionAndFragmentMemberPair)domMember).getMember();
                    }
                    // prepareValue turns the domain member into a Member bound to dimension d.
                    vRes.add(FormViewPanel.prepareValue(dp, domMember, d));
                }
            }
            vm.addAll(vRes);
		}
		return vm;
	}

	/**
	 * Groups the Z members by dimension string, collecting member strings in a set so a member
	 * that appears in several slices is listed once.
	 */
	private static HashMap<String, HashSet<String>> getZDimMembers(DimensionalInstanceExplorer ie, DimensionsPaneDataProvider dp, XBRLTableLayout tblLayout) {
		HashMap<String, HashSet<String>> hdmeReal = new HashMap<>(); 
		// Get all z-members (best scenario for dims and members).
		Collection<Member<?>> cm = getZLevelMembers(ie, dp, tblLayout);
		for (Member<?> m: cm) {
			// Both keys and members are kept as strings, and those strings are what get stored as
			// exclusions in vcf.
			String qDim = m.getDimension().toString(); 
			HashSet<String> members = hdmeReal.get(qDim);
			if (members == null) {
				members = new HashSet<>();
				hdmeReal.put(qDim, members);
			}
			members.add(m.toString());
		}
		return hdmeReal;
	}
    
    /**
     * Rebuilds the whole Z tab: one member tab per dimension in HashMap key order, followed by the
     * periods tab.
     */
    private void fillZAxis() {
		this.htZDimMember = getZDimMembers(ie, dp, tblLayout);
		// Clears every old tab, including the periods tab, before new ones are added.
		this.getTabbedZDimPanelCenter().removeAll();
    	Iterator<String> it = this.htZDimMember.keySet().iterator();
    	while(it.hasNext()) {
    		String zDimString = it.next();
    		// Each dimension gets its own table and model, so checkbox states stay separate per
    		// dimension.
    		final JTable tblZMembers = getNewJTable(new TableDimMembersTableModel());
    		this.fillZAxisMembers(tblZMembers, zDimString);
			// Add to tabbed.
    		JScrollPane scrMembers = new JScrollPane();
    		scrMembers.setViewportView(tblZMembers);
    		// The tab title must equal the map key, because getZExcludedToTableLayout reads it
    		// back as the dimension code.
    		this.getTabbedZDimPanelCenter().addTab(zDimString, null, scrMembers, null);
    		((AbstractTableModel)tblZMembers.getModel()).fireTableDataChanged();
    	}
    	// Add missing periods
    	this.fillZAxisMissing();
	}
    
    /**
     * Must be called before the dialog is shown: it sets the layout used by the OK handler and
     * fills all Z tabs from it and from vcf.
     */
    public void setEditingRole(RoleRepresentationParameters roleParams
    		, XBRLTableLayout tblLayout
    		, String table) {
		this.tblLayout = tblLayout;
		this.getLblView2().setText(roleParams.getRole().getRepresentativeText());
		this.getLblTable2().setText(table);
		// Runs last, because filling reads tblLayout, which is set above.
		this.fillZAxis();
    }
	
	/**
	 * Shows the view caption and the role's representative text on one row; the text column takes
	 * the extra width.
	 */
	private JPanel getPnlView() {
		if (pnlView == null) {
			pnlView = new JPanel();
			GridBagLayout gblPnlView = new GridBagLayout();
			gblPnlView.columnWidths = new int[]{0, 0, 0};
			gblPnlView.rowHeights = new int[]{0, 0};
			gblPnlView.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gblPnlView.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			pnlView.setLayout(gblPnlView);
			GridBagConstraints gbcLblView = new GridBagConstraints();
			gbcLblView.insets = new Insets(0, 5, 0, 5);
			gbcLblView.gridx = 0;
			gbcLblView.gridy = 0;
			pnlView.add(this.getLblView(), gbcLblView);
			GridBagConstraints gbcLblView2 = new GridBagConstraints();
			gbcLblView2.anchor = GridBagConstraints.WEST;
			gbcLblView2.gridx = 1;
			gbcLblView2.gridy = 0;
			pnlView.add(this.getLblView2(), gbcLblView2);
		}
		return pnlView;
	}
	
	private JPanel getPnlTable() {
		if (pnlTable == null) {
			pnlTable = new JPanel();
			GridBagLayout gblPnlTable = new GridBagLayout();
			gblPnlTable.columnWidths = new int[]{0, 0, 0};
			gblPnlTable.rowHeights = new int[]{0, 0};
			gblPnlTable.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gblPnlTable.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			pnlTable.setLayout(gblPnlTable);
			GridBagConstraints gbcLblTable = new GridBagConstraints();
			gbcLblTable.insets = new Insets(0, 5, 0, 5);
			gbcLblTable.gridx = 0;
			gbcLblTable.gridy = 0;
			pnlTable.add(this.getLblTable(), gbcLblTable);
			GridBagConstraints gbcLblTable2 = new GridBagConstraints();
			gbcLblTable2.anchor = GridBagConstraints.WEST;
			gbcLblTable2.gridx = 1;
			gbcLblTable2.gridy = 0;
			pnlTable.add(this.getLblTable2(), gbcLblTable2);
		}
		return pnlTable;
	}
	
	private JLabel getLblView() {
		if (lblView == null) {
			lblView = new JLabel(Messages.getString("DlgEditTableAxisCombinations.lblView.text")); //$NON-NLS-1$
		}
		return lblView;
	}
	
	private JLabel getLblTable() {
		if (lblTable == null) {
			lblTable = new JLabel(Messages.getString("DlgEditTableAxisCombinations.lblTable.text")); //$NON-NLS-1$
		}
		return lblTable;
	}

	/**
	 * Empty until setEditingRole sets the role text.
	 */
	private JLabel getLblView2() {
		if (lblView2 == null) {
			lblView2 = new JLabel();
		}
		return lblView2;
	}

	private JLabel getLblTable2() {
		if (lblTable2 == null) {
			lblTable2 = new JLabel();
		}
		return lblTable2;
	}

	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}

    // Create a new table model for this JTable
    private class DimensionCombinationsTableModel extends DefaultTableModel {
        /**
         * Builds the model with three header names, but getColumnCount reports only the columns
         * the current period flags allow.
         */
        private static final long serialVersionUID = 4311057009060361217L;

        DimensionCombinationsTableModel() {
            super(new Object[]{"Period", "Instant", "Create?"}, 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        /**
         * Only the last (check box) column is editable.
         */
        public boolean isCellEditable(int row, int columnIndex) {
            return columnIndex == this.getColumnCount() - 1;
        }

        /* 
         * (non-Javadoc)
         * @see javax.swing.table.DefaultTableModel#getColumnCount()
         */
        public int getColumnCount() {
            // Counts the checkbox plus one column per used period type: both types give 3, one
            // type gives 2, neither gives 1.
            int cc = 1; // Obligatory checkbox
            if (DlgEditTableAxisCombinations.this.bInstant) {
                ++cc;
            }
            if (DlgEditTableAxisCombinations.this.bDuration) {
                ++cc;
            }
            return cc;
        }

        /**
         * Rebuilds the rows from the given duration and instant sets; every row holds its period
         * values followed by true when the combination is not excluded in vcf.
         */
        private void prepareCombinations(SortedSet<ColumnPeriod> duration, SortedSet<ColumnPeriod> instants) {
        	// Rows are rebuilt unless both period types are used and both candidate sets are
        	// empty; in that case the existing rows are kept.
        	if (!DlgEditTableAxisCombinations.this.bDuration 
        			|| !DlgEditTableAxisCombinations.this.newDurationSet.isEmpty() 
        			|| !DlgEditTableAxisCombinations.this.bInstant 
        			|| !DlgEditTableAxisCombinations.this.newInstantsSet.isEmpty()) {
        		// Clearing the underlying data vector directly drops all old rows before new ones
        		// are added.
        		this.dataVector.clear();
        		if (DlgEditTableAxisCombinations.this.bDuration && DlgEditTableAxisCombinations.this.bInstant) {
        			// Resets the model to three columns: duration, instant, check.
        			this.setColumnCount(3);
        			for (ColumnPeriod dur : duration) {
        				for (ColumnPeriod inst : instants) {
        					// Only keep this period combination if the instant is included in the duration:
        					if (!dur.containsDate(inst.getEnd())) continue;
        					// The filter is asked with the instant first and the duration second
        					// for the same role, view mode and item code used when saving.
        					boolean bExcl = DlgEditTableAxisCombinations.this.vcf.isExcludedPeriod(
                					inst
                					, dur
                					, DlgEditTableAxisCombinations.this.role
                					, DlgEditTableAxisCombinations.this.viewModeCode
                                    , DlgEditTableAxisCombinations.this.itemCode);
        					// Example: a duration from 1 Jan to 31 Dec paired with a 30 Jun
        					// instant is listed, while an instant dated after 31 Dec is skipped by
        					// the containment check above.
        					this.addRow(new Object[] {dur, inst, !bExcl } );
        				}
        			}
        		}
        		// Instant-only layouts get one row per instant, checked against the filter with a
        		// null duration.
        		if (DlgEditTableAxisCombinations.this.bInstant && !DlgEditTableAxisCombinations.this.bDuration) {
        			this.setColumnCount(2);
        			for (ColumnPeriod inst : instants) {
        				boolean bExcl = DlgEditTableAxisCombinations.this.vcf.isExcludedPeriod(
                				inst
                				, null
                				, DlgEditTableAxisCombinations.this.role
                				, DlgEditTableAxisCombinations.this.viewModeCode
                                , DlgEditTableAxisCombinations.this.itemCode);
        				// Row layout is instant, check, matching index 0 in
        				// getEditedExcludedPeriodCombinations.
        				this.addRow(new Object[] { inst, !bExcl } );
        			}
        		}
        		// Duration-only layouts get one row per duration, checked against the filter with
        		// a null instant.
        		if (DlgEditTableAxisCombinations.this.bDuration && !DlgEditTableAxisCombinations.this.bInstant) {
        			this.setColumnCount(2);
        			for (ColumnPeriod dur : duration) {
        				boolean bExcl = DlgEditTableAxisCombinations.this.vcf.isExcludedPeriod(
        						null
                				, dur
                				, DlgEditTableAxisCombinations.this.role
                				, DlgEditTableAxisCombinations.this.viewModeCode
                                , DlgEditTableAxisCombinations.this.itemCode);
        				this.addRow(new Object[] { dur, !bExcl } );
        			}
        		}
        	}
        	// Fired even when rows were kept, so the view refreshes either way.
        	this.fireTableDataChanged();
        }
    }
    
    // Create a new table model for this JTable
    private class TableDimMembersTableModel extends DefaultTableModel {
        /**
         * Model for a member tab: an unnamed text column and an unnamed checkbox column.
         */
        private static final long serialVersionUID = 4311057009060361217L;

        TableDimMembersTableModel() {
            super(new Object[]{"", ""}, 0); //$NON-NLS-1$ //$NON-NLS-2$
        }

        /**
         * Only the last (check box) column is editable.
         */
        public boolean isCellEditable(int row, int columnIndex) {
            return columnIndex == this.getColumnCount() - 1;
        }

        /* 
         * (non-Javadoc)
         * @see javax.swing.table.DefaultTableModel#getColumnCount()
         */
        public int getColumnCount() {
        	// Fixed at two so the column setup in getNewJTable and the getValueAt(j, 1) reads
        	// always find the checkbox.
        	return 2;
        }

    }

    /**
     * Renderer for ColumnPeriods.
     * See {@link DimensionCombinationsTableModel}.
     */
    private class ColumnPeriodRendererRelative extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 6747896154537371332L;
        /**
         * Model column holding the duration to compare against; updateZCombinations passes 0.
         */
        private int otherColumn;
        
        /**
         * Used only for the instant column when durations are also shown.
         */
        public ColumnPeriodRendererRelative(int col) {
            super();
            this.otherColumn = col;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int columns) {
            // Non-period values are drawn by the default renderer without changes.
            if (value instanceof ColumnPeriod) {
                // Reads the duration cell from the same row of the model.
                Object oDuration = DlgEditTableAxisCombinations.this.getJTableZDimensionCombinations().getModel().getValueAt(row, this.otherColumn);
                boolean bSameEnd;
                if (oDuration instanceof ColumnPeriod) {
                    // bSameEnd is true when the duration ends on the instant's date, and is passed
                    // to getStringColumnPeriod, which formats the instant from it.
                    bSameEnd = ((ColumnPeriod)oDuration).isEnd(((ColumnPeriod)value).getEnd());
                } else {
                    // With no duration in the row the instant is treated as sharing the end.
                    bSameEnd = true;
                }
                value = ((ColumnPeriod)value).getStringColumnPeriod(bSameEnd);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, columns);
        }
    }
    
    /**
     * Rebuilds the periods table columns for the current flags, then refills its rows; the model
     * indexes given to each column match the layout getEditedExcludedPeriodCombinations reads.
     */
    private void updateZCombinations() {
        // 1. Reset the columns.
        TableColumnModel tcm = this.getJTableZDimensionCombinations().getColumnModel();
        // Removes all columns from the previous fill, since the column count can change from one
        // fill to the next.
        while (tcm.getColumnCount() > 0) {
            tcm.removeColumn(tcm.getColumn(0));
        }
        // 2. Re-initialize:
        int ic = 0;
        // Duration, when present, is always model column 0.
        if (this.bDuration) {
            // Add duration column:
            TableColumn tc = new TableColumn(ic, COL_MEMBER_PREWIDTH, new ColumnPeriodTableRenderer(), null);
            tc.setMinWidth(COL_MEMBER_MINWIDTH);
            tc.setMaxWidth(COL_MEMBER_MAXWIDTH);
            // Header texts come from the DlgEditDimensionCombinations message keys.
            tc.setHeaderValue(Messages.getString("DlgEditDimensionCombinations.duration")); //$NON-NLS-1$
            tcm.addColumn(tc);
            ++ic;
        }
        if (this.bInstant) {
            // Add instant column:
            TableColumn tc = new TableColumn(ic
                    , COL_MEMBER_PREWIDTH
                    , this.bDuration ? new ColumnPeriodRendererRelative(0) : new ColumnPeriodTableRenderer()
                    , null);
            tc.setMinWidth(COL_MEMBER_MINWIDTH);
            tc.setMaxWidth(COL_MEMBER_MAXWIDTH);
            tc.setHeaderValue(Messages.getString("DlgEditDimensionCombinations.instant")); //$NON-NLS-1$
            tcm.addColumn(tc);
            ++ic;
        }
        // The checkbox column takes the next free index ic: 2 with both types, 1 with one, 0 with
        // none.
        TableColumn tc = new TableColumn(ic
                , COL_CHECK_PREWIDTH
                , new CheckBoxTableCellRenderer()
                , new CheckBoxTableCellEditor());
        tc.setMinWidth(COL_CHECK_MINWIDTH);
        tc.setMaxWidth(COL_CHECK_MAXWIDTH);
        tcm.addColumn(tc);
        // The select-all header is created for the final checkbox index, so it toggles the right
        // column.
        tc.setHeaderRenderer(new SelectAllHeaderRenderer(this.getJTableZDimensionCombinations(), ic, null));
    
        // Refresh the table model
        ((DimensionCombinationsTableModel)this.getJTableZDimensionCombinations().getModel()).fireTableStructureChanged();
        ((DimensionCombinationsTableModel)this.getJTableZDimensionCombinations().getModel()).prepareCombinations(
                DlgEditTableAxisCombinations.this.newDurationSet
                , DlgEditTableAxisCombinations.this.newInstantsSet);
    }
}
