/*
 * A modal dialog where the user turns unit conversion on or off, picks a preferred unit and a
 * scale value, and can open the unit converter's conversion table. A caller seeds it through
 * setUnit, setConvertUnits and setScaleValues, shows it, and reads getStatus and the getters once
 * it is hidden again. Every component is built on the first call to its getter and cached in a
 * field, and getJContentPane places them in a six-row grid. The OK and Cancel buttons only record
 * a status and hide the dialog, so the caller decides what to do with the values.
 */
package com.rs.xbrl.common.gui.unitconversion;

import com.ihr.xbrl.dts.ScaleValue;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.OEM;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.JScaleComboBox;
import com.rs.xbrl.common.gui.JUnitComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

public class DlgUnitConversion extends JDialog 
{
  private static final long serialVersionUID = 2158870224380309504L;
  public static final int OK=0;
  public static final int CANCEL=-1;
  /**
   * Starts as CANCEL and is changed only by the OK and Cancel handlers; nothing here resets it
   * between showings.
   */
  private int status = CANCEL;
  
  private JPanel panel;
  private JButton btnOk;
  private JButton btnCancel;
  private JCheckBox chkEnableUnitConversion;
  private JLabel lblPreferredUnit;
  private JUnitComboBox unitCmbBox;
  private JLabel lblNewLabel;
  private JPanel jContentPane;
  private JLabel lblScaleValues;
  private JScaleComboBox scaleCmbBox;
  private JButton btnReviewConversionTable;
  /**
   * Supplies both the owner frame for the dialog and the unit converter that the review button
   * opens.
   */
  private InstancePaneDataProvider parent;
  private Component horizontalGlue;
  /**
   * Construct the dialog 
   */
  public DlgUnitConversion(InstancePaneDataProvider parent) 
  {
    // Modal with the parent's frame as owner, so a caller's setVisible(true) blocks until OK or
    // Cancel hides the dialog.
    super(parent.getFrameForDialogs(),true);
    this.parent = parent;
    // Components must exist before the location is set, so initialize runs first.
    initialize();
    setLocation(ExceptionDialog.relativePosition(parent.getFrameForDialogs()));
  }

  /**
   * Initialize the dialog 
   */
  private void initialize() 
  {
    setSize(510, 282);
    setTitle(Messages.getString("UnitConversionDialog.this.title")); //$NON-NLS-1$
    setContentPane(getJContentPane());
  }

	/**
	 * Row 0 holds the intro label across both columns, row 1 the scale label and combo, row 2 the
	 * unit label and combo, row 3 the checkbox, row 4 the review button and row 5 the button
	 * panel.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 5;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Only row 0 has weight, so extra height goes to the intro label; column 1 takes extra
			// width so both combos stretch.
			gbl_jContentPane.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0};
			gbl_jContentPane.columnWeights = new double[]{0.0, 1.0};
			jContentPane.setLayout(gbl_jContentPane);
			jContentPane.add(getLblNewLabel(), gridBagConstraints6);
			jContentPane.add(getChkEnableUnitConversion(), gridBagConstraints);
			jContentPane.add(getLblPreferredUnit(), gridBagConstraints1);
			jContentPane.add(getUnitCmbBox(), gridBagConstraints3);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			jContentPane.add(getLblScaleValues(), gridBagConstraints7);
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 1;
			jContentPane.add(getScaleCmbBox(), gridBagConstraints8);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 4;
			jContentPane.add(getBtnReviewConversionTable(), gridBagConstraints2);
			jContentPane.add(getPanel(), gridBagConstraints5);
		}
		return jContentPane;
	}

  /**
	 * This method initializes panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanel() {
		if (panel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridy = 0;
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0};
			panel.setLayout(gbl_panel);
			panel.add(getHorizontalGlue(), gridBagConstraints10);
			panel.add(getBtnOk(), gridBagConstraints9);
			panel.add(getBtnCancel(), gridBagConstraints4);
		}
		return panel;
	}

	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("UnitConversionDialog.btnOk.text")); //$NON-NLS-1$
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// The status is set before hiding so that the caller, released from
					// setVisible(true), reads OK.
					status = OK;
					DlgUnitConversion.this.setVisible(false);
				}
			});
			// Gives OK the same preferred size as Cancel so both buttons match; this call creates
			// Cancel first if it does not exist yet.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("UnitConversionDialog.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					status = CANCEL;
					DlgUnitConversion.this.setVisible(false);
				}
			});
		}
		return btnCancel;
	}
  
	/**
	 * This method initializes chkEnableUnitConversion	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkEnableUnitConversion() {
		if (chkEnableUnitConversion == null) {
			chkEnableUnitConversion = new JCheckBox(Messages.getString("UnitConversionDialog.chkEnableUnitConversion.text")); //$NON-NLS-1$
			// When OEM.RSAccess returns true for "RSFixedUnit" the checkbox is disabled, so the
			// user cannot change the setting the caller passed in.
			chkEnableUnitConversion.setEnabled(!OEM.RSAccess("RSFixedUnit"));
			chkEnableUnitConversion.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Clicking the box only updates the review button; the combos stay as they
					// are.
					enableOrDisable();
				}
			});
		
		}
		return chkEnableUnitConversion;
	}
	
	/**
	 * Keeps the review button's enabled state in step with the checkbox; the unit and scale combos
	 * are not affected by it.
	 */
	private void enableOrDisable()
	{
		boolean on = getChkEnableUnitConversion().isSelected();
		
		getBtnReviewConversionTable().setEnabled(on);
		
	}

