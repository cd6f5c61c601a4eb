/*
 * Opens a numeric-fact options dialog filled with the application's DTS and a numeric facts
 * helper. On acceptance it stores the chosen unit and saves properties. The dialog is built once,
 * owned by the given JDialog or, when that is null, by the application's dialog frame.
 */
package com.rs.xbrl.common.actions;

import com.rs.xbrl.common.gui.numericfactsoptions.DlgNumericFactOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Displays numeric attribute options (decimals, precision).
 * 
 *
 */
public class NumericFactOptionsAction extends AbstractAction {
	private static final long serialVersionUID = -1914631607175141383L;
	private HasNumericFactHelper app;
	private DlgNumericFactOptions dlg = null;
	private JDialog parent = null;

	public NumericFactOptionsAction(HasNumericFactHelper app, JDialog parent) {
		super(Messages.getString("NumericFactOptionsAction.text")); //$NON-NLS-1$
		this.app = app;
		this.parent = parent;
		putValue(SHORT_DESCRIPTION,
				Messages.getString("NumericFactOptionsAction.toolTip")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// This local variable shadows the field; the lazy getter fills the field on first use and
		// returns the same dialog later.
		DlgNumericFactOptions dlg = getNumericFactOptionsDialog();
		dlg.setDTS(app.getDTS());
		dlg.setNumericFactsHelper(app.getNewNumericFactsHelper());
		dlg.setVisible(true);
		// Only status 0 stores the unit and saves; any other status leaves the application's
		// settings untouched.
		if (dlg.getStatus() == 0) {
			app.setUnit(dlg.getUnit());
			app.saveProperties();
		}
	}

	/**
	 * The owner is chosen only at first creation; the parent is set only in the constructor, so
	 * the choice holds for this action's lifetime.
	 */
	private DlgNumericFactOptions getNumericFactOptionsDialog() {
		if (dlg == null) {
			if (parent != null) {
				dlg = new DlgNumericFactOptions(parent);
			} else {
				dlg = new DlgNumericFactOptions(app.getFrameForDialogs());
			}
		}
		return dlg;
	}
}
