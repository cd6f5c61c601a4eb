/*
 * Shows one role's presentation tree for the selected company as a tree table and implements the
 * report-editing interface on top of it. Most calls go to the InstanceTableTreeModel behind the
 * table: instance, role, company, fact uses and rebuilds. disableGUIUpdates turns the refresh
 * calls into no-ops until enableGUIUpdates, which rebuilds once if updates had been off. Empty
 * cells get their facts through the FactsCreator inner class, and the exports reuse the
 * dimensional view's CurrentView over a copy of the table model without its tree column, with
 * headers taken from the tree renderer and the model's column names.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.DefaultUnitProviderInterface;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerInterface;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.common.gui.export.ExcelReusableComponents;
import com.rs.xbrl.common.gui.export.MapperDataCollector;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLConceptCellEditor;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.BorderLayout;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The traditional view of a report: the facts of one company in the presentation tree of one
 * role, one column per period (NonDimensionalViewTreeTable over an InstanceTableTreeModel).
 */
public class NonDimensionalViewPanel extends JPanel implements SupportsXBRLReportEdition,
		HasDimensionsPaneDataProvider {

	private static final long serialVersionUID = 2930744311520911412L;

	/**
	 * Marked transient, so a serialized panel carries none of these.
	 */
	private transient InstanceDocumentPane idp;
	private transient InstancePaneDataProvider pp;
	private transient DimensionsPaneDataProvider dp;

	private NonDimensionalViewTreeTable table = null;
	/**
	 * While true, updateFacts, updateTable and reparseInstanceAndUpdate do nothing.
	 */
	private boolean guiUpdatesDisabled = false;

	public NonDimensionalViewPanel(InstanceDocumentPane idp, InstancePaneDataProvider pp,
			DimensionsPaneDataProvider dp) {
		super(new BorderLayout());
		this.idp = idp;
		this.pp = pp;
		this.dp = dp;
		add(new JScrollPane(getJTableData()), BorderLayout.CENTER);
	}

	/**
	 * The table of the view.
	 */
	public NonDimensionalViewTreeTable getJTableData() {
		if (table == null) {
			// pp optionally also supplies unit conversion, default units and date options; each is
			// passed as null when pp does not implement that interface.
			HasUnitConverter converter = pp instanceof HasUnitConverter ? (HasUnitConverter) pp : null;
			DefaultUnitProviderInterface units = pp instanceof DefaultUnitProviderInterface
					? (DefaultUnitProviderInterface) pp : null;
			HasDateOptions options = pp instanceof HasDateOptions ? (HasDateOptions) pp : null;
			table = new NonDimensionalViewTreeTable(idp, this, pp, dp, converter, units, options);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// An edit started with the mouse takes the keyboard: the editing field gets the focus.
			table.addPropertyChangeListener("tableCellEditor", e -> { //$NON-NLS-1$
				if (e.getNewValue() instanceof XBRLConceptCellEditor) {
					XBRLConceptCellEditor ed = (XBRLConceptCellEditor) e.getNewValue();
					SwingUtilities.invokeLater(() -> {
						if (ed.isEditorActive()) {
							ed.requestFocus();
						}
					});
				}
			});
			// View columns from 1 on are treated as period columns (findRowColumn,
			// getSelectedFact), which holds only while the columns keep their model order.
			table.getTableHeader().setReorderingAllowed(false);
			// The columns get their widths again whenever the model gives new ones.
			table.getModel().addTableModelListener(e -> {
				// A header-row event means the column structure changed; sizing is deferred so it
				// runs after the table has recreated its columns.
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					SwingUtilities.invokeLater(this::sizeColumns);
				}
			});
		}
		return table;
	}

	/**
	 * The tree column fits the longest label; the period columns take the default cell width.
	 */
	private void sizeColumns() {
		NonDimensionalViewTreeTable t = getJTableData();
		// Period columns are never narrower than 40 pixels.
		int cellWidth = Math.max(40, pp.getDefaultCellWidth());
		for (int i = 0; i < t.getColumnCount(); i++) {
			TableColumn tc = t.getColumnModel().getColumn(i);
			if (tc.getModelIndex() == 0) {
				// The tree column is at least 200 pixels: each row's label width plus 20 per path
				// level, capped at 600. A 150-pixel label with path count 3 needs 210; a 700-pixel
				// label gives 600.
				int w = 200;
				for (int row = 0; row < t.getRowCount(); row++) {
					java.awt.Component c = t.getTree().getCellRenderer().getTreeCellRendererComponent(t.getTree(),
							t.getTree().getPathForRow(row).getLastPathComponent(), false, true, false, row, false);
					w = Math.max(w, c.getPreferredSize().width + 20 * t.getTree().getPathForRow(row).getPathCount());
				}
				tc.setPreferredWidth(Math.min(w, 600));
			} else {
				tc.setPreferredWidth(cellWidth);
			}
		}
	}

	private InstanceTableTreeModel getModel() {
		// Assumes the tree table's model is an InstanceTableTreeModel.
		return (InstanceTableTreeModel) getJTableData().getTreeTableModel();
	}

	@Override
	public DimensionsPaneDataProvider getDimensionsPaneDataProvider() {
		return dp;
	}

	public InstanceDocumentPane getInstanceDocumentPane() {
		return idp;
	}

	@Override
	public void setInstance(XBRLInstance inst) {
		getModel().setInstance(inst);
		// Both the model and the table get the instance.
		getJTableData().setInstance(inst);
	}

	@Override
	public void showRole(XBRLRoleType role) {
		getModel().setRole(role);
		expandAll();
	}

	/**
	 * Opens every row of the tree.
	 */
	private void expandAll() {
		// The row count is read again on each pass, so rows revealed by expanding row i are
		// visited later and every level opens.
		for (int i = 0; i < getJTableData().getTree().getRowCount(); i++) {
			getJTableData().getTree().expandRow(i);
		}
	}

	@Override
	public void disableGUIUpdates() {
		guiUpdatesDisabled = true;
	}

	@Override
	public boolean enableGUIUpdates() {
		// The flag is cleared before rebuilding, since reparseInstanceAndUpdate does nothing while
		// it is set; the return value tells whether updates had been off.
		boolean was = guiUpdatesDisabled;
		guiUpdatesDisabled = false;
		if (was) {
			reparseInstanceAndUpdate();
		}
		return was;
	}

	@Override
	public JTable getEditableTableComponent() {
		return getJTableData();
	}

	@Override
	public CompanyKey getSelectedCompany() {
		return getModel().getCompany();
	}

	@Override
	public void setSelectedCompany(CompanyKey company) {
		getModel().setCompany(company);
		expandAll();
	}

	@Override
	public boolean isEditable() {
		return idp.isEditable();
	}

	@Override
	public boolean isEditing() {
		return getJTableData().isEditing();
	}

	@Override
	public void cancelEditing() {
		TableCellEditor ce = getJTableData().getCellEditor();
		if (ce != null) {
			ce.cancelCellEditing();
		}
	}

	@Override
	public boolean stopEditing() {
		TableCellEditor ce = getJTableData().getCellEditor();
		// False when nothing is being edited; otherwise the editor's answer, false when it keeps
		// editing.
		if (ce != null && getJTableData().isEditing()) {
			return ce.stopCellEditing();
		}
		return false;
	}

	@Override
	public void clear() {
		setInstance(null);
	}

	/**
	 * A year: the step of the periods of new contexts.
	 */
	@Override
	public int getDateStep() {
		return getModel().getDateStep();
	}

	@Override
	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	@Override
	public XBRLFact getSelectedFact() {
		JTable t = getJTableData();
		int row = t.getSelectedRow();
		int col = t.getSelectedColumn();
		// -1 means nothing is selected.
		if (row < 0 || col < 0) {
			return null;
		}
		Object v = t.getValueAt(row, col);
		// Only cells holding an XBRLFactUse give a fact; the tree column and other values give
		// null.
		return v instanceof XBRLFactUse ? ((XBRLFactUse) v).getFact() : null;
	}

	@Override
	public DTSContainer getDTSContainer() {
		return pp.getDTS();
	}

	/**
	 * The cells show their facts again (values, and the locks of the totals).
	 */
	@Override
	public void updateFacts() {
		if (!guiUpdatesDisabled) {
			getModel().fireValuesChanged();
		}
	}

	@Override
	public void updateTable() {
		if (!guiUpdatesDisabled) {
			getModel().fireValuesChanged();
		}
	}

	@Override
	public void reparseInstanceAndUpdate() {
		if (!guiUpdatesDisabled) {
			getModel().rebuild();
			expandAll();
		}
	}

	@Override
	public InstanceExplorerInterface getInstanceExplorer() {
		return getModel().getInstanceExplorer();
	}

	/**
	 * The (context, unit) keys of the facts shown; the infinity mode plays no part in this view.
	 */
	@Override
	public Set<PCUEqual> getRepresentablePCUEqualSet(int infinity) {
		Set<PCUEqual> ret = new HashSet<PCUEqual>();
		for (XBRLFactUse use : getModel().getFactUses()) {
			// Non-item facts are skipped; duplicates collapse by PCUEqual's equality.
			if (use.getFact() instanceof XBRLFactItem) {
				XBRLFactItem fi = (XBRLFactItem) use.getFact();
				ret.add(new PCUEqual(fi.getContext(), fi.getUnit()));
			}
		}
		return ret;
	}

	@Override
	public void setDisableNewDimensions(boolean disable) {
		// The traditional view creates no dimensions.
	}

	@Override
	public XBRLFactUse findFact(XBRLFact fact) {
		for (XBRLFactUse use : getModel().getFactUses()) {
			// Compared by identity: an equal but distinct fact object is not found.
			if (use.getFact() == fact) {
				return use;
			}
		}
		return null;
	}

	/**
	 * The view row and column of the cell of the item with the context's row key and period.
	 */
	@Override
	public RowAndCol findRowColumn(XBRLFactsList facts, XBRLItem item, XBRLContext context, XBRLUnit unit) {
		if (item == null || context == null) {
			return null;
		}
		NonDimensionalViewTreeTable t = getJTableData();
		// The context's row key, compared with the planned contexts of empty cells.
		RowKey rk = new RowKey(context);
		for (int row = 0; row < t.getRowCount(); row++) {
			// Column 0 is the tree column and holds no facts.
			for (int col = 1; col < t.getColumnCount(); col++) {
				Object v = t.getValueAt(row, col);
				if (!(v instanceof XBRLFactUse)) {
					continue;
				}
				XBRLFactUse use = (XBRLFactUse) v;
				XBRLFact f = use.getFact();
				if (f instanceof XBRLFactItem) {
					XBRLFactItem fi = (XBRLFactItem) f;
					// A filled cell matches when its concept and context equal the ones searched.
					if (item.equals(fi.getElementDefinition()) && context.equals(fi.getContext())) {
						return new RowAndCol(row, col);
					}
				} else if (f == null && use.getUse() != null && item.equals(use.getUse().getItem())) {
					XBRLContext nc = use.getNewContext();
					if (nc != null && rk.equals(new RowKey(nc)) && context.getPeriod() != null
							&& context.getPeriod().equals(nc.getPeriod())) {
						return new RowAndCol(row, col);
					}
				}
			}
		}
		return null;
	}

	@Override
	public void editCellAt(RowAndCol rc, boolean cellFocus) {
		NonDimensionalViewTreeTable t = getJTableData();
		// A null or out-of-range position is ignored.
		if (rc == null || rc.getRow() < 0 || rc.getCol() < 0 || rc.getRow() >= t.getRowCount()
				|| rc.getCol() >= t.getColumnCount()) {
			return;
		}
		// Replaces the selection with just this cell.
		t.changeSelection(rc.getRow(), rc.getCol(), false, false);
		// Editing is tried only on an editable report; when the edit starts and focus is wanted,
		// the editor gets it, otherwise the table does.
		if (isEditable() && t.editCellAt(rc.getRow(), rc.getCol()) && cellFocus) {
			java.awt.Component ed = t.getEditorComponent();
			if (ed != null) {
				ed.requestFocusInWindow();
			}
		} else if (cellFocus) {
			t.requestFocusInWindow();
		}
	}

	/**
	 * Creates the fact of an empty cell in the context and unit the cell stands for.
	 */
	@Override
	public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse instFacts) {
		// Each call gets a fresh creator, so the newContext it remembers belongs to one cell's
		// createFact and delFact.
		return new FactsCreator();
	}

	/**
	 * No context is made from dimension members in this view.
	 */
	@Override
	public XBRLContext createOrGetContext(List<Member<?>> selection, DTSContainer c, boolean test) {
		return null;
	}

	// ---------------------------------------------------------------- exports of this view

	/**
	 * The view as the dimensional view's exportable source: the period columns as cells, the row
	 * labels and the column names as headers.
	 */
	private DimensionalViewPanel.CurrentView currentView() {
		TableModel m = getJTableData().getModel();
		// Drops the tree column: column c here reads model column c + 1, live. A model with a tree
		// column and three periods gives three cell columns, with cell (r, 0) read from model (r,
		// 1).
		TableModel cells = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			public int getRowCount() {
				return m.getRowCount();
			}

			@Override
			public int getColumnCount() {
				return m.getColumnCount() - 1;
			}

			@Override
			public Object getValueAt(int row, int col) {
				return m.getValueAt(row, col + 1);
			}
		};
		return new DimensionalViewPanel.CurrentView(this, getModel().getRole(), null, cells, 1, 1, null);
	}

	/**
	 * The label of a row as the tree draws it (text and boldness).
	 */
	private JLabel rowLabel(int row) {
		JTree tree = getJTableData().getTree();
		// Assumes the tree's renderer returns a JLabel; its text and font give the header text and
		// boldness.
		return (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(row).getLastPathComponent(), false, true, false, row, false);
	}

	/**
	 * The depth of a row in the tree, 0 for the top rows.
	 */
	private int rowDepth(int row) {
		JTree tree = getJTableData().getTree();
		// The path count includes the root, so 2 is subtracted when the root is hidden: a child of
		// a hidden root (path count 2) has depth 0, its child depth 1.
		return tree.getPathForRow(row).getPathCount() - (tree.isRootVisible() ? 1 : 2);
	}

	@Override
	public void prepareExcelRowsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter,
			MapperDataCollector mapperDataCollector) throws SheetPointException {
		for (int r = 0; r < getJTableData().getRowCount(); r++) {
			JLabel l = rowLabel(r);
			// The style code adds Bold when the tree draws the row bold and Odd on rows 1, 3, 5
			// and so on, so the rows stripe.
			int code = ExcelReusableComponents.LNESWER | (l.getFont().isBold() ? ExcelReusableComponents.Bold : 0)
					| ((r % 2 == 1) ? ExcelReusableComponents.Odd : 0);
			// Row r goes to sheet row start.getRow() + r, indented three spaces per level: depth 2
			// gives six spaces.
			JDimColumns.writeCell(start.getSheet(), start.getRow() + r, start.getCol(),
					"   ".repeat(rowDepth(r)) + l.getText(), //$NON-NLS-1$
					(XSSFCellStyle) excelFormatter.getComponent(code, start.getSheet().getWorkbook()));
		}
		// Sized once all the labels are written.
		start.getSheet().autoSizeColumn(start.getCol());
	}

	@Override
	public void prepareExcelColumnsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter,
			MapperDataCollector mapperDataCollector) throws SheetPointException {
		XSSFCellStyle style = (XSSFCellStyle) excelFormatter.getComponent(
				ExcelReusableComponents.LNESWER | ExcelReusableComponents.Center, start.getSheet().getWorkbook());
		// Model columns from 1 on (the tree column skipped) go to sheet columns from
		// start.getCol(): model column 3 lands in start.getCol() + 2.
		for (int c = 1; c < getModel().getColumnCount(); c++) {
			JDimColumns.writeCell(start.getSheet(), start.getRow(), start.getCol() + c - 1, getModel().getColumnName(c),
					style);
		}
	}

	@Override
	public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView t, int rows) {
		t.setCornerColumns(rows);
		for (int c = 1; c < getModel().getColumnCount(); c++) {
			// A single header row, so 1 is returned.
			t.setColumnHeaderCell(0, c - 1, 1, getModel().getColumnName(c), null, false);
		}
		return 1;
	}

	@Override
	public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView t, int row) {
		for (int r = 0; r < getJTableData().getRowCount(); r++) {
			JLabel l = rowLabel(r);
			// Depth and boldness carry the tree's indentation and emphasis into the HTML rows.
			t.setRowHeaderCell(r, 0, 1, l.getText(), null, rowDepth(r), l.getFont().isBold());
		}
	}

	@Override
	public XSSFWorkbook getExcelExport(URI sheetName, URI supplementalNotes, DatabaseDocumentExplorer destinationServer,
			ExcelExporter.ExcelExportModeValueMode valueMode, boolean showBooleans) {
		// Nothing is exported until a role is shown.
		return getModel().getRole() == null ? null
				: currentView().getExcelExport(pp, sheetName, supplementalNotes, destinationServer, valueMode, showBooleans);
	}

	@Override
	public HTMLExportDoc getHTMLExport(URI sheetName, URI supplementalNotes, boolean prependFact, boolean developerMode,
			DlgRequestExportMethod.ExportScale scaleUnits) {
		return getModel().getRole() == null ? null
				: currentView().getHTMLExport(pp, sheetName, supplementalNotes, prependFact, scaleUnits);
	}

	@Override
	public IXBRLExportDoc getIXBRLExport(XBRLInstance inst, String instanceID, URI sheetName, URI supplementalNotes,
			boolean prependFact, boolean developerMode, DlgRequestExportMethod.ExportScale scaleUnits) {
		return getModel().getRole() == null ? null
				: currentView().getIXBRLExport(pp, inst, instanceID, sheetName, supplementalNotes, prependFact, scaleUnits);
	}

	/**
	 * Makes, adds and removes the facts of the cells of this view.
	 */
	private class FactsCreator implements ICreateFacts {

		@Override
		public XBRLFactItem createFact(XBRLFactUse factUse) {
			// Only cells whose use is backed by an XBRLItem can get a fact.
			if (factUse == null || factUse.getUse() == null || !(factUse.getUse().getItem() instanceof XBRLItem)) {
				return null;
			}
			XBRLItem item = (XBRLItem) factUse.getUse().getItem();
			XBRLContext context = factUse.getNewContext();
			XBRLFactsList parent = factUse.getFactsList();
			// Without a planned context or a facts list no fact is made.
			if (context == null || parent == null) {
				return null;
			}
			// A context with no parent is taken as newly made and remembered for delFact.
			newContext = context.getParent() == null ? context : null;
			// Fractions are checked first and take the cell's unit as it is; other numeric items
			// need a unit and give null without one.
			if (item.isFraction()) {
				return XBRLFact.createFractionItemInstance(parent, item, context, factUse.getUnit(), null, null,
						false);
			}
			if (item.isNumeric()) {
				XBRLUnit unit = factUse.getUnit();
				if (unit == null) {
					return null;
				}
				// Format and format value come from the document pane for each item.
				return XBRLFact.createNumericItemInstance(parent, item, context, unit, null, idp.getFormat(item),
						idp.getFormatValue(item), false);
			}
			return XBRLFact.createNonNumericItemInstance(parent, item, context, null, false);
		}

		@Override
		public void addFact(XBRLFactItem fact) {
			InstanceExplorer ie = getModel().getInstanceExplorer();
			// The fact is added only through the model's instance explorer; without one nothing is
			// added.
			if (ie != null) {
				ie.addFact(fact);
			}
		}

		/**
		 * The context the report did not have before createFact, taken out again by delFact when no
		 * other fact uses it.
		 */
		private XBRLContext newContext = null;

		@Override
		public void delFact(XBRLFact fact) {
			XBRLFactsList fl = fact.getParentXBRLFactsList();
			InstanceExplorer ie = getModel().getInstanceExplorer();
			// The event is sent only when the facts list really removed the fact.
			if (fl != null && fl.remove(fact)) {
				InstanceExplorer.sendEvent(new InstanceExplorerEvent(ie, 201, fact, null, fl));
			}
			// The remembered context is removed only if this fact used it and no item left in the
			// instance refers to it; both checks compare by identity.
			if (newContext != null && ie != null && ((XBRLFactItem) fact).getContext() == newContext
					&& ie.getInstance().getInstanceRootNode().allItems().stream().noneMatch(f -> f.getContext() == newContext)) {
				ie.delContext(newContext);
			}
			// Forgotten afterwards, so a later delFact on this creator never removes it again.
			newContext = null;
		}
	}

}
