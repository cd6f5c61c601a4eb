/*
 * Shows a modal table of the presentation extended-link role types found in the DTS of a
 * PaneDataProvider, each with a checkbox, and lets the user tick the ones to include.
 * ChooseExtendedLinksTableModel stores one ExtendedLinkRowContent per row directly in
 * DefaultTableModel's data vector. That row object owns the JCheckBox that the renderer draws and
 * the editor hands out, so a click toggles the row's own box and nothing is written back through
 * setValueAt. After Next or Cancel hides the dialog, callers read getStatus and then
 * getSelectedRoles, which collects the roles whose boxes are ticked.
 */
package com.rs.xbrl.taxonomy.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.XBRLRoleTypeTableCellRenderer;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog allows the user to select which type of content to be included in the XBRL document.
 */
public class DlgRequestPresentationViews extends JDialog {
	
	private static final long serialVersionUID = 1L;
	public static final int OK = 0;
	public static final int CANCEL = -1;
	/**
	 * Starts as CANCEL and changes only in the Next and Cancel listeners, so a window closed from
	 * its title bar reports CANCEL.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;
	private PaneDataProvider pane = null;
	private JLabel jLabel = null;
	private JScrollPane jtRoles = null;
	private JTable jTable = null;
	private JPanel jPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;

	public DlgRequestPresentationViews(Window parent, PaneDataProvider pane) {
		super(parent);
		this.pane = pane;
		initialize();
		// The parent's location is read after initialize, so the dialog opens 20 pixels right of
		// and below the parent's top-left corner; parent must not be null here.
		final Point parentPoint = parent.getLocation();
		setLocation(parentPoint.x + 20, parentPoint.y + 20);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(446, 335);
		// Modality is set here because super(parent) creates a modeless dialog; with it,
		// setVisible(true) blocks until a button hides the dialog.
		this.setModal(true);
		this.setTitle("Selection of data to be included");	//$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.insets = new Insets(10, 0, 5, 0);
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.gridy = 2;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 5);
			gridBagConstraints6.gridx = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new Insets(10, 5, 0, 5);
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("Type of data to fill in:");	//$NON-NLS-1$
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, gridBagConstraints5);
			jContentPane.add(getJtRoles(), gridBagConstraints6);
			jContentPane.add(getJPanel(), gridBagConstraints7);
		}
		return jContentPane;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Return the xbrl extended links (roles) to be included in the xbrl document
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Collection<XBRLRoleType> getSelectedRoles() {
		final Vector<XBRLRoleType> roles = new Vector<>();
		ChooseExtendedLinksTableModel model =
			(ChooseExtendedLinksTableModel)getJTable().getModel();
		final int rows = model.getRowCount();
		for(int i = 0; i < rows; i++) {
			ExtendedLinkRowContent row = model.getRow(i);
			// The checkbox itself is the selection state: with three rows of which the first and
			// third are ticked, the result holds those two roles in table order, which is the
			// sorted order.
			if(row.box.isSelected()) {
				roles.add(row.role.getRole());
			}
		}
		return roles;
	}
	
	/**
	 * Pairs one role wrapper with the checkbox shown in its row; the checkbox starts unticked and
	 * is the only place the row's choice is stored.
	 */
	private class ExtendedLinkRowContent {
		private XBRLRoleTypeWrapper role;	
		private JCheckBox box;
		
		public ExtendedLinkRowContent(XBRLRoleTypeWrapper role) {
			this.role = role;
			box = new JCheckBox();
			box.setText(""); //$NON-NLS-1$
			box.setSelected(false);
		}
		
