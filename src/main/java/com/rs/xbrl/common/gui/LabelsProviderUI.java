/*
 * Adds to LabelsProvider a configuration-dialog call and a notice about newly added languages.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProvider;

public interface LabelsProviderUI extends LabelsProvider {
	int showConfigureDialog();

	void showNewLangsAddedMessage();
}
