/*
 * Builds a modal dialog that collects export options for one of four formats and then starts the
 * matching exporter. At construction it lists rows from the application's instance pane: one per
 * dimensional-view role, carrying its preferred primary item and that item's dimensions, and one
 * per table of each table-view role. Each row reads its stored user preferences, and cell edits
 * are written back through ExportExcelDatabase. The axis and period buttons open sub-dialogs whose
 * results go back into the table model and into the shared ValidCombinationsFilter. On OK the
 * dialog passes itself to the exporter, and its public getters expose the chosen options.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.HasDimensionsTableHeaderItem;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.dts.ValidCombinationsFilter.PeriodCombination;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.DimensionalViewPanel;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.FilteredDimensionVisibility;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The export options dialog. It offers to export the view on screen or a set of views: one row
 * per role shown in the dimensional or the table view, with its sheet name, its axes and the
 * period combinations left out. On OK the chosen exporter runs.
 */
public class DlgRequestExportMethod extends JDialog {

	private static final long serialVersionUID = -6119427519183386311L;

	/**
	 * Fixed at construction. It picks the title key, the option controls shown and the exporter
	 * that doExport calls. IXBRL10 and IXBRL11 differ only in the namespace they pass.
	 */
	public enum ExportFormat {
		EXCEL, HTML, IXBRL10, IXBRL11
	}

	/**
	 * Scale of the numbers in HTML and inline XBRL output, as a power of ten.
	 */
	public enum ExportScale {
		/**
		 * Each exponent is a power of ten; for example, MILLIONS has exponent 6, which is 10^6 =
		 * 1,000,000.
		 */
		UNITS(0), THOUSANDS(3), MILLIONS(6);

		private final int exponent;

		ExportScale(int exponent) {
			this.exponent = exponent;
		}

		public int getExponent() {
			return exponent;
		}

		@Override
		public String toString() {
			// The scale combo box shows this text. Keys have the form ExportScale.THOUSANDS, and
			// an absent key shows as !ExportScale.THOUSANDS!.
			return Messages.getString("ExportScale." + name()); //$NON-NLS-1$
		}
	}

	/**
	 * Passed to ExportIXBRL by doExport for the IXBRL10 and IXBRL11 formats respectively.
	 */
	public static final String IXBRL10_NAMESPACE = "http://www.xbrl.org/2008/inlineXBRL"; //$NON-NLS-1$
	public static final String IXBRL11_NAMESPACE = "http://www.xbrl.org/2013/inlineXBRL"; //$NON-NLS-1$

	/**
	 * View mode codes of the roles listed: the dimensional view and the table (form) view.
	 */
	private static final int VIEW_MODE_DIMENSIONAL = 2;
	/**
	 * Both codes are passed to getRolesForView in fillRoles and stored in each row's
	 * ItemAndViewMode. Together with the role and item code, the code keys the period exclusions
	 * kept in the ValidCombinationsFilter.
	 */
	private static final int VIEW_MODE_TABLE = 4;

	/**
	 * Whether rows offer the "export with mapper" column; set while templates are prepared.
	 */
	private static boolean bExportWithMapping = false;

	/**
	 * Set by the constructor. When it is false, the sub-mode combo is never added and
	 * getExcelSubMode returns SUBTOTAL_A whatever the combo holds.
	 */
	public boolean bUseDatabase;

	private ExportFormat format;
	/**
	 * Supplies the owner frame, DTS, instance, instance pane, labels and editor source.
	 * editPeriods also uses it as the HasBoySupport fallback.
	 */
	private transient HasExportMenu application;
	/**
	 * Passed to the table-axis dialog and used by updateZNumExcluded to turn Z slice aspects into
	 * dimensions and members.
	 */
	private transient DimensionsPaneDataProvider dp;
	/**
	 * Starts as an empty filter, and setValidCombinations may replace it. The period editors read
	 * it, and editPeriods rewrites one row's exclusions in it.
	 */
	private transient ValidCombinationsFilter validCombinations = new ValidCombinationsFilter();
	/**
	 * Created on first use by getInstanceExplorer and set back to null after a started export. The
	 * next use therefore rebuilds it from the application's current DTS and instance.
	 */
	private transient DimensionalInstanceExplorer ie = null;

