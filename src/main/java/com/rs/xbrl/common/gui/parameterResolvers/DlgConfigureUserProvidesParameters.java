/*
 * A modal dialog that lists the file-based handlers of a ConfigurationFileHandler in a two-column
 * table and lets the user check at most one of them. The intended call order is setProperties,
 * which loads the saved handler name and store flag, then setConfigurationFileHandler, which fills
 * the rows and pre-checks the saved name, then showing the dialog. After it closes, getStatus and
 * getProperties are read. The table model keeps the single-check rule, and a model listener
 * rebuilds sHandler after every change. OK and Cancel only set the status and dispose the dialog.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.rs.xbrl.common.gui.parameterResolvers.ConfigurationFileHandler.Handler;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DlgConfigureUserProvidesParameters extends JDialog {
	public static final int OK = 0;
	public static final int CANCEL = -1;

	private static final long serialVersionUID = -3586731982541898186L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JPanel jPanel1 = null;
	private JPanel jPanel2 = null;
	private JLabel jLabel = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	/**
	 * Starts as CANCEL, so closing the window without pressing a button reports CANCEL.
	 */
	private int status = CANCEL;
	/**
	 * One checkbox instance serves as both the editor and the renderer of column 1.
	 */
	private JCheckBox chBox = new JCheckBox();
	/**
	 * Name of the checked handler, or null when no row is checked; the table listener overwrites
	 * it on every model change.
	 */
	private String sHandler = null;
	/**
	 * Read by setProperties and written back by getProperties; no control in this dialog changes
	 * it.
	 */
	private boolean bStore = false;

	public DlgConfigureUserProvidesParameters(Frame owner) {
		super(owner);
		initialize();

		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	public DlgConfigureUserProvidesParameters(Window owner) {
		super(owner);
		initialize();

		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(480, 260);
		this.setTitle(Messages.getString("DlgConfigureUserProvidesParameters.Window.text")); //$NON-NLS-1$
		this.setModal(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Layout rows: the label panel in row 0, the table in row 1 (the only row with weight, so
		// it takes extra space), and the buttons in row 2.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel1(), gridBagConstraints1);
			jContentPane.add(getJScrollPane(), gridBagConstraints);
			jContentPane.add(getJPanel2(), gridBagConstraints2);
		}
		return jContentPane;
	}

	public void setConfigurationFileHandler(ConfigurationFileHandler handler) {
		// The name must be copied first: each addRow fires the table listener, which resets
		// sHandler from the rows added so far, so reading sHandler inside the loop would see null
		// after the first unchecked row.
		String saved = sHandler;
		for (Handler h : handler.getHandlers()) {
			// Handlers whose driver is not a FileParameterResolver get no row. If the saved name
			// matches none of the added rows, sHandler ends up null.
			if (h.getDriver() instanceof FileParameterResolver) {
				((SelectOneModel) this.getJTable().getModel()).addRow(new Object[] { new HandlerWrapper(h),
						saved == null ? Boolean.FALSE : saved.equals(h.getName()) });
			}
		}
	}

	public void setProperties(Properties props) {
		// A null argument re-reads the dialog's own current state through getProperties; when no
		// handler is set, that is empty and resets sHandler to null and bStore to false.
		Properties source = props != null ? props : getProperties();
		sHandler = source.getProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/FileHandler"); //$NON-NLS-1$
		String s = source.getProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/MakeThemPermanent"); //$NON-NLS-1$
		if (s != null) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
			// false.
			bStore = Boolean.valueOf(s);
		} else {
			bStore = false;
		}
	}

	public Properties getProperties() {
		Properties props = new Properties();
		// Both keys are written together and only when a handler is chosen; otherwise the result
		// is empty.
		if (sHandler != null && !sHandler.isEmpty()) {
			props.setProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/FileHandler", sHandler); //$NON-NLS-1$
			props.setProperty("http://reportingstandard.com/FormulaProcessor/GUIParameterResolver/MakeThemPermanent", bStore ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return props;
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
			// Column 0 may grow without limit, while the checkbox column is capped at 50 pixels.
			int cols[] = { Integer.MAX_VALUE, 50 };
			jTable.setModel(new SelectOneModel());
			for (int i = 0; i < cols.length; i++) {
				jTable.getColumnModel().getColumn(i).setMaxWidth(cols[i]);
			}
			jTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(chBox));
			jTable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 98648563L;

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					// Cells in column 1 must hold a Boolean, as setConfigurationFileHandler
					// supplies; the cast and unboxing depend on it.
					chBox.setSelected((Boolean) value);
					return chBox;
				}

			});
			jTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

				private static final long serialVersionUID = 98648553L;

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
						int column) {
					// never render this column as selected or focused
					return super.getTableCellRendererComponent(table, value, false, false, row, column);
				}
			});
			jTable.getModel().addTableModelListener(new TableModelListener() {

				@Override
				public void tableChanged(TableModelEvent e) {
					// sHandler ends as the name of the last checked row, or null if none; bStore
					// keeps what setProperties read.
					sHandler = null;
					for (int i = 0; i < DlgConfigureUserProvidesParameters.this.getJTable().getRowCount(); i++) {
						Boolean bValue = (Boolean) DlgConfigureUserProvidesParameters.this.getJTable().getValueAt(i, 1);
						// Because SelectOneModel clears other rows, at most one row is true after
						// an edit, so this picks that row's name.
						if (bValue) {
							sHandler = ((HandlerWrapper) DlgConfigureUserProvidesParameters.this.getJTable().getValueAt(i, 0)).toString();
						}
					}
				}

			});
			// The selection follows the row under the mouse pointer as it moves over the table.
			jTable.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					selectCell(e);
				}

				@Override
				public void mouseMoved(MouseEvent e) {
					selectCell(e);
				}

				private void selectCell(MouseEvent e) {
					int row = getJTable().rowAtPoint(e.getPoint());
					getJTable().getSelectionModel().setSelectionInterval(row, row);
				}
			});
		}
		return jTable;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridwidth = 2;
			jLabel = new JLabel();
			jLabel.setText("<html><body><p>If you mark one element on this list, values for the parameters will<br/>be stored there permanently in the configuration file.</p></body></html>"); //$NON-NLS-1$
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.add(jLabel, gridBagConstraints3);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 0;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(getJOkButton(), new GridBagConstraints());
			jPanel2.add(getJCancelButton(), gridBagConstraints4);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jOkButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJOkButton() {
		if (jOkButton == null) {
			jOkButton = new JButton();
			jOkButton.setText("OK"); //$NON-NLS-1$
			// Calling getJCancelButton here creates the Cancel button early so that both buttons
			// share its preferred size.
			jOkButton.setPreferredSize(getJCancelButton().getPreferredSize());
			jOkButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = OK;
					DlgConfigureUserProvidesParameters.this.dispose();
				}
			});
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText("Cancel"); //$NON-NLS-1$
			jCancelButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = CANCEL;
					DlgConfigureUserProvidesParameters.this.dispose();
				}
			});
		}
		return jCancelButton;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * Only column 1 is editable. Setting any value in column 1 first sets every other row's flag
	 * to FALSE, so at most one row stays checked.
	 */
	public static class SelectOneModel extends DefaultTableModel {
		private static final long serialVersionUID = 215925056202029385L;
		private static final String colNames[] = { "Element", "Sel" };

		public SelectOneModel() {
			super(colNames, 0);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (column == 1) {
				return true;
			}
			return false;
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// selecting a row clears the selection flag of every other row
			if (column == 1) {
				for (int i = 0; i < getRowCount(); i++) {
					if (row != i) {
						super.setValueAt(Boolean.FALSE, i, 1);
					}
				}
			}
			// Example: rows A, B and C, with A checked. The user checks C, so the loop sets A and
			// B to FALSE and this line sets C to TRUE. If the user unchecks C instead, the other
			// rows are also set to FALSE and no row stays checked.
			super.setValueAt(aValue, row, column);
		}

	}

	/**
	 * Its toString gives the handler name, which column 0 displays and which the table listener
	 * stores in sHandler.
	 */
	public static class HandlerWrapper {
		private Handler handler = null;

		public HandlerWrapper(Handler handler) {
			this.handler = handler;
		}

		@Override
		public String toString() {
			return this.handler.getName();
		}
	}
}
