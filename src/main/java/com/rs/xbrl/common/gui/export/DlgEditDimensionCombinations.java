/*
 * Shows a modal dialog in which the user ticks which periods, or which duration and instant pairs,
 * stay included for one role and table. The constructor works out from the axis parameters whether
 * durations, instants or both are shown. It then copies the given periods into end-ordered sets
 * and only after that builds the layout and table, because the lazy getters and the table model
 * read those flags. The inner table model builds one row per period or pair, with a trailing
 * Boolean column seeded from the editing set or else the filter. After the dialog closes, the
 * caller reads getStatus and collects rows through getEditedCombinations.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.dts.ValidCombinationsFilter.PeriodCombination;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.UIUtils;
import com.rs.xbrl.common.gui.ColumnPeriodTableRenderer;
import com.rs.xbrl.common.gui.DlgColumn;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DlgEditDimensionCombinations extends JDialog {

	private static final long serialVersionUID = -7034176279574988466L;

	private JLabel lblNewLabel;

	private JTextPane txtInstructionsTop;
	private JPanel panel;
	private JButton btnOk;
	private JButton btnCancel;
	private JScrollPane scrollPane;
	private JTable table;
	private JPanel pnlView;
	private JPanel pnlTable;
	private JLabel lblView;
	private JLabel lblTable;
	private JLabel lblView2;
	private JLabel lblTable2;
	private Component horizontalGlue;

	/**
	 * Created lazily by getDlgColumn with the boySupport held at that time.
	 */
	private DlgColumn dlgColumn = null; // edit column

	/**
	 * Result codes for getStatus.
	 */
	public final static int OK = 0, CANCEL = -1;

	/**
	 * Starts as CANCEL, so closing the window any way other than the OK button reports CANCEL.
	 */
	private int status = CANCEL;

	/**
	 * Consulted only when editingSet is null; see getIsExcludedCombination.
	 */
	private transient ValidCombinationsFilter vcf;

	private transient HasBoySupport boySupport;

	private XBRLRoleType editingRoleType = null;
	private transient Set<PeriodCombination> editingSet = null; // can be either vcf or editingSet
	/**
	 * Which period kinds the table shows. Both may be true, and both are false after clear(). They
	 * decide the column count, the row layout and whether the Auto button exists.
	 */
	private boolean bInstant = false, bDuration = false;

	/**
	 * Ordered by period end through the comparator, so two periods the comparator ranks equal are
	 * kept only once. These two sets, not the constructor arguments, are what the table rows are
	 * built from.
	 */
	private transient TreeSet<ColumnPeriod> newInstantsSet = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);
	private transient TreeSet<ColumnPeriod> newDurationSet = new TreeSet<>(ColumnPeriod.COLUMN_PERIOD_END_COMPARATOR);

	private static final int DLG_DEFAULT_WIDTH = 560;

	/**
	 * Preferred, maximum (830) and minimum widths for each period column.
	 */
	private static final int COL_PERIOD_PREWIDTH = 430,
			COL_PERIOD_MAXWIDTH = COL_PERIOD_PREWIDTH + 400,
			COL_PERIOD_MINWIDTH = 100;

	/**
	 * Preferred, maximum and minimum widths for the trailing checkbox column.
	 */
	private static final int COL_CHECK_PREWIDTH = 130,
			COL_CHECK_MAXWIDTH = 530,
			COL_CHECK_MINWIDTH = 60;

	/**
	 * Passed through unchanged to the filter's exclusion check.
	 */
	private int viewModeCode;
	private String itemCode;
	private JPanel panel1;
	private Component horizontalGlue1;
	private JButton btnAuto;

	/**
	 * Create the dialog.
	 */
	public DlgEditDimensionCombinations(JDialog owner, HasBoySupport boySupport, RoleRepresentationParameters parameters,
			ValidCombinationsFilter vcf, Set<PeriodCombination> editingSet,
			SortedSet<ColumnPeriod> instantPeriods, SortedSet<ColumnPeriod> durationPeriods,
			XBRLRoleType editingRoleType, int viewModeCode, String itemCode, String tableLabel) {

		// Modal, so showing the dialog blocks the caller until OK, Cancel or a window close
		// disposes it.
		super(owner, true);

		final int instantAxis = parameters.getInstantAxis(), durationAxis = parameters.getDurationAxis();

		// Instant only if instants alone sit on axis 1, and duration only if durations alone do.
		// If both share any axis, the parameters' own flags decide, so both or neither may be
		// shown. Example: instantAxis 0 and durationAxis 2 fall to the last two branches, where
		// duration wins if isDuration is true.
		if (instantAxis == 1 && durationAxis != 1) {
			bInstant = true;
		} else if (durationAxis == 1 && instantAxis != 1) {
			bDuration = true;
		} else if (instantAxis == durationAxis) { // both on same axis...
			bInstant = parameters.isInstant();
			bDuration = parameters.isDuration();
		} else if (parameters.isDuration()) {
			bDuration = true;
		} else {
			bInstant = true;
		}

		this.boySupport = boySupport;

		this.vcf = vcf;
		this.editingSet = editingSet;
		this.editingRoleType = editingRoleType;
		this.viewModeCode = viewModeCode;
		this.itemCode = itemCode;

		// Filled before initialize and setPeriods, which read these sets and the flags above.
		this.newInstantsSet.addAll(instantPeriods);
		this.newDurationSet.addAll(durationPeriods);

		initialize(owner);

		// Closing empties the working period sets. The table rows stay, so getEditedCombinations
		// still works after the dialog is gone.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				closingOrClosed();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				closingOrClosed();
			}

			private void closingOrClosed() {
				newInstantsSet.clear();
				newDurationSet.clear();
			}
		});

		// The application object is handed to the wrapper only if it is a PaneDataProvider;
		// otherwise null is passed.
		final Object paneDataProvider = AppContext.getApplication();

		getLblView2()
				.setText(new XBRLRoleTypeWrapper(editingRoleType, 256,
						paneDataProvider instanceof PaneDataProvider ? (PaneDataProvider) paneDataProvider : null)
								.getRepresentativeText());

		getLblTable2().setText(tableLabel);

		// Runs last, after both sets are filled, so the table rows and columns match the flags
		// chosen above.
		setPeriods(instantPeriods, durationPeriods);

	}

	private void initialize(JDialog owner) {

		// The title is the owner's title plus this dialog's localized suffix.
		setTitle(owner.getTitle() + ": " + Messages.getString("DlgEditDimensionCombinations.this.title"));

		UIUtils.setDlgBounds(this, ExceptionDialog.relativePosition(owner), DLG_DEFAULT_WIDTH, 380);

		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Six stacked rows: instructions, view label, table label, the label/Auto row, the table,
		// and the button bar. Only row 4, the scroll pane, has weight, so it alone takes extra
		// height.
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 0.0 };
		getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gbc_txtInstructionsTop = new GridBagConstraints();
		gbc_txtInstructionsTop.insets = new Insets(5, 5, 5, 5);
		gbc_txtInstructionsTop.fill = GridBagConstraints.BOTH;
		gbc_txtInstructionsTop.gridx = 0;
		gbc_txtInstructionsTop.gridy = 0;
		getContentPane().add(getTxtInstructionsTop(), gbc_txtInstructionsTop);
		GridBagConstraints gbc_pnlView = new GridBagConstraints();
		gbc_pnlView.insets = new Insets(0, 5, 5, 5);
		gbc_pnlView.fill = GridBagConstraints.BOTH;
		gbc_pnlView.gridx = 0;
		gbc_pnlView.gridy = 1;
		getContentPane().add(getPnlView(), gbc_pnlView);
		GridBagConstraints gbc_pnlTable = new GridBagConstraints();
		gbc_pnlTable.insets = new Insets(0, 5, 5, 5);
		gbc_pnlTable.fill = GridBagConstraints.BOTH;
		gbc_pnlTable.gridx = 0;
		gbc_pnlTable.gridy = 2;
		getContentPane().add(getPnlTable(), gbc_pnlTable);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel.insets = new Insets(0, 5, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 3;
		getContentPane().add(getPanel1(), gbc_lblNewLabel);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 5, 5, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 4;
		getContentPane().add(getScrollPane(), gbc_scrollPane);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 5, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 5;
		getContentPane().add(getPanel(), gbc_panel);

	}

	/**
	 * Returns OK only if the OK button closed the dialog; otherwise CANCEL.
	 */
	public int getStatus() {

		return status;
	}

	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgEditDimensionCombinations.lblNewLabel.text"));
		}
		return lblNewLabel;
	}

	private JTextPane getTxtInstructionsTop() {
		if (txtInstructionsTop == null) {
			txtInstructionsTop = new JTextPane();
			txtInstructionsTop.setBorder(null);
			txtInstructionsTop.setText(Messages.getString("DlgEditDimensionCombinations.txtInstructionsTop.text"));
			txtInstructionsTop.setEditable(false);
			txtInstructionsTop.setOpaque(false);
			// Fully transparent and non-opaque, so the instructions blend into the dialog
			// background.
			txtInstructionsTop.setBackground(new Color(0, 0, 0, 0));
		}
		return txtInstructionsTop;
	}

	private JPanel getPnlView() {
		if (pnlView == null) {
			pnlView = new JPanel();
			pnlView.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			pnlView.add(getLblView());
			pnlView.add(getLblView2());
		}
		return pnlView;
	}

	private JPanel getPnlTable() {
		if (pnlTable == null) {
			pnlTable = new JPanel();
			pnlTable.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
			pnlTable.add(getLblTable());
			pnlTable.add(getLblTable2());
		}
		return pnlTable;
	}

	private JLabel getLblView() {
		if (lblView == null) {
			lblView = new JLabel(Messages.getString("DlgEditDimensionCombinations.lblView.text"));
		}
		return lblView;
	}

	private JLabel getLblTable() {
		if (lblTable == null) {
			lblTable = new JLabel(Messages.getString("DlgEditDimensionCombinations.lblTable.text"));
		}
		return lblTable;
	}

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

	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			final GridBagLayout gridBagLayout_1 = new GridBagLayout();
			// Column 0 holds glue with weight 1, which pushes OK and Cancel to the right edge.
			gridBagLayout_1.columnWeights = new double[] { 1.0, 0.0, 0.0 };
			gridBagLayout_1.rowWeights = new double[] { 0.0 };
			panel.setLayout(gridBagLayout_1);
			int i = 0;
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = i++;
			gbc_horizontalGlue.gridy = 0;
			panel.add(getHorizontalGlue(), gbc_horizontalGlue);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.anchor = GridBagConstraints.NORTHWEST;
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = i++;
			gbc_btnOk.gridy = 0;
			panel.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.anchor = GridBagConstraints.NORTHWEST;
			gbc_btnCancel.gridx = i++;
			gbc_btnCancel.gridy = 0;
			panel.add(getBtnCancel(), gbc_btnCancel);
		}
		return panel;
	}

	private JButton getBtnOk() {

		if (btnOk == null) {

			btnOk = new JButton(Messages.getString("DlgEditDimensionCombinations.btnOk.text"));
			btnOk.addActionListener(e -> {

				status = OK;

				dispose();

			});

			// Building OK first creates Cancel, so both buttons share Cancel's preferred size.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}

	private JButton getBtnCancel() {

		if (btnCancel == null) {

			btnCancel = new JButton(Messages.getString("DlgEditDimensionCombinations.btnCancel.text"));
			btnCancel.addActionListener(e -> {

				status = CANCEL;

				dispose();

			});
		}
		return btnCancel;
	}

	/**
	 * Drops the table rows and every reference the dialog holds, and turns both flags off.
	 * Afterward the model reports a single column and getEditedCombinations returns an empty set.
	 */
	public void clear() {

		((DimensionCombinationsTableModel) getTable().getModel()).getDataVector().clear();

		vcf = null;

		editingSet = null;
		editingRoleType = null;
		boySupport = null;

		newDurationSet.clear();
		newInstantsSet.clear();

		bInstant = bDuration = false;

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
			table = new JTable(new DimensionCombinationsTableModel()) {

				private static final long serialVersionUID = 1614362700075669765L;

				// Every rendered and edited cell goes through prepareComponent. Even rows get
				// white and odd rows get the look-and-feel's alternate row color, and each cell is
				// enabled only while the table is.
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

					return prepareComponent(super.prepareRenderer(renderer, row, column), row);
				}

				@Override
				public Component prepareEditor(TableCellEditor editor, int row, int column) {

					return prepareComponent(super.prepareEditor(editor, row, column), row);
				}

				private Component prepareComponent(Component component, int row) {

					component.setBackground(row % 2 == 0 ? Color.WHITE : UIManager.getColor("Table.alternateRowColor"));

					component.setEnabled(table.isEnabled());

					return component;
				}
			};

			table.setRowSelectionAllowed(false);
			table.setCellSelectionEnabled(false);
			table.setColumnSelectionAllowed(false);

			// Columns are built by hand in setPeriods, so structure-change events must not replace
			// them with default columns.
			table.setAutoCreateColumnsFromModel(false);
		}

		return table;
	}

	/**
	 * Collects the rows whose checkbox equals bIncluded: true returns the included combinations
	 * and false the excluded ones. The duration is read from column 0, and the instant from column
	 * 1 when both kinds are shown, else from column 0. The missing kind is passed as null. Rows
	 * whose check cell is not a Boolean are skipped.
	 */
	public Set<PeriodCombination> getEditedCombinations(boolean bIncluded) {

		final Set<PeriodCombination> periodCombinations = new HashSet<>();

		final TableModel tableModel = getTable().getModel();

		final int checkColumnIndex = tableModel.getColumnCount() - 1;

		for (int i = 0, j = tableModel.getRowCount(); i < j; ++i) {

			final Object checkCellValue = tableModel.getValueAt(i, checkColumnIndex);

			if (!(checkCellValue instanceof Boolean) || (((Boolean) checkCellValue).booleanValue() != bIncluded)) {
				continue;
			}

			ColumnPeriod duration = null;
			ColumnPeriod instant = null;

			if (bDuration) {

				duration = (ColumnPeriod) tableModel.getValueAt(i, 0);
			}

			if (bInstant) {

				instant = (ColumnPeriod) tableModel.getValueAt(i, bDuration ? 1 : 0);
			}

			if (bDuration && bInstant) {
				periodCombinations.add(new PeriodCombination(duration, instant));
			}

			if (bDuration && !bInstant) {
				periodCombinations.add(new PeriodCombination(duration, null));
			}

			if (bInstant && !bDuration) {
				periodCombinations.add(new PeriodCombination(null, instant));
			}

		}

		return periodCombinations;
	}

	public XBRLRoleType getEditingRole() {

		return editingRoleType;
	}

	/**
	 * Skips rebuilding while instants are shown but none exist. When both kinds are shown,
	 * setPeriods calls this after setInstantPeriods, so the rows are built from the same two sets.
	 * The argument is not read.
	 */
	private void setDurationPeriods(SortedSet<ColumnPeriod> durationPeriods) {

		if (bInstant && newInstantsSet.isEmpty()) {
			return;
		}

		((DimensionCombinationsTableModel) getTable().getModel()).prepareCombinations(newDurationSet, newInstantsSet);
	}

	private void setInstantPeriods(SortedSet<ColumnPeriod> instantPeriods) {

		// Mirror of setDurationPeriods: skips rebuilding while durations are shown but none exist,
		// and builds from the stored sets.
		if (bDuration && newDurationSet.isEmpty()) {
			return;
		}

		((DimensionCombinationsTableModel) getTable().getModel()).prepareCombinations(newDurationSet, newInstantsSet);
	}

	private class DimensionCombinationsTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 4311057009060361217L;

		DimensionCombinationsTableModel() {

		}

		@Override
		public boolean isCellEditable(int row, int column) {

			// Only the trailing checkbox column can be edited; period cells are read-only.
			return column == (getColumnCount() - 1);
		}

		@Override
		public int getColumnCount() {

			// One column for the checkbox plus one for each shown period kind. This is derived
			// from the flags rather than from setColumnCount.
			int columnCount = 1;

			if (bInstant) {
				++columnCount;
			}

			if (bDuration) {
				++columnCount;
			}

			return columnCount;
		}

		/**
		 * With both kinds shown, rows are the cross product in duration-major order. For example,
		 * 2 durations and 3 instants give 6 rows of {duration, instant, included}. With one kind
		 * shown, each row is {period, included}. The included value is the negation of
		 * getIsExcludedCombination.
		 */
		private void prepareCombinations(SortedSet<ColumnPeriod> durationPeriods, SortedSet<ColumnPeriod> instantPeriods) {

			// rows are rebuilt unless both period kinds are shown and both are empty
			if (!(bDuration && newDurationSet.isEmpty() && bInstant && newInstantsSet.isEmpty())) {

				dataVector.clear();

				if (bDuration && bInstant) {

					setColumnCount(3);

					for (ColumnPeriod duration : durationPeriods) {

						for (ColumnPeriod instant : instantPeriods) {

							final boolean bIncluded = !getIsExcludedCombination(duration, instant);

							addRow(new Object[] { duration, instant, bIncluded });
						}
					}
				}

				if (bInstant && !bDuration) {

					setColumnCount(2);

					for (ColumnPeriod instant : instantPeriods) {

						final boolean bIncluded = !getIsExcludedCombination(null, instant);

						addRow(new Object[] { instant, bIncluded });
					}
				}

				if (bDuration && !bInstant) {

					setColumnCount(2);

					for (ColumnPeriod duration : durationPeriods) {

						final boolean bIncluded = !getIsExcludedCombination(duration, null);

						addRow(new Object[] { duration, bIncluded });
					}
				}
			}

			// Fired even when the rows were left unchanged, so the view repaints either way.
			fireTableDataChanged();
		}

		/**
		 * The editing set lists excluded combinations and takes precedence over the filter. With
		 * neither set nor filter, every combination counts as included.
		 */
		private boolean getIsExcludedCombination(ColumnPeriod duration, ColumnPeriod instant) {

			if (editingSet != null) { // new style hypercubes...
				return editingSet.contains(new PeriodCombination(duration, instant));
			}

			if (vcf != null) { // old style hypercubes...
				return vcf.isExcludedPeriod(instant, duration, editingRoleType, viewModeCode, itemCode);
			}

			return false;
		}

	}

	/**
	 * Renders an instant relative to the duration in another column of the same row. It asks that
	 * duration whether it ends at this instant, and passes the answer to getStringColumnPeriod to
	 * choose the text. If the other cell is not a ColumnPeriod, the end form is used.
	 */
	private class ColumnPeriodRendererRelative extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 6747896154537371332L;

		private int otherColumn;

		public ColumnPeriodRendererRelative(int otherColumn) {

			this.otherColumn = otherColumn;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus,
				int row, int column) {

			if (value instanceof ColumnPeriod) {

				// Reads the model at the same row index, which matches the view because rows here
				// are never sorted.
				final Object otherValue = getTable().getModel().getValueAt(row, otherColumn);

				boolean bEndInstant = true;

				if (otherValue instanceof ColumnPeriod) {
					bEndInstant = ((ColumnPeriod) otherValue).isEnd(((ColumnPeriod) value).getEnd());
				}

				value = ((ColumnPeriod) value).getStringColumnPeriod(bEndInstant);

			}

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * If clear() has run first, boySupport is null when the column dialog is created.
	 */
	protected DlgColumn getDlgColumn() {
		if (dlgColumn == null) {
			dlgColumn = new DlgColumn(this, boySupport);
		}
		return dlgColumn;
	}

	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}

	private void setPeriods(SortedSet<ColumnPeriod> instantPeriods, SortedSet<ColumnPeriod> durationPeriods) {

		if (bInstant) {
			setInstantPeriods(instantPeriods);
		}

		if (bDuration) {
			setDurationPeriods(durationPeriods);
		}

		// set up prototypes for columns

		final TableColumnModel columnModel = getTable().getColumnModel();

		// Removes every existing column so repeated calls never stack duplicate columns.
		while (columnModel.getColumnCount() > 0) {
			columnModel.removeColumn(columnModel.getColumn(0));
		}

		// Model indexes follow the row arrays built in prepareCombinations: duration first if
		// shown, then instant, then the checkbox at the final index.
		int i = 0; // column index...

		if (bDuration) {

			// default period column

			TableColumn tableColumn = new TableColumn(i, COL_PERIOD_PREWIDTH, new ColumnPeriodTableRenderer(),
					null);

			tableColumn.setMinWidth(COL_PERIOD_MINWIDTH);
			tableColumn.setMaxWidth(COL_PERIOD_MAXWIDTH);

			tableColumn.setHeaderValue(Messages.getString("DlgEditDimensionCombinations.duration"));

			columnModel.addColumn(tableColumn);

			++i;

		}

		// When durations are also shown, the instant is drawn relative to the duration in column
		// 0; otherwise the plain period renderer is used.
		if (bInstant) {

			// default period column

			final TableColumn tableColumn = new TableColumn(i, COL_PERIOD_PREWIDTH,
					bDuration ? new ColumnPeriodRendererRelative(0) : new ColumnPeriodTableRenderer(), null);

			tableColumn.setMinWidth(COL_PERIOD_MINWIDTH);
			tableColumn.setMaxWidth(COL_PERIOD_MAXWIDTH);

			tableColumn.setHeaderValue(Messages.getString("DlgEditDimensionCombinations.instant"));

			columnModel.addColumn(tableColumn);

			++i;

		}

		// checkbox

		final TableColumn tableColumn = new TableColumn(i, COL_CHECK_PREWIDTH,
				new CheckBoxTableCellRenderer(), new CheckBoxTableCellEditor());

		tableColumn.setMinWidth(COL_CHECK_MINWIDTH);
		tableColumn.setMaxWidth(COL_CHECK_MAXWIDTH);

		// The header renderer gets the checkbox column's index so it can reach the checkbox
		// values.
		columnModel.addColumn(tableColumn);

		// set renderer for header of the select column (it needs access to the checkbox
		// values)...

		tableColumn.setHeaderRenderer(new SelectAllHeaderRenderer(getTable(), i, null));

		((DimensionCombinationsTableModel) getTable().getModel()).fireTableStructureChanged();
	}

	private JPanel getPanel1() {
		if (panel1 == null) {
			panel1 = new JPanel();
			GridBagLayout gbl_panel1 = new GridBagLayout();
			gbl_panel1.columnWidths = new int[] { 0, 0, 0, 0 };
			gbl_panel1.rowHeights = new int[] { 0, 0 };
			gbl_panel1.columnWeights = new double[] { 1.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_panel1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panel1.setLayout(gbl_panel1);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
			gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			panel1.add(getLblNewLabel(), gbc_lblNewLabel);
			
			// The Auto button exists only when both kinds are shown, since its action reads the
			// duration from column 0 and the instant from column 1. Because this panel is built
			// during initialize, the flags must already be set.
			if(bDuration && bInstant) {
				GridBagConstraints gbc_horizontalGlue1 = new GridBagConstraints();
				gbc_horizontalGlue1.insets = new Insets(0, 0, 0, 5);
				gbc_horizontalGlue1.weightx = 1.0;
				gbc_horizontalGlue1.gridx = 1;
				gbc_horizontalGlue1.gridy = 0;
				panel1.add(getHorizontalGlue1(), gbc_horizontalGlue1);
				GridBagConstraints gbc_btnAuto = new GridBagConstraints();
				gbc_btnAuto.gridx = 2;
				gbc_btnAuto.gridy = 0;
				panel1.add(getBtnAuto(), gbc_btnAuto);
			}
		}
		return panel1;
	}

	private Component getHorizontalGlue1() {
		if (horizontalGlue1 == null) {
			horizontalGlue1 = Box.createHorizontalGlue();
		}
		return horizontalGlue1;
	}

	private JButton getBtnAuto() {
		if (btnAuto == null) {
			btnAuto = new JButton(Messages.getString("DlgEditDimensionCombinations.btnNewButton.text"));
			btnAuto.setToolTipText(Messages.getString("DlgEditDimensionCombinations.btnNewButton.toolTipText"));
			// Only rows that are currently checked are touched. Each stays checked if the duration
			// contains the instant's end date and is unchecked otherwise; unchecked rows are never
			// re-checked. For example, a duration covering a year paired with an instant dated
			// after that year becomes unchecked.
			btnAuto.addActionListener(e -> {

				final TableModel tableModel = getTable().getModel();

				final int checkColumnIndex = tableModel.getColumnCount() - 1;

				for (int i = 0, j = tableModel.getRowCount(); i < j; ++i) {

					final Object checkValue00 = tableModel.getValueAt(i, checkColumnIndex);

					if ((!(checkValue00 instanceof Boolean)) || (!((Boolean) checkValue00).booleanValue())) {
						continue;
					}

					final ColumnPeriod duration = (ColumnPeriod) tableModel.getValueAt(i, 0);

					final ColumnPeriod instant = (ColumnPeriod) tableModel.getValueAt(i, 1);

					tableModel.setValueAt(duration.containsDate(instant.getEnd()), i, checkColumnIndex);
				}
			});
		}
		return btnAuto;
	}

}