	private JRadioButton rbCurrentView;
	private JRadioButton rbMultipleViews;
	private JTable table;
	/** Column 7 of the roles table, shown while mapping templates are prepared */
	private javax.swing.table.TableColumn mapperColumn;
	private JButton btnAxes;
	private JButton btnPeriods;
	private JCheckBox chkRoundNumeric;
	private JCheckBox chkAvoidDuplicates;
	private JCheckBox chkPrepareTemplates;
	private JComboBox<ExportScale> cmbScale;
	private JComboBox<ExcelExporter.ExcelExportModeValueMode> cmbSubMode;
	/**
	 * Starts empty; only updateZNumExcluded writes text into it.
	 */
	private JLabel lblZExcluded;
	private JButton btnOk;
	private JButton btnCancel;

	/**
	 * Column 3 of the roles table: the item code and view mode of the row, shown as the item's
	 * text.
	 */
	private static class ItemAndViewMode {
		/**
		 * itemCode and viewMode identify the row in the stored preferences and in the filter's
		 * exclusions, while text is for display only. A table row uses its table label for both
		 * code and text.
		 */
		final String itemCode;
		final int viewMode;
		final String text;

		ItemAndViewMode(String itemCode, int viewMode, String text) {
			this.itemCode = itemCode;
			this.viewMode = viewMode;
			this.text = text;
		}

		@Override
		public String toString() {
			// Column 3 stays visible and its class is Object, so the table's default renderer
			// shows the item's text rather than its code.
			return text;
		}
	}

	/**
	 * The fields are assigned before initialize runs, because initialize reads format and
	 * bUseDatabase to choose the controls and reads application to fill the rows.
	 */
	public DlgRequestExportMethod(ExportFormat format, HasExportMenu application, boolean bUseDatabase,
			DimensionsPaneDataProvider dp) {
		// The dialog is modal and owned by the application's dialog frame, so setVisible(true)
		// blocks the caller until the dialog is hidden.
		super(application.getFrameForDialogs(), true);
		this.format = format;
		this.application = application;
		this.bUseDatabase = bUseDatabase;
		this.dp = dp;
		initialize();
		setLocation(ExceptionDialog.relativePosition(application.getFrameForDialogs()));
	}

	private void initialize() {
		// There is one title key per format, for example DlgRequestExportMethod.title.HTML.
		setTitle(Messages.getString("DlgRequestExportMethod.title." + format.name())); //$NON-NLS-1$
		setSize(760, 520);
		JPanel content = new JPanel(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(content);

		ButtonGroup group = new ButtonGroup();
		group.add(getRbCurrentView());
		group.add(getRbMultipleViews());
		// Multiple views is the default choice, so the roles table starts enabled.
		getRbMultipleViews().setSelected(true);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 5, 0);
		content.add(getRbCurrentView(), c);
		c.gridy = 1;
		content.add(getRbMultipleViews(), c);

		c.gridy = 2;
		// Only the table row gets vertical weight, so any extra dialog height goes to the list of
		// roles.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		content.add(new JScrollPane(getTable()), c);

		JPanel rowButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		rowButtons.add(getBtnAxes());
		rowButtons.add(getBtnPeriods());
		rowButtons.add(getLblZExcluded());
		c.gridy = 3;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		content.add(rowButtons, c);

		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		options.setBorder(BorderFactory.createTitledBorder(Messages.getString("DlgRequestExportMethod.options"))); //$NON-NLS-1$
		options.add(getChkRoundNumeric());
		// Excel shows prepare-templates and, with a database, the sub-mode combo; every other
		// format shows avoid-duplicates and the scale combo. The getters match this:
		// isPrepareTemplates is false outside Excel, while isAvoidDuplicates is false and getScale
		// is UNITS for Excel.
		if (format == ExportFormat.EXCEL) {
			options.add(getChkPrepareTemplates());
			if (bUseDatabase) {
				options.add(new JLabel(Messages.getString("DlgRequestExportMethod.subMode"))); //$NON-NLS-1$
				options.add(getCmbSubMode());
			}
		} else {
			options.add(getChkAvoidDuplicates());
			options.add(new JLabel(Messages.getString("DlgRequestExportMethod.scale"))); //$NON-NLS-1$
			options.add(getCmbScale());
		}
		c.gridy = 4;
		content.add(options, c);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(getBtnOk());
		buttons.add(getBtnCancel());
		c.gridy = 5;
		content.add(buttons, c);
		getRootPane().setDefaultButton(getBtnOk());

		// Rows are filled before updateEnabled runs. Since no row is selected yet, the axis and
		// period buttons start disabled.
		fillRoles();
		updateEnabled();
	}

