/*
 * Modal dialog for choosing one XBRL unit from a list or defining a new one. A caller loads units
 * with setUnits, shows the dialog, and once it hides reads getStatus and getUnit. A selection
 * listener keeps selectedUnit and the OK button's enabled state in step with the list. Add opens a
 * reused DlgEditUnit on this dialog's DTS and, when it returns status 0, appends the unit unless
 * already listed and selects it. Widgets are built lazily by their getters.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgAskUnit extends JDialog {

	private static final long serialVersionUID = 3483841793335944974L;

	public final static int OK		=  0;
	public final static int CANCEL	= -1;
	
	/**
	 * CANCEL by default, so a dialog closed from its window frame reports a cancel.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	private JList<XBRLUnit> lstUnits = null;
	private JPanel jPanel = null;
	private JButton btnAdd = null;
	private JButton btnCancel = null;
	private JButton btnOk = null;
	/**
	 * Written only by the selection listener; getUnit returns it.
	 */
	private XBRLUnit selectedUnit = null;
	/**
	 * Null with the owner-only constructor; handed to the edit dialog each time Add is pressed.
	 */
	private DTSContainer dts = null;
	private DlgEditUnit editUnit = null;
	
	public DlgAskUnit(Frame owner) {
		super(owner, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	public DlgAskUnit(Frame Owner, DTSContainer dts) {
		super(Owner, true);
		this.dts = dts;
		initialize();
		setLocation(ExceptionDialog.relativePosition(Owner));
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setTitle(Messages.getString("DlgAskUnit.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * The label in row 0 anchored west, the list in row 1 taking all spare space in both
	 * directions, and the button row in row 2 stretched horizontally.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgAskUnit.jLabel.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(getJScrollPane(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints2);
		}
		return jContentPane;
	}

	public int getStatus(){
		return status;
	}
	public XBRLUnit getUnit(){
		return selectedUnit;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getLstUnits());
		}
		return jScrollPane;
	}

	private JList<XBRLUnit> getLstUnits() {
		if (lstUnits == null) {
			lstUnits = new JList<XBRLUnit>();
			lstUnits.setModel(new UnitsListModel());
			lstUnits.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lstUnits.setCellRenderer(new UnitsRenderer());
			lstUnits.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events disable OK; only the settled event stores the selection and
				// enables OK when it is non-null.
				if(!e.getValueIsAdjusting()){
					selectedUnit = DlgAskUnit.this.lstUnits.getSelectedValue();
					getBtnOk().setEnabled(selectedUnit != null);
				}
				else{
					getBtnOk().setEnabled(false);
				}
			}
			});
		}
		return lstUnits;
	}

	/**
	 * Add in column 0, glue with weightx 1.0 in column 1 soaking up spare width, then OK and
	 * Cancel packed at the right in columns 2 and 3.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			jPanel.add(getHorizontalGlue(), gridBagConstraints6);
			jPanel.add(getBtnAdd(), gridBagConstraints4);
			jPanel.add(getBtnOk(), gridBagConstraints5);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 3;
			gridBagConstraints.gridy = 0;
			jPanel.add(getBtnCancel(), gridBagConstraints);
		}
		return jPanel;
	}

	private JButton getBtnAdd() {
		if (btnAdd == null) {
			btnAdd = new JButton();
			btnAdd.setText(Messages.getString("DlgAskUnit.btnAdd.text")); //$NON-NLS-1$
			btnAdd.setPreferredSize(getBtnCancel().getPreferredSize());
			btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DlgEditUnit du = getEditUnit();
					// Set on every click so the reused editor always works against this dialog's
					// current DTS.
					du.setDTS(dts);
					du.setVisible(true);
					// Only status 0 is accepted here; any other status discards the edited unit.
					if(du.getStatus() == 0){
						addUnit(du.getUnit());
					}
				}
			});
		}
		return btnAdd;
	}

	/**
	 * Adds only when UnitsListModel.contains reports the unit absent, and selects the new entry so
	 * it becomes the result.
	 */
	private void addUnit(XBRLUnit unit) {
		UnitsListModel lm = (UnitsListModel)getLstUnits().getModel();
		if(!lm.contains(unit)){
			lm.addElement(unit);
			getLstUnits().setSelectedValue(unit, true);
		}
	}

	private DlgEditUnit getEditUnit() {
		if(editUnit == null){
			// Created once with this dialog as owner and reused for later Add clicks.
			editUnit = new DlgEditUnit(this);
		}
		return editUnit;
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgAskUnit.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hiding keeps status and selection readable after setVisible returns to the
					// caller.
					status = CANCEL;
					DlgAskUnit.this.setVisible(false);
				}
			});
		}
		return btnCancel;
	}

	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgAskUnit.btnOk.text")); //$NON-NLS-1$
			// Disabled until a non-null unit is selected.
			btnOk.setEnabled(false);
			// Sized like Cancel, which getBtnCancel creates first if necessary.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Relies on the button being enabled only while selectedUnit is non-null.
					status = OK;
					DlgAskUnit.this.setVisible(false);
				}
			});
		}
		return btnOk;
	}
	
	/**
	 * Appends each unit in iteration order without clearing or de-duplicating, then selects the
	 * first; for units u1, u2 the list holds both and u1 is selected, which enables OK through the
	 * listener.
	 */
	public void setUnits(Collection<XBRLUnit> units){
		Iterator<XBRLUnit> iU = units.iterator();
		UnitsListModel lm =(UnitsListModel) getLstUnits().getModel();
		XBRLUnit selectedUnit = null;
		while(iU.hasNext()){
			XBRLUnit unit = iU.next();
			if(selectedUnit == null){
				selectedUnit = unit;
			}
			lm.addElement(unit);
		}
		getLstUnits().setSelectedValue(selectedUnit, true);
	}

	private Component horizontalGlue;

	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
