/*
 * Modal Swing dialog that shows one concept's label, its type name and an error text, and asks the
 * user to type a replacement value. A caller builds it on a parent frame, fills it through
 * setConcept and setError, shows it, then reads getStatus and getValue once it closes. The status
 * starts as CANCEL and only the OK button sets OK, so closing the window any other way reports a
 * cancel. While the dialog is open and active, the shared loading bar from AppContext is hidden,
 * and it is shown again on deactivation or close. Components are built lazily by their getters and
 * placed on a two-column grid in initialize.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Dialog to ask for a value
 */
public class DlgAskValue extends JDialog {
    private static final long serialVersionUID = 4491365452704046383L;

    public static final int OK = 0;
    public static final int CANCEL = -1;

    /**
     * Starts as CANCEL because closing through the window frame never touches this field, and that
     * case must read as a cancel.
     */
    private int status = CANCEL;
    private JPanel panel;
    private JButton btnOk;
    private JButton btnCancel;
    private JTextPane txtInstructionsTop;
    private JLabel lblConceptLabel;
    private JLabel lblConcept;
    private JLabel lblTypeLabel;
    private JLabel lblType;
    private JLabel lblErrorLabel;
    private JLabel lblError;
    private JLabel lblNewValue;
    private JTextField txtNewValue;

