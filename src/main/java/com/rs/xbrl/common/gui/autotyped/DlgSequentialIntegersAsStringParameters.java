/*
 * Provides a dialog for the parameters of the sequential-integers-as-string algorithm: a starting
 * integer, a DecimalFormat pattern that turns each integer into its string, and an
 * auto-create-totals flag. setParameterProperties fills the controls from a Properties object
 * whose keys are built from the dimension name. getParamterProperties writes the current control
 * values back under the same keys. Every edit of the pattern field reruns checkPattern, which
 * shows a sample for the start value and disables OK while the pattern cannot be used. OK sets
 * status 0 and Cancel sets status -1 before the dialog is disposed, so callers read status after
 * it closes.
 */
package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.util.XMLTools;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.namespace.QName;

public class DlgSequentialIntegersAsStringParameters extends AlgorithmParametersDialog {

    private static final long serialVersionUID = 1356009924913824608L;
    /**
     * Each component field stays null until its lazy getter first builds it; initialize calls the
     * getters, so all components exist once the constructor returns.
     */
    private JPanel panel;
    private JLabel lblInitialValue;
    private JSpinner spinner;
    private JPanel pnlBottom;
    private JButton btnOk;
    /**
     * Feeds getPropertyKey, so it must be set by setParameterProperties before
     * getParamterProperties runs, or keys are built from null.
     */
    private QName dimensionName = null;
    private JPanel panel_1;
    private JLabel lblPattern;
    private JTextField txtFmtPattern;
    private JButton btnCancel;
    private JPanel panel_2;
    private JLabel lblExample;
    /**
     * Holds the sample output of the pattern, or the error text when the pattern fails.
     */
    private JLabel lblNewLabel;
    private JPanel panel_3;
    private JCheckBox chkAutoTotals;

    /**
     * Create the dialog.
     */
    public DlgSequentialIntegersAsStringParameters(JDialog parent) {

        super(parent);
        initialize();
    }

    /**
     * Stacks five rows in one column: the start value, the pattern, the totals checkbox, the
     * sample line, and the buttons.
     */
    private void initialize() {

        this.setSize(266, 156);
        this.setTitle(Messages.getString("DlgSequentialIntegersParametersAsString.this.title")); //$NON-NLS-1$
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
        gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        // Only the first three rows take extra height, so the sample line and buttons keep their
        // preferred height at the bottom.
        gridBagLayout.rowWeights = new double[] { 1.0, 1.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.insets = new Insets(5, 5, 5, 5);
        gbc_panel.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 0;
        getContentPane().add(getPanel(), gbc_panel);
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.insets = new Insets(0, 5, 5, 5);
        gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
        gbc_panel_1.gridx = 0;
        gbc_panel_1.gridy = 1;
        getContentPane().add(getPanel_1(), gbc_panel_1);
        GridBagConstraints gbc_panel_3 = new GridBagConstraints();
        gbc_panel_3.insets = new Insets(0, 5, 5, 5);
        gbc_panel_3.fill = GridBagConstraints.BOTH;
        gbc_panel_3.gridx = 0;
        gbc_panel_3.gridy = 2;
        getContentPane().add(getPanel_3(), gbc_panel_3);
        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        gbc_panel_2.insets = new Insets(0, 5, 5, 5);
        gbc_panel_2.fill = GridBagConstraints.BOTH;
        gbc_panel_2.gridx = 0;
        gbc_panel_2.gridy = 3;
        getContentPane().add(getPanel_2(), gbc_panel_2);
        GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
        gbc_pnlBottom.insets = new Insets(0, 5, 0, 5);
        gbc_pnlBottom.fill = GridBagConstraints.BOTH;
        gbc_pnlBottom.gridx = 0;
        gbc_pnlBottom.gridy = 4;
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
            lblInitialValue = new JLabel(Messages.getString("DlgSequentialIntegersParametersAsString.lblInitialValue.text")); //$NON-NLS-1$
        }
        return lblInitialValue;
    }

    private JSpinner getSpinner() {

        if (spinner == null) {
            spinner = new JSpinner();
        }
        return spinner;
    }