	private JRadioButton getRbCurrentView() {
		if (rbCurrentView == null) {
			rbCurrentView = new JRadioButton(Messages.getString("DlgRequestExportMethod.currentView")); //$NON-NLS-1$
			// Each change of the view choice re-runs updateEnabled, which enables or disables the
			// table and the row buttons.
			rbCurrentView.addActionListener(e -> updateEnabled());
		}
		return rbCurrentView;
	}

	private JRadioButton getRbMultipleViews() {
		if (rbMultipleViews == null) {
			rbMultipleViews = new JRadioButton(Messages.getString("DlgRequestExportMethod.multipleViews")); //$NON-NLS-1$
			rbMultipleViews.addActionListener(e -> updateEnabled());
		}
		return rbMultipleViews;
	}

	/**
	 * The roles table; columns 3 to 5 hold objects for the exporters and are not shown.
	 */
	public JTable getTable() {
		if (table == null) {
			// The model is an inner class, so it can read format when naming column 6.
			table = new JTable(new TaxonomyRolesAvailableToExportModel());
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Model columns 0, 6 and 7 report Boolean.class, so they get the check box renderer
			// and editor.
			table.setDefaultRenderer(Boolean.class, new CheckBoxTableCellRenderer());
			table.setDefaultEditor(Boolean.class, new CheckBoxTableCellEditor());
			table.setRowHeight(20);
			TableColumnModel cm = table.getColumnModel();
			cm.getColumn(0).setPreferredWidth(60);
			cm.getColumn(1).setPreferredWidth(150);
			cm.getColumn(2).setPreferredWidth(260);
			cm.getColumn(3).setPreferredWidth(150);
			// Columns 7, 5 and 4 (removed from the end so the indices stay valid).
			mapperColumn = cm.getColumn(7);
			// The mapper column object is kept even when it is removed, so the prepare-templates
			// check box can add it back. It stays visible only for Excel with mapping switched on.
			if (format != ExportFormat.EXCEL || !isExportWithMapping())
				cm.removeColumn(mapperColumn);
			// Removing a column from the column model only hides it. The model still holds values
			// 4 and 5 for the row editors and the exporters.
			cm.removeColumn(cm.getColumn(5));
			cm.removeColumn(cm.getColumn(4));
			// Only trailing columns were removed, so view column 0 is still model column 0, the
			// export flag, and its header renderer is bound to that index.
			cm.getColumn(0).setHeaderRenderer(new SelectAllHeaderRenderer(table, 0, Messages.getString("DlgRequestExportMethod.column.export"))); //$NON-NLS-1$
			// Every selection change re-evaluates which row buttons apply to the selected row.
			table.getSelectionModel().addListSelectionListener(e -> updateEnabled());
		}
		return table;
	}

	private TaxonomyRolesAvailableToExportModel getModel() {
		// The cast holds because getTable always builds the table on this model class.
		return (TaxonomyRolesAvailableToExportModel) getTable().getModel();
	}

	private JButton getBtnAxes() {
		if (btnAxes == null) {
			btnAxes = new JButton(Messages.getString("DlgRequestExportMethod.btnAxes")); //$NON-NLS-1$
			btnAxes.addActionListener(e -> editAxes());
		}
		return btnAxes;
	}

	private JButton getBtnPeriods() {
		if (btnPeriods == null) {
			btnPeriods = new JButton(Messages.getString("DlgRequestExportMethod.btnPeriods")); //$NON-NLS-1$
			btnPeriods.addActionListener(e -> editPeriods());
		}
		return btnPeriods;
	}

	private JLabel getLblZExcluded() {
		if (lblZExcluded == null)
			lblZExcluded = new JLabel(""); //$NON-NLS-1$
		return lblZExcluded;
	}

	private JCheckBox getChkRoundNumeric() {
		if (chkRoundNumeric == null)
			chkRoundNumeric = new JCheckBox(Messages.getString("DlgRequestExportMethod.roundNumeric")); //$NON-NLS-1$
		return chkRoundNumeric;
	}

	private JCheckBox getChkAvoidDuplicates() {
		if (chkAvoidDuplicates == null)
			chkAvoidDuplicates = new JCheckBox(Messages.getString("DlgRequestExportMethod.avoidDuplicates")); //$NON-NLS-1$
		return chkAvoidDuplicates;
	}