    public DlgAskValue(JFrame frame) {
        // The true flag makes the dialog modal, so showing it blocks the caller until one of the
        // buttons calls dispose.
        super(frame, true);

        initialize();

        // Runs after initialize, so the dialog already has its 580x235 size when it is positioned
        // over the frame.
        ExceptionDialog.centerWithin(this, frame);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Does nothing when no bar is registered. It only calls setVisible when the bar's state
     * differs from the one requested: hiding an already hidden bar returns early.
     */
    private void barShowHide(boolean visible) {
        DTSLoadingBarInterface bar = AppContext.getBar();
        if (bar == null)
            return;
        if (visible && bar.isVisible())
            return;
        if (!visible && !bar.isVisible())
            return;
        bar.setVisible(visible);
    }

    private void initialize() {
        setTitle(Messages.getString("DlgAskValue.title"));
        setSize(580, 235);
        // Opening and activation hide the bar, and deactivation and closing show it again.
        // Switching to another window therefore brings the bar back until this dialog regains
        // focus.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                barShowHide(true);
            }

            public void windowOpened(WindowEvent arg0) {
                barShowHide(false);
            }

            public void windowActivated(WindowEvent e) {
                barShowHide(false);
            }

            public void windowDeactivated(WindowEvent e) {
                barShowHide(true);
            }
        });

        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] { 0, 0 };
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        // Column 1 takes all extra width, so value labels and the text field stretch while
        // captions keep their width. Row 0 takes all extra height, so the instructions pane grows
        // when the dialog is resized.
        gridBagLayout.columnWeights = new double[] { 0.0, 1.0 };
        // The seventh row is never filled. Its tiny weight only ends the array.
        gridBagLayout.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0,
                0.0, Double.MIN_VALUE };
        getContentPane().setLayout(gridBagLayout);

        // The instructions span both columns at the top and fill their cell in both directions.
        GridBagConstraints gbc_txtInstructionsTop = new GridBagConstraints();
        gbc_txtInstructionsTop.gridwidth = 2;
        gbc_txtInstructionsTop.insets = new Insets(5, 5, 5, 5);
        gbc_txtInstructionsTop.fill = GridBagConstraints.BOTH;
        gbc_txtInstructionsTop.gridx = 0;
        gbc_txtInstructionsTop.gridy = 0;
        getContentPane().add(getTxtInstructionsTop(), gbc_txtInstructionsTop);

        // Rows 1 to 4 each pair a fixed caption in column 0 with its value in column 1.
        GridBagConstraints gbc_lblConceptLabel = new GridBagConstraints();
        gbc_lblConceptLabel.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblConceptLabel.insets = new Insets(0, 5, 5, 5);
        gbc_lblConceptLabel.gridx = 0;
        gbc_lblConceptLabel.gridy = 1;
        getContentPane().add(getLblConceptLabel(), gbc_lblConceptLabel);

        GridBagConstraints gbc_lblConcept = new GridBagConstraints();
        gbc_lblConcept.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblConcept.insets = new Insets(0, 5, 5, 5);
        gbc_lblConcept.gridx = 1;
        gbc_lblConcept.gridy = 1;
        getContentPane().add(getLblConcept(), gbc_lblConcept);

        GridBagConstraints gbc_lblTypeLabel = new GridBagConstraints();
        gbc_lblTypeLabel.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblTypeLabel.insets = new Insets(0, 5, 5, 5);
        gbc_lblTypeLabel.gridx = 0;
        gbc_lblTypeLabel.gridy = 2;
        getContentPane().add(getLblTypeLabel(), gbc_lblTypeLabel);

        GridBagConstraints gbc_lblType = new GridBagConstraints();
        gbc_lblType.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblType.insets = new Insets(0, 5, 5, 5);
        gbc_lblType.gridx = 1;
        gbc_lblType.gridy = 2;
        getContentPane().add(getLblType(), gbc_lblType);

        GridBagConstraints gbc_lblErrorLabel = new GridBagConstraints();
        gbc_lblErrorLabel.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblErrorLabel.insets = new Insets(0, 5, 5, 5);
        gbc_lblErrorLabel.gridx = 0;
        gbc_lblErrorLabel.gridy = 3;
        getContentPane().add(getLblErrorLabel(), gbc_lblErrorLabel);

        GridBagConstraints gbc_lblError = new GridBagConstraints();
        gbc_lblError.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblError.insets = new Insets(0, 5, 5, 5);
        gbc_lblError.gridx = 1;
        gbc_lblError.gridy = 3;
        getContentPane().add(getLblError(), gbc_lblError);

        GridBagConstraints gbc_lblNewValueLabel = new GridBagConstraints();
        gbc_lblNewValueLabel.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblNewValueLabel.insets = new Insets(0, 5, 5, 5);
        gbc_lblNewValueLabel.gridx = 0;
        gbc_lblNewValueLabel.gridy = 4;
        getContentPane().add(getLblNewValueLabel(), gbc_lblNewValueLabel);

        GridBagConstraints gbc_txtValue = new GridBagConstraints();
        gbc_txtValue.insets = new Insets(0, 5, 5, 5);
        gbc_txtValue.fill = GridBagConstraints.HORIZONTAL;
        gbc_txtValue.gridx = 1;
        gbc_txtValue.gridy = 4;
        getContentPane().add(getTxtValue(), gbc_txtValue);

        // The button row spans both columns below the input field.
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.gridwidth = 2;
        gbc_panel.insets = new Insets(0, 5, 5, 5);
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 5;
        getContentPane().add(getPanel(), gbc_panel);
    }

    /**
     * The pane is read-only and transparent, with opacity off and a fully transparent background,
     * so the text sits on the dialog background and can wrap across lines.
     */
    private JTextPane getTxtInstructionsTop() {
        if (txtInstructionsTop == null) {
            txtInstructionsTop = new JTextPane();
            txtInstructionsTop.setText(Messages
                    .getString("DlgAskValue.txtInstructionsTop.text")); //$NON-NLS-1$
            txtInstructionsTop.setEditable(false);
            txtInstructionsTop.setOpaque(false);
            txtInstructionsTop.setBackground(new Color(0, 0, 0, 0));
        }
        return txtInstructionsTop;
    }

    private JLabel getLblConceptLabel() {
        if (lblConceptLabel == null)
            lblConceptLabel = new JLabel(
                    Messages.getString("DlgAskValue.concept.text"));
        return lblConceptLabel;
    }

    private JLabel getLblConcept() {
        if (lblConcept == null)
            lblConcept = new JLabel();
        return lblConcept;
    }

    private JLabel getLblTypeLabel() {
        if (lblTypeLabel == null)
            lblTypeLabel = new JLabel(
                    Messages.getString("DlgAskValue.type.text"));
        return lblTypeLabel;
    }

    private JLabel getLblType() {
        if (lblType == null)
            lblType = new JLabel();
        return lblType;
    }

    private JLabel getLblErrorLabel() {
        if (lblErrorLabel == null)
            lblErrorLabel = new JLabel(
                    Messages.getString("DlgAskValue.error.text"));
        return lblErrorLabel;
    }

    private JLabel getLblError() {
        if (lblError == null)
            lblError = new JLabel();
        return lblError;
    }

    private JLabel getLblNewValueLabel() {
        if (lblNewValue == null)
            lblNewValue = new JLabel(
                    Messages.getString("DlgAskValue.newvalue.text"));
        return lblNewValue;
    }

    private JTextField getTxtValue() {
        if (txtNewValue == null) {
            txtNewValue = new JTextField();
            // Ten columns only sets a preferred width, because the horizontal fill stretches the
            // field to the width of its column.
            txtNewValue.setColumns(10);
        }
        return txtNewValue;
    }

    /**
     * The text is shown as given. Call this before showing the dialog so the message is visible
     * when it opens.
     */
    public void setError(String error) {
        getLblError().setText(error);
    }

    /**
     * The concept and its type must be non-null, since both are dereferenced. The label comes from
     * the shared LabelsProvider, and the type row shows the type's qualified name as text.
     */
    public void setConcept(XMLElementDefinition concept) {
        LabelsProvider labelsProvider = LabelsProviderInstance
                .getLabelsProvider();
        getLblConcept().setText(labelsProvider.getLabel(concept));
        XBRLXSDTypeDefinition typeDef = concept.getType();
        getLblType().setText(XMLTools.qnameToString3(typeDef.getName()));
    }

    /**
     * Reads the field directly rather than through its getter. This works because the
     * constructor's initialize call has already built it. The text is returned whatever the status
     * is, so callers should check getStatus first.
     */
    public String getValue() {
        return txtNewValue.getText();
    }

    private JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            // The cast holds because a new JPanel uses FlowLayout by default. Buttons are
            // right-aligned with no vertical gap.
            FlowLayout flowLayout = (FlowLayout) panel.getLayout();
            flowLayout.setVgap(0);
            flowLayout.setAlignment(FlowLayout.RIGHT);
            panel.add(getBtnOk());
            panel.add(getBtnCancel());
        }
        return panel;
    }

    private JButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new JButton(
                    Messages.getString("DlgAskFileNames.btnOk.text"));
            // Sets the status before dispose, because dispose ends the modal wait and the caller
            // then reads it. Dispose also fires windowClosed, which shows the bar again.
            btnOk.addActionListener(e -> {
                status = OK;
                dispose();
            });
            // Copies Cancel's preferred size so both buttons have equal widths. This call also
            // creates the Cancel button before the panel adds it.
            btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
        }
        return btnOk;
    }

    private JButton getBtnCancel() {
        if (btnCancel == null) {
            btnCancel = new JButton(
                    Messages.getString("DlgAskFileNames.btnCancel.text"));
            // Sets CANCEL explicitly, so the result is a cancel whatever value status held before.
            btnCancel.addActionListener(e -> {
                status = CANCEL;
                dispose();
            });
        }
        return btnCancel;
    }
}
