/*
 * Adds Swing dialogs to the Lucene-backed labels provider. showConfigureDialog fills a DlgLabels
 * dialog from the inherited label role list, current role and extended-link sets, shows it, then
 * reads its status and copies the chosen role and links back only when the status is 0.
 * showNewLangsAddedMessage shows a localized information box over the same dialog frame.
 */
package com.rs.xbrl.common.gui;

import javax.swing.JOptionPane;

public class LabelsProviderImpl extends LabelsProviderLucene implements LabelsProviderUI {

	private PaneDataProvider p;

	public LabelsProviderImpl(PaneDataProvider p) {
		super(p);
		this.p = p;
	}

	@Override
    public int showConfigureDialog() {
		DlgLabels labels = new DlgLabels(p.getFrameForDialogs(), p);
		labels.setLabelRoles(getLabelRoles());
		labels.setLabelRole(getLabelRole());
		labels.setExLinksForLabels(hsExtendedLinksWithLabels);
		labels.setSelectedExLinksForLabels(selectedExLinksForLabels);
		labels.setVisible(true);
		// Status 0 means the user's choices are applied and 0 is returned; any other status leaves
		// the role and link selection untouched and returns -1. The dialog is disposed on both
		// paths.
		if (labels.getStatus()==0) {
			setLabelRole(labels.getLabelRole());
			selectedExLinksForLabels = labels.getExtLinksForLabels();
			labels.dispose();
			return 0;
		} else {
			labels.dispose();
			return -1;
		}
	}

	@Override
    public void showNewLangsAddedMessage() {
		JOptionPane.showMessageDialog(p.getFrameForDialogs(),
				Messages.getString("LabelsProviderImpl.showNewLangsAddedMessage"), //$NON-NLS-1$
				Messages.getString("LabelsProviderImpl.showNewLangsAddedMessageTitle"), //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE );
	}
	
}