	/**
	 * This method initializes lblPreferredUnit	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getLblPreferredUnit() {
		if (lblPreferredUnit == null) {
			lblPreferredUnit = new JLabel(Messages.getString("UnitConversionDialog.lblPreferredUnit.text")); //$NON-NLS-1$
		}
		return lblPreferredUnit;
	}

	/**
	 * This method initializes unitCmbBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JUnitComboBox getUnitCmbBox() {
		if (unitCmbBox == null) {
			unitCmbBox = new JUnitComboBox(new JUnitComboBox.ConvertibleFilter());
			// Follows the same "RSFixedUnit" rule as the checkbox, so the preferred unit is locked
			// when that access check is true.
			unitCmbBox.setEnabled(!OEM.RSAccess("RSFixedUnit"));
		}
		return unitCmbBox;
	}

	/**
	 * This method initializes lblNewLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("UnitConversionDialog.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}
	
/**************************************************************************************************
 * The rest of the code apart from the UI code for the Dialog				          *
***************************************************************************************************/
	public void setUnit(QName unit) {
		getUnitCmbBox().setSelectedItem(unit);
	}
	public int getStatus() {
		return status;
	}

	/**
	 * @return the unit
	 */
	public QName getUnit() {
		// Casts the selection, so the unit combo's items must be QName values.
		return (QName) getUnitCmbBox().getSelectedItem();
	}	
	public void setConvertUnits(boolean convert) {
		// setSelected on the checkbox does not fire its action listener, so enableOrDisable is
		// called directly to update the review button.
		getChkEnableUnitConversion().setSelected(convert);
		enableOrDisable();
	}
	public boolean getConvertUnits() {
		return getChkEnableUnitConversion().isSelected();
	}
	
	
	private JLabel getLblScaleValues() {
		if (lblScaleValues == null) {
			lblScaleValues = new JLabel(Messages.getString("UnitConversionDialog.lblScaleValues.text")); //$NON-NLS-1$
		}
		return lblScaleValues;
	}
	private JScaleComboBox getScaleCmbBox() {
		if (scaleCmbBox == null) {
			scaleCmbBox = new JScaleComboBox();
		}
		return scaleCmbBox;
	}
	private JButton getBtnReviewConversionTable() {
		if (btnReviewConversionTable == null) {
			btnReviewConversionTable = new JButton(Messages.getString("UnitConversionDialog.btnReviewConversionTable.text")); //$NON-NLS-1$
			btnReviewConversionTable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Delegates to the parent's unit converter; this dialog stays open and its own
					// fields are untouched.
					parent.getUnitConverter().editConversionTable();
				}
			});
		}
		return btnReviewConversionTable;
	}

	public void setScaleValues(ScaleValue scale) {
		// The scale combo's selection is cast back to ScaleValue by getScaleValues, so the value
		// passed here should be of that type.
		getScaleCmbBox().setSelectedItem(scale);
		
	}
	
	public ScaleValue getScaleValues() {
		return (ScaleValue) getScaleCmbBox().getSelectedItem();
	}

	/**
	 * This method initializes horizontalGlue	
	 * 	
	 * @return java.awt.Component	
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			// Created once and reused so the panel holds a single glue component.
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