		public boolean isSelected() {
			return box.isSelected();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == this) return true;
			if(obj instanceof ExtendedLinkRowContent) {
				return role.equals(((ExtendedLinkRowContent)obj).role);
			} 
			if(obj instanceof XBRLRoleTypeWrapper) {
				return role.equals((XBRLRoleTypeWrapper)obj);
			} 
			if(obj instanceof XBRLRoleType) {
				return role.getRole().equals((XBRLRoleType)obj);
			}
			return false;
		}
	}

	private class ChooseExtendedLinksTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 9058299885760807836L;
		private final String[] columns = { 
				"Extended Link", 
				"Used" 
		};
		private final Class<?>[] columnTypes = {
				XBRLRoleTypeWrapper.class,
				JCheckBox.class
		};
		
		@SuppressWarnings("unchecked")
		private ChooseExtendedLinksTableModel(PaneDataProvider pane) {
			DTSContainer dts = pane.getDTS();
			this.setRowCount(0);
			
			Iterator<?> rtIt = dts.getBaseRoleTypes(PresentationLinkbase.lbType);
			Vector<XBRLRoleTypeWrapper> sortedRoles = new Vector<>();
			while(rtIt.hasNext()) {
				XBRLRoleTypeWrapper wrapper = new XBRLRoleTypeWrapper((XBRLRoleType)rtIt.next(), pane);
				sortedRoles.add(wrapper);
			}
			Collections.sort(sortedRoles);
			for(XBRLRoleTypeWrapper role : sortedRoles) {
				this.addRow(new ExtendedLinkRowContent(role));
			}
		}
		
		@SuppressWarnings("unused")
		public ExtendedLinkRowContent getRow(int row) {
			// The data vector holds ExtendedLinkRowContent objects instead of per-row Vectors,
			// hence the double cast; every row must be added through
			// addRow(ExtendedLinkRowContent) for this cast to hold.
			return (ExtendedLinkRowContent)(Object)dataVector.get(row);
		}
		
		@SuppressWarnings("unchecked")
		public void addRow(ExtendedLinkRowContent content) {
			((Vector)this.dataVector).add(content);
			this.fireTableRowsInserted(this.dataVector.size(), this.dataVector.size());
		}
		
		public void delRow(int row) {
			this.dataVector.remove(row);
			this.fireTableRowsDeleted(row, row);
		}
		
		/**
		 * Do not allow the user to edit any cell except for the checkbox
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// Only column 1, the checkbox, is editable, so the TableCheckBoxEditor is the only
			// editor the table ever opens.
			return col == 1;
		}
		
		/**
		 * Return various cell content types;
		 */
		@Override
		public Object getValueAt(int row , int col) {
			// Column 1 yields the row's JCheckBox itself and any other column its role wrapper,
			// matching columnTypes so the table picks the renderers and editor registered for
			// those classes.
			if(col == 1)
				return ((ExtendedLinkRowContent)(Object)dataVector.get(row)).box;
			else 
				return ((ExtendedLinkRowContent)(Object)dataVector.get(row)).role;
		}
		
		@Override
		public void setValueAt(Object value, int row, int col) {
			// Nothing to do here: the checkbox keeps its own state
		}
		
		@Override
		public int getColumnCount() {
			return columns.length;
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			return columnTypes[col];
		}
		
		@Override
		public String getColumnName(int col) {
			return columns[col];
		}
		
		@SuppressWarnings("unused")
		public ExtendedLinkRowContent getRow(XBRLRoleTypeWrapper role) {
			// Vector.indexOf calls equals on the probe, so this fresh row matches the stored row
			// with an equal role; an index of -1 becomes null.
			int index = dataVector.indexOf(new ExtendedLinkRowContent(role));
			if(index >= 0) {
				return((ExtendedLinkRowContent)(Object)dataVector.get(index));
			}
			return null;
		}
		
		@SuppressWarnings("unused")
		public int getRowIndex(ExtendedLinkRowContent erc) {
			return dataVector.indexOf(erc);
		}
		
	}

	private class TableCheckBoxEditor extends DefaultCellEditor{
		
		private static final long serialVersionUID = 3583131450608701362L;

		public TableCheckBoxEditor(JCheckBox comp) {
            super(comp);
        }
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The row's own checkbox is returned as the editor component, not the one passed to
			// the constructor, so a click changes the stored row state directly.
			if(!(value instanceof JCheckBox)){
				return null;
			}
			JCheckBox ret = (JCheckBox)value;
			if (isSelected) {
				ret.setForeground(table.getSelectionForeground());
				ret.setBackground(table.getSelectionBackground());
			} else {
				ret.setForeground(table.getForeground());
				ret.setBackground(table.getBackground());
			}
			return ret;
		}
	}
	
	private class JCheckBoxRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -2268287873366117676L;
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Each value in its columns must be a JCheckBox; unselected rows take the
			// look-and-feel button background rather than the table background.
			if(isSelected){
					((JCheckBox)value).setForeground(table.getSelectionForeground());
					((JCheckBox)value).setBackground(table.getSelectionBackground());
			}
			else{
					((JCheckBox)value).setForeground(table.getForeground());
					((JCheckBox)value).setBackground(UIManager.getColor("Button.background"));
			}
			return (Component)value;
		}
	}
	/**
	 * This method initializes jtRoles	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJtRoles() {
		if(jtRoles == null) {
			jtRoles = new JScrollPane();
			jtRoles.setViewportView(getJTable());
		}
		return jtRoles;
	}
	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if(jTable == null) {
			jTable = new JTable();
			jTable.setColumnSelectionAllowed(false);
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setRowSelectionAllowed(true);
			// The model must be set before the column model is touched, because JTable creates its
			// columns from the model and getColumn(1) needs the second column to exist.
			jTable.setModel(new ChooseExtendedLinksTableModel(pane));
			jTable.setDefaultRenderer(XBRLRoleTypeWrapper.class, new XBRLRoleTypeTableCellRenderer());
			jTable.setDefaultRenderer(JCheckBox.class, new JCheckBoxRenderer());
			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			// Caps the checkbox column at 50 pixels so the role column takes the remaining width
			// under subsequent-columns resizing.
			jTable.getColumnModel().getColumn(1).setMaxWidth(50);				
			jTable.setDefaultEditor(JCheckBox.class, new TableCheckBoxEditor(new JCheckBox()));
		}
		return jTable;
	}
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if(jPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 3, 0, 3);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 3, 0, 3);
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// Both constraints leave gridx relative, so Cancel, added first, sits to the left of
			// Next.
			jPanel.add(getBtnCancel(), gridBagConstraints1);
			jPanel.add(getBtnOk(), gridBagConstraints);
		}
		return jPanel;
	}
	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if(btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("Next \u00BB");	//$NON-NLS-1$
			// Copies Cancel's preferred size so both buttons match, creating Cancel first if
			// needed.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					status = OK;
					// Hiding ends the modal wait so the caller can go on to read the status and
					// selection, while the dialog and its checkbox states stay in place for those
					// reads.
					DlgRequestPresentationViews.this.setVisible(false);				
				}
			});
		}
		return btnOk;
	}
	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if(btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText("Cancel");	//$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					status = CANCEL;
					DlgRequestPresentationViews.this.setVisible(false);				
				}
			});
		}
		return btnCancel;
	}

}
