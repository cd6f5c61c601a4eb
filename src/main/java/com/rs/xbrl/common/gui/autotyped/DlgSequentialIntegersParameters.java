/*
 * Provides a dialog for the parameters of the sequential-integers algorithm: the starting integer
 * and whether totals are created automatically. setParameterProperties must run first. It records
 * the dimension name, which getPropertyKey uses to build every key, and it fills the spinner and
 * checkbox. getParamterProperties then writes the current values back under the same keys. OK sets
 * status 0 and Cancel sets status -1, and each then disposes the dialog.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.util.XMLTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.xml.namespace.QName;

public class DlgSequentialIntegersParameters extends AlgorithmParametersDialog {

    private static final long serialVersionUID = 1356009924913824608L;
    private JPanel panel;
    private JLabel lblInitialValue;
    private JSpinner spinner;
    private JPanel pnlBottom;
    private JButton btnOk;
    private JPanel panel_3;
    private JButton btnCancel;
    private JCheckBox chkAutoTotals;
    /**
     * Set only by setParameterProperties; until then getPropertyKey is given null.
     */
    private QName dimensionName = null;

    /**
     * Create the dialog.
     */
    public DlgSequentialIntegersParameters(JDialog parent) {

        super(parent);
        initialize();
    }

    /**
     * Three rows in one column: the start value, the totals checkbox, and the buttons. Only the
     * top row takes extra height.
     */
    private void initialize() {

        this.setSize(227, 116);
        this.setTitle(Messages.getString("DlgSequentialIntegersParameters.this.title")); //$NON-NLS-1$
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(5, 5, 5, 5);
        gbc_panel.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 0;
        getContentPane().add(getPanel(), gbc_panel);
        GridBagConstraints gbc_panel_3 = new GridBagConstraints();
        gbc_panel_3.insets = new Insets(0, 5, 5, 5);
        gbc_panel_3.fill = GridBagConstraints.BOTH;
        gbc_panel_3.gridx = 0;
        gbc_panel_3.gridy = 1;
        getContentPane().add(getPanel_3(), gbc_panel_3);
        GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
        gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
        gbc_pnlBottom.fill = GridBagConstraints.BOTH;
        gbc_pnlBottom.gridx = 0;
        gbc_pnlBottom.gridy = 2;
        getContentPane().add(getPnlBottom(), gbc_pnlBottom);
    }

    private JPanel getPanel() {

        if (panel == null) {
            panel = new JPanel();
            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWeights = new double[] { 0.0, 1.0 };
            panel.setLayout(gridBagLayout);
            GridBagConstraints gbc_lblInitialValue = new GridBagConstraints();
            gbc_lblInitialValue.insets = new Insets(0, 0, 5, 5);
            gbc_lblInitialValue.gridx = 0;
            gbc_lblInitialValue.gridy = 0;
            panel.add(getLblInitialValue(), gbc_lblInitialValue);
            GridBagConstraints gbc_spinner = new GridBagConstraints();
            gbc_spinner.insets = new Insets(0, 0, 5, 0);
            gbc_spinner.fill = GridBagConstraints.HORIZONTAL;
            gbc_spinner.gridx = 1;
            gbc_spinner.gridy = 0;
            panel.add(getSpinner(), gbc_spinner);
        }
        return panel;
    }

    private JLabel getLblInitialValue() {

        if (lblInitialValue == null) {
            lblInitialValue = new JLabel(Messages.getString("DlgSequentialIntegersParameters.lblInitialValue.text")); //$NON-NLS-1$
        }
        return lblInitialValue;
    }

    private JSpinner getSpinner() {

        if (spinner == null) {
            // A default JSpinner holds Integer values with no bounds; setParameterProperties
            // replaces its value.
            spinner = new JSpinner();
        }
        return spinner;
    }

    private JPanel getPnlBottom() {

        if (pnlBottom == null) {
            pnlBottom = new JPanel();
            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWeights = new double[] { 1.0, 0.0 };
            pnlBottom.setLayout(gridBagLayout);
            GridBagConstraints gbc_btnOk = new GridBagConstraints();
            gbc_btnOk.gridx = 1;
            gbc_btnOk.gridy = 0;
            pnlBottom.add(getBtnOk(), gbc_btnOk);
            GridBagConstraints gbc_btnCancel = new GridBagConstraints();
            gbc_btnCancel.gridx = 2;
            gbc_btnCancel.gridy = 0;
            pnlBottom.add(getBtnCancel(), gbc_btnCancel);
        }
        return pnlBottom;
    }

    private JButton getBtnOk() {

        if (btnOk == null) {
            btnOk = new JButton(Messages.getString("DlgSequentialIntegersParameters.btnOk.text")); //$NON-NLS-1$
            // Cancel is created first so OK can copy its preferred size and match its width.
            btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
            btnOk.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {

                    // Status 0 is the accepted outcome; the dialog is disposed right after.
                    DlgSequentialIntegersParameters.this.status = 0;
                    DlgSequentialIntegersParameters.this.dispose();
                }
            });
        }
        return btnOk;
    }

    /**
     * Values are stored as strings under keys tied to the dimension name. For example, a spinner
     * at 5 and a ticked box give "5" and "true".
     */
    @Override
    public Properties getParamterProperties() {

        Properties props = new Properties();
        props.setProperty(getPropertyKey("SequentialIntegersInitialValue"), String.valueOf(this.getSpinner().getValue())); //$NON-NLS-1$
        props.setProperty(getPropertyKey("AutoCreateTotals"), Boolean.toString(getChkAutoTotals().isSelected())); //$NON-NLS-1$
        return props;
    }

    @Override
    public void setParameterProperties(Properties props, QName name) {

        this.dimensionName = name;
        // The start value falls back to 1 when props is null, when the key is absent, or when the
        // text is not a valid integer. For example, "12x" throws inside Integer.valueOf; the
        // exception is ignored and 1 is kept.
        int i = 1;
        if (props != null) {
            String s = props.getProperty(getPropertyKey("SequentialIntegersInitialValue"), "1"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                i = Integer.valueOf(s);
            } catch (Exception x) {
                XMLTools.noopExceptionIgnored(x);
            }
        }
        getSpinner().getModel().setValue(i);
        if (props != null) {
            // An absent key is read as false; only the text true, in any letter case, selects the
            // box.
            getChkAutoTotals().setSelected(Boolean.parseBoolean(props.getProperty(getPropertyKey("AutoCreateTotals"), "false"))); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            getChkAutoTotals().setSelected(false);
        }
    }

    private String getPropertyKey(String base) {

        // Passes the stored dimension name with the base key to the inherited two-argument form.
        return getPropertyKey(this.dimensionName, base);
    }

    private JButton getBtnCancel() {

        if (btnCancel == null) {
            btnCancel = new JButton(Messages.getString("DlgSequentialIntegersParameters.btnCancel.text")); //$NON-NLS-1$
            btnCancel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {

                    // Status -1 marks cancellation before the dialog is disposed.
                    DlgSequentialIntegersParameters.this.status = -1;
                    DlgSequentialIntegersParameters.this.dispose();
                }
            });
        }
        return btnCancel;
    }

    private JPanel getPanel_3() {

        if (panel_3 == null) {
            panel_3 = new JPanel();
            GridBagLayout gbl_panel_3 = new GridBagLayout();
            gbl_panel_3.columnWidths = new int[] { 0, 0 };
            gbl_panel_3.rowHeights = new int[] { 0, 0 };
            gbl_panel_3.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
            gbl_panel_3.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panel_3.setLayout(gbl_panel_3);
            GridBagConstraints gbc_rdbtnNewRadioButton = new GridBagConstraints();
            gbc_rdbtnNewRadioButton.gridx = 0;
            gbc_rdbtnNewRadioButton.gridy = 0;
            panel_3.add(getChkAutoTotals(), gbc_rdbtnNewRadioButton);
        }
        return panel_3;
    }

    private JCheckBox getChkAutoTotals() {

        if (chkAutoTotals == null) {
            // Takes its text and tooltip from the string-variant dialog's message keys, so both
            // dialogs show the same wording.
            chkAutoTotals = new JCheckBox(Messages.getString("DlgSequentialIntegersAsStringParameters.rdbtnNewRadioButton.text_1")); //$NON-NLS-1$
            chkAutoTotals.setHorizontalAlignment(SwingConstants.TRAILING);
            chkAutoTotals.setToolTipText(Messages.getString("DlgSequentialIntegersAsStringParameters.rdbtnNewRadioButton.toolTipText")); //$NON-NLS-1$
        }
        return chkAutoTotals;
    }

}
