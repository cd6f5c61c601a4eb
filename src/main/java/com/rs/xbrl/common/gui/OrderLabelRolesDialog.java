/*
 * Modal dialog for reordering role types. setRoles appends them to a list as wrappers, the Up and
 * Down buttons move the selected entry one place, and Ok or Cancel record a status and close the
 * dialog. Because the dialog is modal, callers fill it with setRoles before showing it and read
 * getStatus and getRoles after the show call returns.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OrderLabelRolesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JButton jButtonOk = null;

	private JButton jButtonCancel = null;

	private JScrollPane jScrollPane = null;

	private JList<XBRLRoleTypeWrapper> jList = null;

	private JPanel jPanel2 = null;

	private JButton upButton = null;

	private JButton downButton = null;
	
	public static final int CANCEL = -1;

	public static final int OK = 0;

	/**
	 * Starts as CANCEL, so closing the window without pressing Ok also reports a cancel.
	 */
	private int status = CANCEL;

	/**
	 * Handed to each role wrapper created in setRoles.
	 */
	private PaneDataProvider dataProvider;

	/**
	 * Standard constructor
	 * 
	 * @param owner
	 */
	public OrderLabelRolesDialog(Frame owner, PaneDataProvider dataProvider) {
		// Modal with respect to the owner frame, so showing the dialog blocks the caller until it
		// is disposed.
		super(owner, true);

		this.dataProvider = dataProvider;

		this.initialize();
	}


	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(292, 143);
		this.setTitle("Preferred order of extended links");
		this.setContentPane(getJContentPane());
	}


	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getter builds its component once on first call and returns the same instance
		// afterwards, so the button listeners can call getJList and the other getters freely.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}


	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			// The scroll pane fills and takes all extra space, while the Up/Down panel, added with
			// default constraints, sits at its preferred size in the next cell to the right.
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJScrollPane(), gridBagConstraints1);
			jPanel.add(getJPanel2(), new GridBagConstraints());
		}
		return jPanel;
	}


	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new FlowLayout());
			jPanel1.add(getJButtonOk(), null);
			jPanel1.add(getJButtonCancel(), null);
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
			jButtonOk.setText("   Ok   "); //$NON-NLS-1$
			jButtonOk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					status = OK;
					dispose();
				}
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
			jButtonCancel.setText("Cancel"); //$NON-NLS-1$
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					dispose();
				}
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
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}


	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList<XBRLRoleTypeWrapper> getJList() {
		if (jList == null) {
			jList = new JList<>();
			jList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jList.setModel(new DefaultListModel<XBRLRoleTypeWrapper>());
			jList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {

					// Button states are recomputed only once a selection change has settled.
					if (!e.getValueIsAdjusting()) {
						int length = ((JList<?>) e.getSource()).getModel().getSize();
						int selectedIndex = ((JList<?>) e.getSource()).getSelectedIndex();

						// Up is enabled unless the first entry is selected or the list has at most
						// one entry. For three entries: index 0 gives Up off and Down on, index 1
						// both on, and index 2 Up on and Down off.
						if (selectedIndex == 0) {
							getUpButton().setEnabled(false);
						} else {
							if (length > 1) {
								getUpButton().setEnabled(true);
							} else {
								getUpButton().setEnabled(false);
							}
						}

						// Down is enabled only when the selected entry has an entry after it.
						if (selectedIndex < length - 1) {
							if (length > 0) {
								getDownButton().setEnabled(true);
							} else {
								getDownButton().setEnabled(false);
							}
						} else {
							getDownButton().setEnabled(false);
						}

					}

				}
			});
		}
		return jList;
	}


	/**
	 * This method initializes jPanel2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 1;
			jPanel2 = new JPanel();
			jPanel2.setLayout(new GridBagLayout());
			jPanel2.add(getUpButton(), gridBagConstraints3);
			jPanel2.add(getDownButton(), gridBagConstraints11);
		}
		return jPanel2;
	}


	/**
	 * This method initializes upButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getUpButton() {
		if (upButton == null) {
			upButton = new JButton();
			upButton.setText("Up"); //$NON-NLS-1$
			upButton.setEnabled(false);
			upButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					XBRLRoleTypeWrapper roleType = getJList().getSelectedValue();

					if (roleType != null) {

						int index = getJList().getSelectedIndex();
						// Moves the entry up one place by removing it and reinserting it one index
						// earlier, then reselects it and scrolls to it so repeated presses keep
						// moving the same role.
						if (index > 0) {
							((DefaultListModel<?>) getJList().getModel()).removeElementAt(index);
							((DefaultListModel<XBRLRoleTypeWrapper>) getJList().getModel()).add(index - 1, roleType);
							getJList().setSelectedValue(roleType, true);
						}
					}
				}
			});
		}
		return upButton;
	}


	/**
	 * This method initializes downButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDownButton() {
		if (downButton == null) {
			downButton = new JButton();
			downButton.setText("Down"); //$NON-NLS-1$
			downButton.setEnabled(false);
			downButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					XBRLRoleTypeWrapper roleType = getJList().getSelectedValue();

					if (roleType != null) {

						int index = getJList().getSelectedIndex();
						// Moves the entry down one place by removing it and reinserting it one
						// index later; for a list of size 3, only indexes 0 and 1 move.
						if (index + 1 < getJList().getModel().getSize()) {
							((DefaultListModel<?>) getJList().getModel()).removeElementAt(index);
							((DefaultListModel<XBRLRoleTypeWrapper>) getJList().getModel()).add(index + 1, roleType);
							getJList().setSelectedValue(roleType, true);
						}

					}
				}
			});
		}
		return downButton;
	}


	/**
	 * Appends to whatever the list already holds, in array order, without clearing it first.
	 */
	public void setRoles(XBRLRoleType[] orders) {

		DefaultListModel<XBRLRoleTypeWrapper> dlm = (DefaultListModel<XBRLRoleTypeWrapper>) getJList().getModel();
		for (XBRLRoleType xbrlRoleType : orders) {
			
			dlm.addElement(new XBRLRoleTypeWrapper(xbrlRoleType, dataProvider));
		}
	}


	/**
	 * Unwraps the list entries in their current displayed order; an empty list gives an empty
	 * array.
	 */
	public XBRLRoleType[] getRoles() {
		DefaultListModel<XBRLRoleTypeWrapper> dlm = (DefaultListModel<XBRLRoleTypeWrapper>) getJList().getModel();

		XBRLRoleType[] orders = new XBRLRoleType[dlm.size()];

		for (int index = 0; index < dlm.size(); index++) {
			orders[index] = dlm.get(index).getRole();
		}

		return orders;
	}


	/**
	 * Either OK or CANCEL; meaningful once the dialog has been closed.
	 */
	public int getStatus() {
		return status;
	}
}
