/*
 * Modal dialog that edits the URI and description of a Scheme and registers it with a
 * SchemesProvider. setScheme loads a scheme into the text fields. OK validates the URI text,
 * writes both fields back into that same Scheme object, passes it to the provider and hides the
 * dialog with status OK. Cancel hides it with status CANCEL. The caller shows the dialog, then
 * reads getStatus and getScheme.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Scheme;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  A dialog to edit a scheme URI and its description
 *
 */

public class DlgEditScheme extends JDialog {

    public static final int OK = 0;
    public static final int CANCEL = -1;
    /**
     * Starts as CANCEL, so a window closed from its frame reports cancellation.
     */
    private int status = CANCEL;
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JLabel jLabel = null;
    private JTextField txtScheme = null;
    private JLabel jLabel1 = null;
    private JEditorPane txtDescription = null;
    private JPanel pnlButtons = null;
    private JButton btnOk = null;
    private JButton btnCancel = null;
    private Scheme scheme = null;
    /**
     * Receives the edited scheme on each successful OK.
     */
    private SchemesProvider schemesP = null;
	private Component horizontalGlue;

    /**
     * Creates a modal dialog with the specified owner
     */
    public DlgEditScheme(Window owner, SchemesProvider schemesP) {
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // shown, and setVisible(true) returns only after the dialog is hidden.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.schemesP = schemesP;
        initialize();
        setLocation(ExceptionDialog.relativePosition(owner));
    }

    /**
     * Gives the dialog itself as parent for the message boxes raised from the OK listener.
     */
    private DlgEditScheme getInstance() {
        return this;
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        this.setSize(500, 200);
        this.setModal(true);
        this.setTitle(Messages.getString("DlgEditSchemeOptions.this.title"));
        this.setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            // Single column: scheme label, scheme field, description label, description editor and
            // button panel in rows 0 to 4. Only the editor has vertical weight, so it takes the
            // extra height when the dialog is resized.
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.gridy = 4;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.gridy = 3;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints1.gridx = 0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints.gridy = 2;
            jLabel1 = new JLabel();
            jLabel1.setText(Messages.getString("DlgSchemeOptions.JLabel1.text"));
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridy = 1;
            gridBagConstraints11.weightx = 1.0;
            gridBagConstraints11.insets = new Insets(0, 5, 5, 5);
            gridBagConstraints11.gridx = 0;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            gridBagConstraints10.gridy = 0;
            jLabel = new JLabel();
            jLabel.setText(Messages.getString("DlgSchemeOptions.JLabel.text"));
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(jLabel, gridBagConstraints10);
            jContentPane.add(getTxtScheme(), gridBagConstraints11);
            jContentPane.add(jLabel1, gridBagConstraints);
            jContentPane.add(getTxtDescription(), gridBagConstraints1);
            jContentPane.add(getPnlButtons(), gridBagConstraints2);
        }
        return jContentPane;
    }

    /**
     * This method initializes txtScheme
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTxtScheme() {
        if (txtScheme == null) {
            txtScheme = new JTextField();
            txtScheme.setToolTipText(Messages.getString("DlgEditSchemeOptions.JTextField.toolTipText"));
            txtScheme.setText("");
        }
        return txtScheme;
    }

    /**
     * This method initializes txtDescription
     *
     * @return javax.swing.JEditorPane
     */
    private JEditorPane getTxtDescription() {
        if (txtDescription == null) {
            txtDescription = new JEditorPane();
            txtDescription.setText("");
            txtDescription.setToolTipText(Messages.getString("DlgEditSchemeOptions.JEditorPane.toolTipText"));
        }
        return txtDescription;
    }

    /**
     * This method initializes pnlButtons
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPnlButtons() {
        if (pnlButtons == null) {
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 2;
            gridBagConstraints4.gridy = 0;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
            pnlButtons = new JPanel();
            pnlButtons.setLayout(new GridBagLayout());
            // The glue in column 0 has weightx 1 and takes all spare width, pushing OK and Cancel
            // to the right edge.
            GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
            gbc_horizontalGlue.weightx = 1.0;
            gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
            gbc_horizontalGlue.gridx = 0;
            gbc_horizontalGlue.gridy = 0;
            pnlButtons.add(getHorizontalGlue(), gbc_horizontalGlue);
            pnlButtons.add(getBtnOk(), gridBagConstraints3);
            pnlButtons.add(getBtnCancel(), gridBagConstraints4);
        }
        return pnlButtons;
    }

    /**
     * This method initializes btnOk
     *
     * @return javax.swing.JButton
     */
    private JButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new JButton();
            btnOk.setText("OK"); //$NON-NLS-1$
            // Copies Cancel's preferred size so both buttons match; this call creates Cancel if it
            // does not exist yet.
            btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
            btnOk.addActionListener(event -> {
                try {
                    String schemeS = getTxtScheme().getText();
                    // An empty field shows an error and keeps the dialog open with the scheme
                    // untouched. Text made only of spaces is not empty and goes on to the URI
                    // parse.
                    if (schemeS.isEmpty()) {
                        JOptionPane.showMessageDialog(getInstance(), Messages
                                .getString("DlgEditSchemeOptions.ErrorMsg1.text"),
                                Messages.getString("DlgEditSchemeOptions.ErrorMsg.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // The URI is parsed before anything is written, so a URISyntaxException leaves
                    // the scheme and the provider unchanged; for example "a b" fails because of
                    // the space. setScheme must have been called first, since scheme starts as
                    // null.
                    scheme.setScheme(new URI(schemeS));
                    scheme.setDescription(getTxtDescription().getText());
                    // The same Scheme instance is changed and then handed to the provider. Status
                    // and hiding follow only after addScheme returns.
                    schemesP.addScheme(scheme);
                    status = OK;
                    setVisible(false);
                } catch (URISyntaxException e) {
                    JOptionPane.showMessageDialog(getInstance(), Messages
                            .getString("DlgEditSchemeOptions.ErrorMsg2.text"),
                            Messages.getString("DlgEditSchemeOptions.ErrorMsg.title"), JOptionPane.ERROR_MESSAGE);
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
        if (btnCancel == null) {
            btnCancel = new JButton();
            btnCancel.setText(Messages.getString("DlgSchemeOptions.JButtonCancel.text"));
            btnCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Cancel leaves the scheme and the provider unchanged.
                    status = CANCEL;
                    setVisible(false);
                }
            });
        }
        return btnCancel;
    }

    /**
     *	@return int status : OK if Ok, CANCEL if Cancel
     */
    public int getStatus() {
        return status;
    }


    /**
     * Sets the scheme to edit and fills the fields from it
     *
     * @param scheme
     *
     */
    public void setScheme(Scheme scheme) {
        // Keeps the reference, and OK writes into this object. The scheme's URI must be non-null
        // because it is turned into text here.
        this.scheme = scheme;
        getTxtScheme().setText(scheme.getScheme().toString());
        getTxtDescription().setText(scheme.getDescription());
    }

    /**
     * Returns the object given to setScheme, changed in place if OK succeeded.
     */
    public Scheme getScheme() {
        return scheme;
    }
	/**
	 * Creates the glue once and returns the same component on later calls.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
