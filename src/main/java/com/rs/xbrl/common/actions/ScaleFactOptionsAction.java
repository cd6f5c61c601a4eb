/*
 * Opens a scale-fact options dialog for the application's DTS, handing it a scale facts helper
 * from the application. Unlike the numeric options action, it checks no status and saves no
 * properties after showing the dialog. The dialog is built once and owned by the given JDialog, or
 * by the application's frame when that is null.
 */
package com.rs.xbrl.common.actions;

import com.rs.xbrl.common.gui.numericfactsoptions.DlgScaleFactOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Displays scale options for numeric facts.
 * 
 *
 */
public class ScaleFactOptionsAction extends AbstractAction {
	private static final long serialVersionUID = -1914631607175141383L;
	private HasScaleFactHelper app;
	private DlgScaleFactOptions dlg = null;
	private JDialog parent = null;

	public ScaleFactOptionsAction(HasScaleFactHelper app, JDialog parent) {
		super(Messages.getString("ScaleFactOptionsAction.text")); //$NON-NLS-1$
		this.app = app;
		this.parent = parent;
		putValue(SHORT_DESCRIPTION,
				Messages.getString("ScaleFactOptionsAction.toolTip")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		DlgScaleFactOptions dlg = getScaleFactOptionsDialog();
		dlg.setDTS(app.getDTS());
		dlg.setScaleFactsHelper(app.getNewScaleFactsHelper());
		dlg.setVisible(true);
	}

	/**
	 * Created on first use and reused, so the dialog's owner is fixed by whichever parent was
	 * passed to the constructor.
	 */
	private DlgScaleFactOptions getScaleFactOptionsDialog() {
		if (dlg == null) {
			if (parent != null) {
				dlg = new DlgScaleFactOptions(parent);
			} else {
				dlg = new DlgScaleFactOptions(app.getFrameForDialogs());
			}
		}
		return dlg;
	}
}
