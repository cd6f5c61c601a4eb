/*
 * Modal dialog with a single checkbox and an OK button. A caller sets the checkbox through
 * setAddRef2006Selected before showing the dialog and reads it back through getAddRef2006Selected
 * afterwards. There is no cancel path: the getter reports the checkbox as it stands however the
 * dialog was closed. OK disposes the dialog, but the checkbox object stays in its field, so its
 * state can still be read after disposal.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DlgOtherDTSOptions extends JDialog {
	private static final long serialVersionUID = 96945763L;
	private JCheckBox chkAddRef2006 = null;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JButton okButton = null;

	public DlgOtherDTSOptions(Frame owner) {
		super(owner, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(new Dimension(466,92));
        this.setContentPane(getJContentPane());
        this.setTitle(Messages.getString("DlgOtherDTSOptions.this.title")); //$NON-NLS-1$
	}
	/**
	 * This method initializes chkAddRef2006
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getChkHonorNegatedLabels() {
		if (chkAddRef2006 == null) {
			chkAddRef2006 = new JCheckBox();
			chkAddRef2006.setText(Messages.getString("DlgOtherDTSOptions.chkAddRef2006.text")); //$NON-NLS-1$
            
            chkAddRef2006.setToolTipText("<html><body>" //$NON-NLS-1$
                    +"<p>Some taxonomies has been created wihout a reference to the URL of this schema.<br/>while this is an error according to the schema specifications. Example Software cannot change" //$NON-NLS-1$
                    +"<br/>existing taxonomies that are designed this way.</p>" //$NON-NLS-1$
                    +"<p>By setting this option, the processor will always load the schema located at that URL into" //$NON-NLS-1$
                    +"</br>the set of schemas for XML validation of files so the validation error of reference linkbases" //$NON-NLS-1$
                    +"</br>will not be shown.</p>" //$NON-NLS-1$
                    +"</body></html>"); //$NON-NLS-1$
		}
		return chkAddRef2006;
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// The checkbox goes in row 0 with a 5-pixel gap below it. The button panel goes in row
			// 1 and, with weightx 1 and horizontal fill, spans the full width.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0,0,5,0);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getChkHonorNegatedLabels(), gridBagConstraints);
			jContentPane.add(getJPanel(), gridBagConstraints1);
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
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// Default constraints in the inner GridBagLayout keep the OK button at its preferred
			// size, centred in the row.
			jPanel.add(getOkButton(), new GridBagConstraints());
		}
		return jPanel;
	}
	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(Messages.getString("DlgOtherDTSOptions.okButton.text")); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// Disposing the dialog releases its window but leaves the checkbox state in
					// place for the caller to read.
					dispose();
				}
			});
		}
		return okButton;
	}
    /**
     * Both accessors go through the lazy getter, so they work even before the content pane has
     * been built.
     */
    public void setAddRef2006Selected(boolean bAdd) {
        getChkHonorNegatedLabels().setSelected( bAdd );
    }
    
    public boolean getAddRef2006Selected() {
        return getChkHonorNegatedLabels().isSelected();
    }
}
