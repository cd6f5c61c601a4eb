/*
 * Shows a modal dialog in which the user picks a unit, held as a QName, from a combo box and then
 * confirms or cancels. Callers seed the choice with setUnit, show the dialog, and after it closes
 * read getStatus and, when that is OK, getUnit. The two buttons share the status field: each sets
 * it and disposes the dialog. Each widget is built lazily by its getter and cached in a field, so
 * repeated getter calls return the same component.
 */
package com.rs.xbrl.taxonomy.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.rs.xbrl.common.gui.JUnitComboBox;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

/**
 * In the dialog the user selects a unit to be used for the report
 */
public class DlgReportOptions extends JDialog {

	private static final long serialVersionUID = 969555763L;
	public static final int OK=0;
    public static final int CANCEL=-1;
    private JPanel jContentPane = null;
    private JPanel jPanel = null;
    private JButton okButton = null;
    private JLabel jLabel = null;
    private Panel panel = null;
    private JUnitComboBox jComboBox = null;
    /**
     * Starts as CANCEL and changes only in the two button listeners, so a dialog closed from its
     * title bar reports CANCEL.
     */
    private int status = CANCEL;
    private JButton cancelButton = null;

    public DlgReportOptions(Frame parent) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until a
        // button disposes it.
        super(parent, true);
        initialize();
        setLocation(ExceptionDialog.relativePosition(parent));
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setSize(new Dimension(294, 110));
        this.setContentPane(getJContentPane());
        this.setTitle(Messages.getString("DlgReportOptions.this.title")); //$NON-NLS-1$
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if(jContentPane == null) {
        	GridBagConstraints panelConstraints = new GridBagConstraints();
        	panelConstraints.insets = new Insets(5, 5, 0, 5);
        	panelConstraints.gridx = 0;
        	panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        	panelConstraints.gridy = 0;
            // The label must exist before getPanel runs, because getPanel adds this field to its
            // own panel.
            jLabel = new JLabel();
            jLabel.setText(Messages.getString("DlgReportOptions.jLabel.text")); //$NON-NLS-1$
            GridBagConstraints jPanelConstraints = new GridBagConstraints();
            jPanelConstraints.insets = new Insets(5, 5, 5, 5);
            jPanelConstraints.gridx = 0;
            jPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            jPanelConstraints.weightx = 1.0;
            jPanelConstraints.gridy = 1;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(getPanel(), panelConstraints);
            jContentPane.add(getJPanel(), jPanelConstraints);
        }
        return jContentPane;
    }

    /**
     * This method initializes jPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanel() {
        if (jPanel==null) {
            GridBagConstraints buttonCancel = new GridBagConstraints();
            buttonCancel.gridx = 1;
            buttonCancel.gridy = 0;
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // Fresh default constraints leave gridx relative, so OK lands in column 0, to the left
            // of Cancel in column 1.
            jPanel.add(getOkButton(), new GridBagConstraints());
            jPanel.add(getButtonCancel(), buttonCancel);
        }
        return jPanel;
    }

    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        if (okButton==null) {
            okButton = new JButton();
            okButton.setText(Messages.getString("DlgReportOptions.okButton.text")); //$NON-NLS-1$
            // Copying Cancel's preferred size makes both buttons the same size, and it builds the
            // Cancel button here if it does not exist yet.
            okButton.setPreferredSize(getButtonCancel().getPreferredSize());
            okButton.addActionListener(event -> {
			status = OK;
			dispose();
			});
        }
        return okButton;
    }

    /**
     * This method initializes panel	
     * 	
     * @return java.awt.Panel	
     */
    private Panel getPanel() {
        if (panel==null) {
            GridBagConstraints comboGridBagConstraint = new GridBagConstraints();
            comboGridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
            comboGridBagConstraint.gridy = 0;
            comboGridBagConstraint.weightx = 1.0;
            comboGridBagConstraint.gridx = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            // A gridx and gridy of -1 equal GridBagConstraints.RELATIVE, so the label takes the
            // first cell of the row and the combo box, set to column 1, sits to its right.
            gridBagConstraints2.gridy = -1;
            gridBagConstraints2.gridx = -1;
            panel = new Panel();
            panel.setLayout(new GridBagLayout());
            panel.add(jLabel, gridBagConstraints2);
            panel.add(getJComboBox(), comboGridBagConstraint);
        }
        return panel;
    }

    /**
     * This method initializes jComboBox	
     * 	
     * @return javax.swing.JComboBox	
     */
    private JComboBox<QName> getJComboBox() {
        if (jComboBox == null) {
            jComboBox = new JUnitComboBox();
        }
        return jComboBox;
    }

    /**
     * Set the unit to be shown by default
     * @param defaultUnit
     */
    public void setUnit(QName defaultUnit) {
        getJComboBox().setSelectedItem(defaultUnit);
    }

    /**
     * Return status of the dialog
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * This method initializes buttonCancel	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getButtonCancel() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(Messages.getString("DlgReportOptions.cancelButton.text")); //$NON-NLS-1$
            cancelButton.addActionListener(event -> {
			status = CANCEL;
			dispose();
			});
        }
        return cancelButton;
    }

    /**
     * Returns the unit selected by the user
     * @return
     */
    public QName getUnit() {
        // The selection is returned whatever the status is, so a cancelled dialog still yields the
        // item that was selected; the cast yields null when the combo box reports no selection.
        return (QName) getJComboBox().getSelectedItem();
    }

}
