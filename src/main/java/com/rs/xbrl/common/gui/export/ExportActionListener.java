/*
 * Menu action that opens the export-method dialog for a given format, enabled only while the
 * application reports a non-null value for its InstanceSet property.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExportActionListener extends AbstractAction {

	private static final long serialVersionUID = 7183860682781494426L;

	private transient HasExportMenu application;
	private boolean bUseDatabase;
	private DlgRequestExportMethod.ExportFormat format;

	public ExportActionListener(HasExportMenu application, boolean bUseDatabase, String textKey, String descriptionKey, DlgRequestExportMethod.ExportFormat format) {
		super(Messages.getString(textKey));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString(descriptionKey));
		// Starts disabled; without an application no listener is added, so the action stays
		// disabled.
		this.setEnabled(false);
		this.application = application;
		this.bUseDatabase = bUseDatabase;
		this.format = format;
		if (this.application != null) {
			this.application.addPropertyChangeListener("InstanceSet", e -> {
				// Enable the action only while an instance is set
				this.setEnabled(e.getNewValue() != null);
			});
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Ends any cell editing first, then opens the dialog with a fresh, empty combinations
		// filter; the application must also be a DimensionsPaneDataProvider or the cast throws.
		this.application.cancelOrStopEdition(false);
		ValidCombinationsFilter zCombinations = new ValidCombinationsFilter();
		DlgRequestExportMethod dlgRequestMethod = new DlgRequestExportMethod(format, application, bUseDatabase, (DimensionsPaneDataProvider) application);
		dlgRequestMethod.setValidCombinations(zCombinations);
		dlgRequestMethod.setVisible(true);
	}

}
