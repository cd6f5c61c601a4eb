/*
 * An action that copies the app's current AddRef2006 setting into the options dialog it gets from
 * the app, shows that dialog, then writes the dialog's value back to the app, into its properties,
 * and saves them.
 */
package com.rs.xbrl.taxonomy.gui;

import com.ihr.xbrl.uitools.HasOtherDTSOptionsGUI;
import com.rs.xbrl.common.gui.DlgOtherDTSOptions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show "Other DTS Options" dialog and store the chosen options in the
 * application properties.
 */
public class OtherDTSOptionsAction extends AbstractAction {

	private final HasOtherDTSOptionsGUI app;

	private static final long serialVersionUID = 184365835456L;

	public OtherDTSOptionsAction(HasOtherDTSOptionsGUI app) {
		super("Other DTS Options...");
		this.app = app;
		// The "ShortDescription" key is the value of Action.SHORT_DESCRIPTION, which Swing shows
		// as a tooltip.
		putValue("ShortDescription", "Sets some rare options that may apply if you experience problems during the process of loading taxonomies");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final DlgOtherDTSOptions dlg = app.getDlgOtherDTSOptions();
		dlg.setAddRef2006Selected(app.isAddRef2006Selected());
		dlg.setVisible(true);
		app.setAddRef2006Selected(dlg.getAddRef2006Selected());
		app.addRef2006ToProperties();
		app.saveProperties();
	}

}