	private JCheckBox getChkPrepareTemplates() {
		if (chkPrepareTemplates == null) {
			chkPrepareTemplates = new JCheckBox(Messages.getString("DlgRequestExportMethod.prepareTemplates")); //$NON-NLS-1$
			// The initial state copies the static flag, so a new dialog starts with the choice
			// made in an earlier one while the class stays loaded.
			chkPrepareTemplates.setSelected(bExportWithMapping);
			chkPrepareTemplates.addActionListener(e -> {
				setExportWithMapping(chkPrepareTemplates.isSelected());
				TableColumnModel cm = getTable().getColumnModel();
				// The column is removed first and added back only when the flag is on, so it never
				// appears twice. DefaultTableColumnModel ignores the removal of a column it does
				// not hold, and a re-added column goes to the right end.
				cm.removeColumn(mapperColumn);
				if (isExportWithMapping())
					cm.addColumn(mapperColumn);
			});
		}
		return chkPrepareTemplates;
	}

	private JComboBox<ExportScale> getCmbScale() {
		if (cmbScale == null) {
			cmbScale = new JComboBox<>(ExportScale.values());
			cmbScale.setSelectedItem(ExportScale.UNITS);
		}
		return cmbScale;
	}

	private JComboBox<ExcelExporter.ExcelExportModeValueMode> getCmbSubMode() {
		if (cmbSubMode == null) {
			cmbSubMode = new JComboBox<>(ExcelExporter.ExcelExportModeValueMode.values());
			// SUBTOTAL_A is also the value getExcelSubMode returns when there is no database.
			cmbSubMode.setSelectedItem(ExcelExporter.ExcelExportModeValueMode.SUBTOTAL_A);
		}
		return cmbSubMode;
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgRequestExportMethod.btnOk")); //$NON-NLS-1$
			btnOk.addActionListener(e -> doExport());
		}
		return btnOk;
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgRequestExportMethod.btnCancel")); //$NON-NLS-1$
			btnCancel.addActionListener(e -> {
				// No export runs on Cancel; the dialog is hidden and released.
				setVisible(false);
				dispose();
			});
		}
		return btnCancel;
	}

	/**
	 * Axes apply only to a dimensional row, while periods apply to any selected row. With current
	 * view chosen, or no row selected, both buttons are disabled. The row kind follows from
	 * whether the parameters' root is an XBRLTableLayout, which fillRoles sets only for table
	 * rows.
	 */
	private void updateEnabled() {
		boolean multiple = isExportMultipleViews();
		getTable().setEnabled(multiple);
		int row = getTable().getSelectedRow();
		boolean dimensional = false, tableLayout = false;
		if (multiple && row >= 0) {
			RoleRepresentationParameters p = getModel().getParameters(row);
			tableLayout = p.getRoot() instanceof XBRLTableLayout;
			dimensional = !tableLayout;
		}
		getBtnAxes().setEnabled(dimensional);
		getBtnPeriods().setEnabled(dimensional || tableLayout);
	}

	// ------------------------------------------------------------------ roles

	private DimensionalInstanceExplorer getInstanceExplorer() {
		// Built over the application's DTS; an instance is attached only when one is loaded.
		if (ie == null) {
			ie = new DimensionalInstanceExplorer(application.getDTS());
			if (application.getXBRLInstance() != null)
				ie.setInstance(application.getXBRLInstance());
		}
		return ie;
	}

	/**
	 * One row per role of the dimensional view (with its preferred primary item) and per table
	 * of the table view. Stored choices (export flag, sheet name, zero filling) are read back.
	 */
	private void fillRoles() {
		TaxonomyRolesAvailableToExportModel model = getModel();
		InstanceDocumentPane idp = application.getInstanceDocumentPane();
		DTSContainer dts = application.getDTS();
		// Without an instance pane or a DTS the table stays empty, and OK with multiple views then
		// warns that no roles are checked.
		if (idp == null || dts == null)
			return;
		XBRLRoleType selectedRole = idp.getSelectedRole();
		// A single set is passed to every preference lookup during this fill, together with the
		// row's 1-based position.
		HashSet<String> sheetNames = new HashSet<>();
		HasPreferredModeAndDimensionAxisResolver resolver = DimensionalViewPanel.getAxisResolver();

		for (XBRLRoleType role : idp.getRolesForView(VIEW_MODE_DIMENSIONAL)) {
			XBRLRoleTypeWrapper wrapper = new XBRLRoleTypeWrapper(role, application);
			XMLElementDefinition primary = DimensionalViewPanel.getPreferredPrimaryItem(getInstanceExplorer(), role);
			// A primary element that is not an XBRLItem leaves the header with a null item.
			final XBRLItem item = primary instanceof XBRLItem ? (XBRLItem) primary : null;
			// The anonymous header always reports the item fixed for this role during the fill,
			// not any later selection.
			HasDimensionsTableHeaderItem headerItem = new HasDimensionsTableHeaderItem() {
				@Override
				public XBRLItem getSelectedPrimaryItem() {
					return item;
				}
			};
			RoleRepresentationParameters params = new RoleRepresentationParameters(wrapper, primary, resolver, headerItem);
			// Without a primary element no dimensions are added, yet the row is still listed, with
			// an empty item code.
			if (primary != null) {
				for (Dimension<?> dim : getInstanceExplorer().getDimensions(role, primary))
					params.addDimension(new FilteredDimensionVisibility<>(dim, role));
			}
			// Runs once all of the row's dimensions have been added.
			params.fixupPositions();
			String itemCode = primary == null ? "" : XMLTools.jClarkNoPrefix(primary.getQName()); //$NON-NLS-1$
			String itemText = primary == null ? null : application.getLabelsProvider().getLabel(primary);
			// The display text falls back from the label to the QName's local part, and to an
			// empty string when there is no primary element.
			if (itemText == null)
				itemText = primary == null ? "" : primary.getQName().getLocalPart(); //$NON-NLS-1$
			// The role selected in the instance pane is passed as the default export choice for
			// its row.
			model.addRole(role, new ItemAndViewMode(itemCode, VIEW_MODE_DIMENSIONAL, itemText),
					Messages.getString("DlgRequestExportMethod.viewDimensional"), params, //$NON-NLS-1$
					role.equals(selectedRole), sheetNames);
		}
		for (XBRLRoleType role : idp.getRolesForView(VIEW_MODE_TABLE)) {
			XBRLRoleTypeWrapper wrapper = new XBRLRoleTypeWrapper(role, application);
			// Each table of a table-view role gets its own row, so one role can yield several
			// rows, all keyed by the same role URI.
			for (XBRLTable t : XBRLTable.getTables(dts, role)) {
				XBRLTableLayout layout = new XBRLTableLayout(t, application.getEditorSource());
				// Each layout is bound to the application's current instance and to the company
				// selected in the pane.
				layout.setInstance(application.getXBRLInstance());
				layout.setSelectedCompany(idp.getSelectedCompany());
				// The header item is null because table rows carry no primary item.
				RoleRepresentationParameters params = new RoleRepresentationParameters(wrapper, layout, resolver, null);
				String tableText = FormViewPanel.getTableLabel(t);
				model.addRole(role, new ItemAndViewMode(tableText, VIEW_MODE_TABLE, tableText),
						Messages.getString("DlgRequestExportMethod.viewTable"), params, //$NON-NLS-1$
						role.equals(selectedRole), sheetNames);
			}
		}
	}

	/**
	 * The roles table: 0 export flag, 1 sheet name, 2 role and view, 3 item code and view mode,
	 * 4 RoleRepresentationParameters, 5 excluded period combinations, 6 lock sheet (Excel) or
	 * show empty cells (HTML), 7 export with mapper.
	 */
	public class TaxonomyRolesAvailableToExportModel extends AbstractTableModel {

		private static final long serialVersionUID = 5346917211402163213L;

		/**
		 * rows and roles are parallel lists: index i in each describes the same row. addRole keeps
		 * them aligned by appending to both.
		 */
		private List<Object[]> rows = new ArrayList<>();
		private List<XBRLRoleType> roles = new ArrayList<>();

		void addRole(XBRLRoleType role, ItemAndViewMode item, String viewText,
				RoleRepresentationParameters params, boolean bDefaultExport, HashSet<String> sheetNames) {
			// rows.size() + 1 is the new row's 1-based position; for example, the first role added
			// is passed 1.
			ExportExcelDatabase.ClsUserPreferences prefs = ExportExcelDatabase.getInstance().getUserPreferences(
					role.getRoleAndArcroleURI(), item.itemCode, bDefaultExport, rows.size() + 1, sheetNames);
			Object[] row = new Object[8];
			row[0] = prefs.bExportRole;
			row[1] = prefs.sheetName;
			row[2] = params.getRole().getRepresentativeText() + " (" + viewText + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			row[3] = item;
			row[4] = params;
			// Each row gets its own empty exclusion set, which setExcludedPeriods later updates in
			// place.
			row[5] = new HashSet<PeriodCombination>();
			row[6] = prefs.bFillWithZeros;
			row[7] = prefs.bZerosTransfer;
			rows.add(row);
			roles.add(role);
			// Announces the single appended row by its index, which is the last one.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		RoleRepresentationParameters getParameters(int row) {
			return (RoleRepresentationParameters) rows.get(row)[4];
		}

		XBRLRoleType getRole(int row) {
			return roles.get(row);
		}

		ItemAndViewMode getItem(int row) {
			return (ItemAndViewMode) rows.get(row)[3];
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			// There are always eight model columns, even when the view hides columns 4 and 5, and
			// sometimes 7.
			return 8;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return Messages.getString("DlgRequestExportMethod.column.export"); //$NON-NLS-1$
			case 1:
				return Messages.getString("DlgRequestExportMethod.column.sheetName"); //$NON-NLS-1$
			case 2:
				return Messages.getString("DlgRequestExportMethod.column.role"); //$NON-NLS-1$
			case 3:
				return Messages.getString("DlgRequestExportMethod.column.item"); //$NON-NLS-1$
			case 6:
				return format == ExportFormat.EXCEL
						? Messages.getString("DlgRequestExportMethod.column.lockSheet") //$NON-NLS-1$
						: Messages.getString("DlgRequestExportMethod.column.showEmptyCells"); //$NON-NLS-1$
			case 7:
				return Messages.getString("DlgRequestExportMethod.column.mapper"); //$NON-NLS-1$
			// Columns 4 and 5 are never shown, so they have no heading.
			default:
				return ""; //$NON-NLS-1$
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case 0:
			case 6:
			case 7:
				return Boolean.class;
			case 1:
			case 2:
				return String.class;
			default:
				// Column 3 reports Object.class, so the default renderer shows it through
				// ItemAndViewMode.toString.
				return Object.class;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Columns 2 to 5 are read-only in the table. Columns 4 and 5 change only through
			// setParameters and setExcludedPeriods.
			return column == 0 || column == 1 || column == 6 || column == 7;
		}

		@Override
		public Object getValueAt(int row, int column) {
			return rows.get(row)[column];
		}

		/**
		 * User choices are stored so the next export offers them again.
		 */
		@Override
		public void setValueAt(Object value, int row, int column) {
			// Stored choices are keyed by role URI and item code, so two rows with the same role
			// and item code share them.
			rows.get(row)[column] = value;
			String roleUri = roles.get(row).getRoleAndArcroleURI();
			String itemCode = getItem(row).itemCode;
			ExportExcelDatabase db = ExportExcelDatabase.getInstance();
			switch (column) {
			case 0:
				// Any value other than Boolean.TRUE, including null, is stored as false.
				db.setUserChoiceExportRole(roleUri, itemCode, Boolean.TRUE.equals(value));
				break;
			case 1:
				// A null sheet name is passed on as null rather than as text.
				db.setUserDefinedSheetName(roleUri, itemCode, value == null ? null : value.toString());
				break;
			case 6:
				db.setUserDefinedFillWithZeros(roleUri, itemCode, Boolean.TRUE.equals(value));
				break;
			case 7:
				db.setUserDefinedTransferZeros(roleUri, itemCode, Boolean.TRUE.equals(value));
				break;
			default:
				break;
			}
			fireTableCellUpdated(row, column);
		}

		void setParameters(int row, RoleRepresentationParameters params) {
			// New parameters live only in memory; nothing is persisted for this column.
			rows.get(row)[4] = params;
			fireTableCellUpdated(row, 4);
		}

		@SuppressWarnings("unchecked")
		void setExcludedPeriods(int row, Set<PeriodCombination> excluded) {
			// The set is cleared and refilled in place, so the reference editPeriods reads from
			// column 5 stays current.
			Set<PeriodCombination> set = (Set<PeriodCombination>) rows.get(row)[5];
			set.clear();
			set.addAll(excluded);
			fireTableCellUpdated(row, 5);
		}
	}

	// ------------------------------------------------------------------ row editors

	/**
	 * Lets the user move the dimensions of the selected row between the axes.
	 */
	private void editAxes() {
		// Does nothing without a selected row; the button itself is enabled only for dimensional
		// rows.
		int row = getTable().getSelectedRow();
		if (row < 0)
			return;
		TaxonomyRolesAvailableToExportModel model = getModel();
		DlgEditDimensionPositions dlg = new DlgEditDimensionPositions(this, model.getParameters(row));
		dlg.setVisible(true);
		// The sub-dialog edits a clone of the parameters. Only on OK does the copy replace the
		// row's parameters, so Cancel leaves the row as it was.
		if (dlg.getStatus() == DlgEditDimensionPositions.OK)
			model.setParameters(row, dlg.getEditingRole());
	}

	/**
	 * Lets the user leave period combinations (dimensional rows) or Z members and periods (table
	 * rows) out of the export.
	 */
	@SuppressWarnings("unchecked")
	private void editPeriods() {
		int row = getTable().getSelectedRow();
		if (row < 0)
			return;
		TaxonomyRolesAvailableToExportModel model = getModel();
		RoleRepresentationParameters params = model.getParameters(row);
		ItemAndViewMode item = model.getItem(row);
		XBRLRoleType role = model.getRole(row);
		// This is the same set object held in column 5; it is passed to the dimensional editor as
		// the current exclusions.
		Set<PeriodCombination> excluded = (Set<PeriodCombination>) model.getValueAt(row, 5);
		// The parameters' root decides the editor: a table layout opens the table-axis dialog, and
		// anything else opens the dimension-combination dialog.
		if (params.getRoot() instanceof XBRLTableLayout) {
			XBRLTableLayout layout = (XBRLTableLayout) params.getRoot();
			DlgEditTableAxisCombinations dlg = new DlgEditTableAxisCombinations(this, getInstanceExplorer(), dp,
					getValidCombinations(), role, item.viewMode, item.itemCode, params.instantPeriods(),
					params.durationPeriods());
			// The table dialog receives the row's parameters and layout directly, and no status is
			// read back after it closes.
			dlg.setEditingRole(params, layout, item.text);
			dlg.setVisible(true);
		} else {
			Object app = AppContext.getApplication();
			// The application context is used when it supports HasBoySupport; otherwise the
			// dialog's own application is used.
			HasBoySupport boy = app instanceof HasBoySupport ? (HasBoySupport) app : application;
			DlgEditDimensionCombinations dlg = new DlgEditDimensionCombinations(this, boy, params,
					getValidCombinations(), excluded, params.instantPeriods(), params.durationPeriods(), role,
					item.viewMode, item.itemCode, item.text);
			dlg.setVisible(true);
			if (dlg.getStatus() == DlgEditDimensionCombinations.OK) {
				Set<PeriodCombination> newExcluded = dlg.getEditedCombinations(false);
				model.setExcludedPeriods(row, newExcluded);
				// The role's exclusions are cleared before the new set is added, so the filter
				// ends up matching the row exactly. For example, with {A, B} stored and {B, C}
				// chosen, the filter ends with B and C.
				getValidCombinations().removeAllExcludedPeriods(role, item.viewMode, item.itemCode);
				for (PeriodCombination pc : newExcluded)
					getValidCombinations().addExcludedPeriod(pc, role, item.viewMode, item.itemCode);
			}
			// Runs after both OK and Cancel.
			dlg.clear();
		}
	}

	/**
	 * Shows how many Z slices of a table are left out after the user edited them.
	 */
	public void updateZNumExcluded(XBRLTableLayout tblLayout, XBRLRoleType role, int viewModeCode, String itemCode) {
		// The total counts the closed AxisSlice keys of the Z level. A slice counts as excluded
		// when any of its aspects resolves to a member excluded at axis code 1 for this role, view
		// mode and item. For example, three closed slices with one excluded member among them give
		// 1 of 3.
		int excluded = 0, total = 0;
		for (Map.Entry<?, ?> entry : tblLayout.getZLevelContent().entrySet()) {
			if (!(entry.getKey() instanceof AxisSlice))
				continue;
			AxisSlice slice = (AxisSlice) entry.getKey();
			// Open slices are skipped and are not part of the total.
			if (slice.isOpen())
				continue;
			total++;
			for (Map.Entry<?, ?> aspect : slice.entrySet()) {
				Dimension<?> d = FormViewPanel.keyToDimension(getInstanceExplorer(), dp, aspect.getKey(), aspect.getValue());
				// Aspects that do not resolve to a dimension are ignored.
				if (d == null)
					continue;
				Member<?> m = FormViewPanel.prepareValue(dp, aspect.getValue(), d);
				if (m != null && getValidCombinations().isExcludedDimMember(role, viewModeCode, itemCode, 1,
						m.getDimension().toString(), m.toString())) {
					excluded++;
					// Stops at the first excluded member, so a slice with several excluded members
					// is counted once.
					break;
				}
			}
		}
		// The bundle text is formatted with the excluded count first and the total second. A
		// missing key gives "!key!", and String.format then ignores both numbers.
		getLblZExcluded().setText(String.format(Messages.getString("DlgRequestExportMethod.zExcluded"), excluded, total)); //$NON-NLS-1$
	}

	// ------------------------------------------------------------------ export

	private void doExport() {
		// An open cell edit is committed first, so a just-typed sheet name or a just-ticked box
		// reaches the model and its stored preference before the rows are counted.
		if (getTable().isEditing())
			getTable().getCellEditor().stopCellEditing();
		InstanceDocumentPane idp = application.getInstanceDocumentPane();
		XBRLInstance instance = application.getXBRLInstance();
		// With multiple views and no checked row the dialog warns and stays open; no such check is
		// made for the current view.
		if (isExportMultipleViews() && ExportCommon.getCheckedRowsCount(this) == 0) {
			ExceptionDialog.showMessage(this, new IllegalStateException(Messages.getString("DlgRequestExportMethod.noRoles")), //$NON-NLS-1$
					getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
			return;
		}
		boolean cancelled;
		// Each exporter returns whether the user cancelled. IXBRL11 is also the default branch.
		switch (format) {
		case EXCEL:
			cancelled = ExportExcel.exportExcel(this, idp, instance, application, getInstanceExplorer());
			break;
		case HTML:
			cancelled = ExportHTML.exportHTML(this, idp, instance, application, getInstanceExplorer());
			break;
		case IXBRL10:
			cancelled = ExportIXBRL.exportIXBRL(this, idp, instance, application, getInstanceExplorer(), IXBRL10_NAMESPACE);
			break;
		case IXBRL11:
		default:
			cancelled = ExportIXBRL.exportIXBRL(this, idp, instance, application, getInstanceExplorer(), IXBRL11_NAMESPACE);
			break;
		}
		// A cancelled file choice keeps the dialog open; a started export hides it. The exporters
		// still use it as the owner of their messages, so it is not disposed here.
		if (!cancelled) {
			// Dropping the explorer makes the next use rebuild it against the application's state
			// at that time.
			ie = null;
			setVisible(false);
		}
	}

	public ExportFormat getExportFormat() {
		return format;
	}

	/**
	 * Replaces the filter that the period editors and updateZNumExcluded read and that editPeriods
	 * rewrites.
	 */
	public void setValidCombinations(ValidCombinationsFilter vcf) {
		this.validCombinations = vcf;
	}

	public ValidCombinationsFilter getValidCombinations() {
		return validCombinations;
	}

	public boolean isExportCurrentView() {
		return getRbCurrentView().isSelected();
	}

	public boolean isExportMultipleViews() {
		return getRbMultipleViews().isSelected();
	}

	public boolean isPrepareTemplates() {
		return format == ExportFormat.EXCEL && getChkPrepareTemplates().isSelected();
	}

	public boolean isRoundNumeric() {
		return getChkRoundNumeric().isSelected();
	}

	public boolean isAvoidDuplicates() {
		return format != ExportFormat.EXCEL && getChkAvoidDuplicates().isSelected();
	}

	/**
	 * Without a database the combo was never added to the dialog, so its selection is ignored.
	 */
	public ExcelExporter.ExcelExportModeValueMode getExcelSubMode() {
		if (!bUseDatabase)
			return ExcelExporter.ExcelExportModeValueMode.SUBTOTAL_A;
		return (ExcelExporter.ExcelExportModeValueMode) getCmbSubMode().getSelectedItem();
	}

	public ExportScale getScale() {
		if (format == ExportFormat.EXCEL)
			return ExportScale.UNITS;
		return (ExportScale) getCmbScale().getSelectedItem();
	}

	/**
	 * Static, so one flag is shared by all dialogs. getTable reads it to decide whether the mapper
	 * column starts visible.
	 */
	public static boolean isExportWithMapping() {
		return bExportWithMapping;
	}

	/**
	 * Only the prepare-templates check box sets the flag.
	 */
	private static void setExportWithMapping(boolean b) {
		bExportWithMapping = b;
	}

	/**
	 * The item code held by column 3 of the roles table.
	 */
	public static String convertObjectToString(Object o) {
		// Returns the item code for a column 3 value, any other object's toString, and an empty
		// string for null.
		if (o instanceof ItemAndViewMode)
			return ((ItemAndViewMode) o).itemCode;
		return o == null ? "" : o.toString(); //$NON-NLS-1$
	}

	/**
	 * The view mode code held by column 3 of the roles table.
	 */
	public static int convertObjectToInt(Object o) {
		// Checks are made in order: an ItemAndViewMode gives its view mode, a Number gives its int
		// value, and other text is parsed. null or unparsable text gives 0; for example, "4" gives
		// 4 and "x" gives 0.
		if (o instanceof ItemAndViewMode)
			return ((ItemAndViewMode) o).viewMode;
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return o == null ? 0 : Integer.parseInt(o.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
