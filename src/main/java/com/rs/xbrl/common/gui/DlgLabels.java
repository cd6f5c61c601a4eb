/*
 * Runs a modal dialog where the user picks one label role from a combo box and chooses and orders
 * extended link roles in a two-column table, the second column holding a check box per row. A
 * caller fills the controls with setLabelRoles, setLabelRole, setExLinksForLabels and then
 * setSelectedExLinksForLabels, in that order, because the last one only ticks rows that already
 * exist. After the modal dialog closes, the caller reads getStatus, getLabelRole and
 * getExtLinksForLabels. Each widget is built on the first call to its getter and reused after
 * that. Table rows are ExtendedLinkRowContent objects that each own a JCheckBox, and the renderer
 * and editor hand that box to the table, so a tick is stored in the row itself.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DlgLabels extends JDialog {
	private static final long serialVersionUID = 4209718454179166980L;

	private JPanel jPanel = null;
	private JComboBox<XBRLRoleTypeWrapper> jComboBoxLabelRole = null;
	private JPanel jPanel1 = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JPanel jPanel3 = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	/**
	 * Starts at CANCEL's value and changes only in the OK and Cancel listeners, so closing the
	 * window any other way leaves CANCEL.
	 */
	private int status = -1;
	/**
	 * Written only by the combo box item listener, so it stays null until some entry becomes
	 * selected.
	 */
	private XBRLRoleType labelRole = null;
	private JPanel jContentPanel = null;

	/**
	 * Passed into every XBRLRoleTypeWrapper this dialog builds, both in the combo box and in the
	 * table rows.
	 */
	private transient PaneDataProvider provider = null;

	// ///////// CONSTANT

	public static final int CANCEL = -1;
	public static final int OK = 0;
	private JTextPane textPane;
	private Component horizontalGlue;

	// /////////// CONSTRUCTOR

	public DlgLabels(JFrame owner, PaneDataProvider provider) {
		super(owner, true);
		this.provider = provider;
		// The content pane is assembled before setLocation positions the dialog relative to the
		// owner.
		this.initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	// //////////// METHODs

	/**
	 * This method initializes the dialog
	 * 
	 */
	private void initialize() {
		this.setSize(521, 303);
		this.setTitle(Messages.getString("LabelsDialog.this.title"));
		this.setContentPane(this.getJPanel());
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			gridBagLayout.columnWeights = new double[] { 1.D };
			// Only the middle row (the combo box and table panel) has weight, so extra height goes
			// to the table while the description and the button bar keep their preferred height.
			gridBagLayout.rowWeights = new double[] { 0.0D, 1.0D, 0.0D };
			
			
			jPanel.setLayout(gridBagLayout);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			jPanel.add(getTextPane(), gridBagConstraints);
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			jPanel.add(getContentPanel(), gridBagConstraints2);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.anchor = GridBagConstraints.NORTH;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			jPanel.add(getJPanel1(), gridBagConstraints1);
		}
		return jPanel;
	}

	/**
	 * This method initializes jContentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (jContentPanel == null) {
			jContentPanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			// The middle column holds the combo box and the table and takes all extra width; the
			// label column and the up/down column keep their preferred size.
			gridBagLayout.columnWeights = new double[] { 0.0D, 1.0D, 0.0D };
			jContentPanel.setLayout(gridBagLayout);
			JLabel jLabel2 = new JLabel();
			jLabel2.setText(Messages.getString("LabelsDialog.jLabel2.text")); //$NON-NLS-1$
			JLabel jLabel3 = new JLabel();
			jLabel3.setText(Messages.getString("LabelsDialog.jLabel3.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			
			
			gridBagConstraints6.gridx = 2;
			// The up/down button panel sits at column 2 of row 1, beside the table's scroll pane.
			gridBagConstraints6.gridy = 1;
			
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.gridx = 1;
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridy = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 0;
			gridBagConstraints4.weighty = 0;
			gridBagConstraints4.gridwidth = 1;
			gridBagConstraints4.gridx = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints7.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 4;
			jContentPanel.add(jLabel2, gridBagConstraints3);
			jContentPanel.add(getJComboBoxLabelRole(), gridBagConstraints4);
			jContentPanel.add(jLabel3, gridBagConstraints7);
			jContentPanel.add(getJScrollPane(), gridBagConstraints5);
			jContentPanel.add(getJPanel3(), gridBagConstraints6);
		}
		return jContentPanel;
	}

	/**
	 * This method initializes jComboBoxLabelRole
	 * 
	 * @return javax.swing.JComboBox<XBRLRoleTypeWrapper>
	 */
	private JComboBox<XBRLRoleTypeWrapper> getJComboBoxLabelRole() {
		if (this.jComboBoxLabelRole == null) {
			this.jComboBoxLabelRole = new JComboBox<>();
			this.jComboBoxLabelRole.setModel(new DefaultComboBoxModel<>());
			// When the model is empty, DefaultComboBoxModel selects the first element that is
			// added, so filling it through setLabelRoles normally fires this listener and sets
			// labelRole before the user touches the box.
			this.jComboBoxLabelRole.addItemListener(event -> {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					DlgLabels.this.labelRole = ((XBRLRoleTypeWrapper) event
							.getItem()).getRole();
				}
			});
		}
		return jComboBoxLabelRole;
	}

	public void setLabelRoles(Iterator<XBRLRoleType> it) {
		final DefaultComboBoxModel<XBRLRoleTypeWrapper> model = (DefaultComboBoxModel<XBRLRoleTypeWrapper>) this
				.getJComboBoxLabelRole().getModel();

		// Clears earlier entries so that calling this method again replaces the list instead of
		// extending it.
		model.removeAllElements();
		while (it.hasNext()) {
			model.addElement(new XBRLRoleTypeWrapper(it.next(), this.provider));
		}
	}

	public void setLabelRole(XBRLRoleType role) {
		// A fresh wrapper is passed, so the match depends on XBRLRoleTypeWrapper.equals; a
		// non-editable JComboBox selects the equal element already in its list and ignores a value
		// it cannot find.
		this.getJComboBoxLabelRole().setSelectedItem(
				new XBRLRoleTypeWrapper(role, this.provider));
	}

	public int getStatus() {
		return this.status;
	}

	public XBRLRoleType getLabelRole() {
		return this.labelRole;
	}

	public void setExLinksForLabels(Collection<XBRLRoleType> roles) {
		final ChooseExtendedLinksTableModel model = (ChooseExtendedLinksTableModel) this
				.getJTable().getModel();

		// Truncating to zero rows only shortens the data vector, so it does not trip over rows
		// that are not Vectors.
		model.setRowCount(0);

		// Each role becomes an unticked row, in the collection's iteration order.
		for (XBRLRoleType role : roles) {
			model.addRow(new ExtendedLinkRowContent(role));
		}
	}

	public void setSelectedExLinksForLabels(XBRLRoleType[] roles) {
		if (roles == null) {
			return;
		}

		final ChooseExtendedLinksTableModel model = (ChooseExtendedLinksTableModel) this
				.getJTable().getModel();
		ExtendedLinkRowContent row = null;
		int newrow = 0;

		// Each role found is moved to position newrow and ticked, so ticked roles end up on top in
		// the array's order and the other rows keep their relative order below them. Example: rows
		// A,B,C,D with roles [C,A] give C,A,B,D with C and A ticked; a role with no row is skipped
		// and does not advance newrow.
		for (XBRLRoleType role : roles) {
			row = model.getRow(role);
			if (row != null) {
				int oldrow = model.getRowIndex(row);
				model.moveRow(oldrow, oldrow, newrow);
				newrow++;
				row.box.setSelected(true);
			}
		}
	}

	public XBRLRoleType[] getExtLinksForLabels() {
		final ChooseExtendedLinksTableModel model = (ChooseExtendedLinksTableModel) this
				.getJTable().getModel();
		final List<XBRLRoleType> roles = new LinkedList<>();
		ExtendedLinkRowContent row = null;

		// Walks the rows in their current display order, so reordering with the up/down buttons
		// changes the order of the returned array; if nothing is ticked, an empty array is
		// returned.
		for (int i = 0; i < model.getRowCount(); i++) {
			row = model.getRow(i);
			if (row.box.isSelected()) {
				roles.add(row.role.getRole());
			}
		}

		return roles.toArray(new XBRLRoleType[roles.size()]);
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			GridBagLayout gridBagLayout1 = new GridBagLayout();
			// The glue in column 0 takes all extra width, which pushes OK and Cancel to the right
			// edge.
			gridBagLayout1.columnWeights = new double[] { 1.0D, 0.0D, 0.0D };
			jPanel1.setLayout(gridBagLayout1);
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			jPanel1.add(getHorizontalGlue(), gridBagConstraints8);
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 0;
			jPanel1.add(getJButtonOk(), gridBagConstraints9);
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints10.gridx = 2;
			gridBagConstraints10.gridy = 0;
			jPanel1.add(getJButtonCancel(), gridBagConstraints10);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jButtonOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText(Messages.getString("LabelsDialog.jButtonOk.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so both buttons are the same size; calling
			// getJButtonCancel here creates the Cancel button first if it does not exist yet.
			jButtonOk.setPreferredSize(this.getJButtonCancel()
					.getPreferredSize());
			jButtonOk.addActionListener(event -> {
				// The status is set before dispose, so a caller that resumes after the modal
				// dialog returns already sees OK.
				DlgLabels.this.status = DlgLabels.OK;
				DlgLabels.this.dispose();
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText(Messages
					.getString("LabelsDialog.jButtonCancel.text")); //$NON-NLS-1$
			jButtonCancel.addActionListener(event -> {
				DlgLabels.this.status = DlgLabels.CANCEL;
				DlgLabels.this.dispose();
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			jTable.setColumnSelectionAllowed(false);
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setRowSelectionAllowed(true);
			// The custom model has to be installed before column 1 is read below, because only the
			// model supplies the columns.
			jTable.setModel(new ChooseExtendedLinksTableModel());
			// Renderers are chosen by column class, which the model reports as the wrapper type
			// for column 0 and JCheckBox for column 1.
			jTable.setDefaultRenderer(XBRLRoleTypeWrapper.class,
					new XBRLRoleTypeTableCellRenderer());
			jTable.setDefaultRenderer(JCheckBox.class, new JCheckBoxRenderer());
			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			jTable.getColumnModel().getColumn(1).setMaxWidth(50);
			jTable.setDefaultEditor(JCheckBox.class, new TableCheckBoxEditor(
					new JCheckBox()));
			// Recomputes the up/down enabled states once a selection change settles. Example with
			// 4 rows: selecting row 0 gives Up off and Down on, and selecting row 3 gives Up on
			// and Down off; the button listeners also check row >= 0 on their own.
			jTable.getSelectionModel().addListSelectionListener(event -> {
				if (!event.getValueIsAdjusting()) {
					final int nrows = DlgLabels.this.getJTable().getRowCount();
					final int row = DlgLabels.this.getJTable()
							.getSelectedRow();

					DlgLabels.this.getJButtonUp().setEnabled(row > 0);
					DlgLabels.this.getJButtonDown().setEnabled(
							row < (nrows - 1));
				}
			});
		}
		return jTable;
	}

	/**
	 * This method initializes jPanel3
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridy = 1;
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.add(getJButtonUp(), gridBagConstraints12);
			jPanel3.add(getJButtonDown(), gridBagConstraints13);
		}
		return jPanel3;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonUp() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText(Messages.getString("LabelsDialog.jButton.text")); //$NON-NLS-1$
			// Stays disabled until the table's selection listener finds a selected row above which
			// there is room to move.
			jButton.setEnabled(false);
			jButton.addActionListener(event -> {
				final int row = DlgLabels.this.getJTable().getSelectedRow();
				if (row >= 0) {
					((ChooseExtendedLinksTableModel) DlgLabels.this
							.getJTable().getModel()).moveRow(row, row, row - 1);
					DlgLabels.this.getJTable().getSelectionModel()
							.setSelectionInterval(row - 1, row - 1);
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonDown() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setText(Messages.getString("LabelsDialog.jButton1.text")); //$NON-NLS-1$
			jButton1.setEnabled(false);
			jButton1.addActionListener(event -> {
				final int row = DlgLabels.this.getJTable().getSelectedRow();
				if (row >= 0) {
					((ChooseExtendedLinksTableModel) DlgLabels.this
							.getJTable().getModel()).moveRow(row, row, row + 1);
					DlgLabels.this.getJTable().getSelectionModel()
							.setSelectionInterval(row + 1, row + 1);
				}
			});
		}
		return jButton1;
	}

	/**
	 * @return the read-only, transparent description pane
	 */
	private JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.setRequestFocusEnabled(false);
			// The pane is disabled, so its text uses the disabled text colour; setting that colour
			// to black keeps the description readable, and the fully transparent background lets
			// the panel show through.
			textPane.setDisabledTextColor(Color.BLACK);
			textPane.setEnabled(false);
			textPane.setFocusable(false);
			textPane.setEditable(false);
			textPane.setBackground(new Color(0, 0, 0, 0));
			textPane.setText(Messages.getString("LabelsDialog.textPane.text")); //$NON-NLS-1$
		}
		return textPane;
	}

	/**
	 * @return the glue pushing the buttons to the right
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}

	// //////////// INNER CLASSes

	private class ChooseExtendedLinksTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -6474714067810027377L;

		private final String[] columns = { "Extended Link", "Usable" }; //$NON-NLS-1$ //$NON-NLS-2$
		private final Class<?>[] columnTypes = { XBRLRoleTypeWrapper.class,
				JCheckBox.class };

		public ChooseExtendedLinksTableModel() {

		}

		public ExtendedLinkRowContent getRow(int index) {
			return (ExtendedLinkRowContent)(Object) this.dataVector.get(index);
		}

		/**
		 * Appends after the last row and reports the insertion at that single new index so the
		 * JTable repaints it.
		 */
		public void addRow(ExtendedLinkRowContent row) {
			((List)this.dataVector).add(row);
			this.fireTableRowsInserted(this.dataVector.size() - 1,
					this.dataVector.size() - 1);
		}

		public void delRow(int index) {
			this.dataVector.remove(index);
			this.fireTableRowsDeleted(index, index);
		}

		@Override
		public int getColumnCount() {
			return this.columns.length;
		}

		@Override
		public Class<?> getColumnClass(int index) {
			return this.columnTypes[index];
		}

		@Override
		public String getColumnName(int index) {
			return this.columns[index];
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Column 1 returns the row's own JCheckBox and every other column returns its role
			// wrapper; the renderers and the editor rely on these exact types.
			if (column == 1) {
				return ((ExtendedLinkRowContent)(Object) this.dataVector.get(row)).box;
			} else {
				return ((ExtendedLinkRowContent)(Object) this.dataVector.get(row)).role;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		/**
		 * Left empty on purpose: the editor toggles the row's own check box, so the value JTable
		 * passes back when editing stops is not needed and is dropped.
		 */
		@Override
		public void setValueAt(Object value, int row, int column) {

		}

		public ExtendedLinkRowContent getRow(XBRLRoleType role) {
			// Vector.indexOf calls equals on the probe row, which compares role wrappers, so a
			// newly built row finds the stored row for the same role; null is returned when no row
			// matches.
			final int row = this.dataVector.indexOf(new ExtendedLinkRowContent(
					role));
			if (row >= 0) {
				return (ExtendedLinkRowContent)(Object) this.dataVector.get(row);
			}
			return null;
		}

		public int getRowIndex(ExtendedLinkRowContent row) {
			return this.dataVector.indexOf(row);
		}
	}

	/**
	 * Row content
	 */
	private class ExtendedLinkRowContent {
		private XBRLRoleTypeWrapper role;
		private JCheckBox box;

		public ExtendedLinkRowContent(XBRLRoleType r) {
			this.role = new XBRLRoleTypeWrapper(r, DlgLabels.this.provider);
			this.box = new JCheckBox();
			this.box.setText(""); //$NON-NLS-1$
			this.box.setSelected(false);
		}

		public boolean isSelected() {
			return this.box.isSelected();
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			} else if (o instanceof ExtendedLinkRowContent) {
				return this.role.equals(((ExtendedLinkRowContent) o).role);
			} else if (o instanceof XBRLRoleTypeWrapper) {
				return this.role.equals((XBRLRoleTypeWrapper) o);
			} else if (o instanceof XBRLRoleType) {
				return this.role.getRole().equals((XBRLRoleType) o);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Derived from the wrapper alone, matching the row-to-row and row-to-wrapper cases of
			// equals.
			return this.role.hashCode();
		}
	}

	/**
	 * Editor that edits the row's own check box directly.
	 */
	private class TableCheckBoxEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 3583131450608701362L;


		public TableCheckBoxEditor(JCheckBox box) {
			super(box);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// The box is recoloured to match whether its row is selected; a value that is not a
			// JCheckBox yields a null editor component.
			if ((value instanceof JCheckBox)) {
				JCheckBox box = (JCheckBox)value;
				
				if (isSelected) {
					box.setForeground(table.getSelectionForeground());
					box.setBackground(table.getSelectionBackground());
				} else {
					box.setForeground(table.getForeground());
					box.setBackground(table.getBackground());
				}

				return box;
			}

			return null;
		}
	}

	/**
	 * Custom renderer for components.
	 */
	private class JCheckBoxRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -2268287873366117676L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// An unselected box gets the UI default button background rather than the table
			// background; the value itself is returned as the component, so a null value gives a
			// null component.
			if (value != null) {
				if (isSelected) {
					((JCheckBox)value).setForeground(table.getSelectionForeground());
					((JCheckBox)value).setBackground(table.getSelectionBackground());
				} else {
					((JCheckBox)value).setForeground(table.getForeground());
					((JCheckBox)value).setBackground(UIManager.getColor("Button.background")); //$NON-NLS-1$
				}
			}
			
			return (Component)value;
		}
	}
}