    private JPanel getPnlBottom() {

        if (pnlBottom == null) {
            pnlBottom = new JPanel();
            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWeights = new double[] { 1.0, 0.0, 0.0 };
            pnlBottom.setLayout(gridBagLayout);
            GridBagConstraints gbc_btnOk = new GridBagConstraints();
            gbc_btnOk.insets = new Insets(0, 0, 0, 3);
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
            btnOk = new JButton(Messages.getString("DlgSequentialIntegersParametersAsString.btnOk.text")); //$NON-NLS-1$
            // Creating Cancel first lets OK take its preferred size, so both buttons are the same
            // width.
            btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
            btnOk.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {

                    // Status 0 marks acceptance for whoever reads the inherited status after the
                    // dialog closes.
                    DlgSequentialIntegersAsStringParameters.this.status = 0;
                    DlgSequentialIntegersAsStringParameters.this.dispose();
                }
            });
        }
        return btnOk;
    }

    /**
     * All three values are stored as strings under keys that include the dimension name. For
     * example, a spinner at 7, a pattern of 000 and an unticked box give the values "7", "000" and
     * "false". The pattern field is read directly; it already exists because initialize built it.
     */
    @Override
    public Properties getParamterProperties() {

        Properties props = new Properties();
        props.setProperty(getPropertyKey("SequentialIntegersAsStringInitialValue"), String.valueOf(this.getSpinner().getValue())); //$NON-NLS-1$
        props.setProperty(getPropertyKey("SequentialIntegersAsStringValueFormat"), txtFmtPattern.getText()); //$NON-NLS-1$
        props.setProperty(getPropertyKey("AutoCreateTotals"), Boolean.toString(getChkAutoTotals().isSelected())); //$NON-NLS-1$
        return props;
    }

    @Override
    public void setParameterProperties(Properties props, QName name) {

        this.dimensionName = name;
        // The start value is 1 when props is null, when the key is absent, and when the stored
        // text is not an integer. For example, "abc" makes Integer.valueOf throw; the exception is
        // ignored and i stays 1.
        int i = 1;
        if (props != null) {
            String s = props.getProperty(getPropertyKey("SequentialIntegersAsStringInitialValue"), "1"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                i = Integer.valueOf(s);
            } catch (Exception x) {
                XMLTools.noopExceptionIgnored(x);
            }
        }
        getSpinner().getModel().setValue(i);
        // A null props or a missing key leaves the pattern empty.
        getTxtFmtPattern().setText(props == null ? "" : props.getProperty(this.getPropertyKey("SequentialIntegersAsStringValueFormat"), "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // setText already triggers checkPattern through the document listener, but only after the
        // spinner was set. This call makes sure the sample and the OK state match the loaded start
        // value.
        this.checkPattern();
        if (props != null) {
            // A missing key reads as false, and Boolean.parseBoolean treats any text other than
            // true, in any case, as false.
            getChkAutoTotals().setSelected(Boolean.parseBoolean(props.getProperty(getPropertyKey("AutoCreateTotals"), "false"))); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            getChkAutoTotals().setSelected(false);
        }
    }

    private String getPropertyKey(String base) {

        // Delegates to the inherited two-argument form with the dimension name given to
        // setParameterProperties.
        return getPropertyKey(this.dimensionName, base);
    }

    private JPanel getPanel_1() {

        if (panel_1 == null) {
            panel_1 = new JPanel();
            GridBagLayout gbl_panel_1 = new GridBagLayout();
            gbl_panel_1.columnWidths = new int[] { 0, 0, 0 };
            gbl_panel_1.rowHeights = new int[] { 0, 0 };
            gbl_panel_1.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
            gbl_panel_1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panel_1.setLayout(gbl_panel_1);
            GridBagConstraints gbc_lblPattern = new GridBagConstraints();
            gbc_lblPattern.insets = new Insets(0, 0, 0, 5);
            gbc_lblPattern.anchor = GridBagConstraints.EAST;
            gbc_lblPattern.gridx = 0;
            gbc_lblPattern.gridy = 0;
            panel_1.add(getLblPattern(), gbc_lblPattern);
            GridBagConstraints gbc_txtFmtPattern = new GridBagConstraints();
            gbc_txtFmtPattern.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtFmtPattern.gridx = 1;
            gbc_txtFmtPattern.gridy = 0;
            panel_1.add(getTxtFmtPattern(), gbc_txtFmtPattern);
        }
        return panel_1;
    }

    private JLabel getLblPattern() {

        if (lblPattern == null) {
            lblPattern = new JLabel(Messages.getString("DlgSequentialIntegersAsStringParameters.lblNewLabel.text")); //$NON-NLS-1$
        }
        return lblPattern;
    }

    private JTextField getTxtFmtPattern() {

        if (txtFmtPattern == null) {
            txtFmtPattern = new JTextField();
            // Clears the field so it starts empty until setParameterProperties loads a pattern.
            txtFmtPattern.setText(null);
            txtFmtPattern.setColumns(10);
            // All three document events recheck the pattern, so OK is enabled or disabled after
            // every keystroke, paste or deletion.
            txtFmtPattern.getDocument().addDocumentListener(new DocumentListener() {

                @Override
                public void insertUpdate(DocumentEvent event) {

                    DlgSequentialIntegersAsStringParameters.this.checkPattern();
                }

                @Override
                public void removeUpdate(DocumentEvent event) {

                    DlgSequentialIntegersAsStringParameters.this.checkPattern();
                }

                @Override
                public void changedUpdate(DocumentEvent event) {

                    DlgSequentialIntegersAsStringParameters.this.checkPattern();
                }
            });
        }
        return txtFmtPattern;
    }

    /**
     * Builds a DecimalFormat from the field text with Locale.ROOT symbols, so the separators do
     * not depend on the user's locale. It then formats the 15 integers from the spinner value
     * upward and 15 more random values, each between the start value and 999 above it. On success
     * the label shows the formatted start value; for example, pattern 000 with start 7 shows 007.
     * Any exception, including an invalid pattern rejected by the constructor, puts its message in
     * the label and disables OK.
     */
    private void checkPattern() {

        String pattern = getTxtFmtPattern().getText();
        boolean error = false;
        try {
            DecimalFormat fmt = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
            // The spinner field is read directly, so it must already exist; initialize builds it
            // before the pattern field.
            int baseV = Integer.valueOf(spinner.getValue().toString());
            int endValue = baseV + 15;
            // try the pattern on a run of sequential and random values; a bad pattern throws
            for (int i = baseV; i < endValue; i++) {
                fmt.format(i);
            }
            for (int j = 0; j < 15; j++) {
                fmt.format(baseV + (int) (Math.random() * 1000));
            }
            this.getLblNewLabel().setText(fmt.format(baseV));
        } catch (Exception x) {
            error = true;
            this.getLblNewLabel().setText("Error: " + x.getMessage()); //$NON-NLS-1$
        }
        this.getBtnOk().setEnabled(!error);
    }

    private JButton getBtnCancel() {

        if (btnCancel == null) {
            btnCancel = new JButton(Messages.getString("DlgSequentialIntegersAsStringParameters.btnCancel.text")); //$NON-NLS-1$
            btnCancel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {

                    // Status -1 marks cancellation; the dialog is disposed either way.
                    DlgSequentialIntegersAsStringParameters.this.status = -1;
                    DlgSequentialIntegersAsStringParameters.this.dispose();
                }
            });
        }
        return btnCancel;
    }

    private JPanel getPanel_2() {

        if (panel_2 == null) {
            panel_2 = new JPanel();
            GridBagLayout gbl_panel_2 = new GridBagLayout();
            gbl_panel_2.columnWidths = new int[] { 0, 0, 0 };
            gbl_panel_2.rowHeights = new int[] { 0, 0 };
            gbl_panel_2.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
            gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panel_2.setLayout(gbl_panel_2);
            GridBagConstraints gbc_lblExample = new GridBagConstraints();
            gbc_lblExample.insets = new Insets(0, 0, 0, 5);
            gbc_lblExample.gridx = 0;
            gbc_lblExample.gridy = 0;
            panel_2.add(getLblExample(), gbc_lblExample);
            GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
            gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
            gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
            gbc_lblNewLabel.gridx = 1;
            gbc_lblNewLabel.gridy = 0;
            panel_2.add(getLblNewLabel(), gbc_lblNewLabel);
        }
        return panel_2;
    }

    private JLabel getLblExample() {

        if (lblExample == null) {
            lblExample = new JLabel(Messages.getString("DlgSequentialIntegersAsStringParameters.lblExample.text_1")); //$NON-NLS-1$
        }
        return lblExample;
    }

    private JLabel getLblNewLabel() {

        if (lblNewLabel == null) {
            lblNewLabel = new JLabel(""); //$NON-NLS-1$
            // The sample uses a fixed bold font so it stands out from the caption beside it.
            lblNewLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13)); //$NON-NLS-1$
        }
        return lblNewLabel;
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
            chkAutoTotals = new JCheckBox(Messages.getString("DlgSequentialIntegersAsStringParameters.rdbtnNewRadioButton.text_1")); //$NON-NLS-1$
            // The box is drawn after its text, and the tooltip explains the option from the
            // localized messages.
            chkAutoTotals.setHorizontalAlignment(SwingConstants.TRAILING);
            chkAutoTotals.setToolTipText(Messages.getString("DlgSequentialIntegersAsStringParameters.rdbtnNewRadioButton.toolTipText")); //$NON-NLS-1$
        }
        return chkAutoTotals;
    }

}
