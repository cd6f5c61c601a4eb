/*
 * Swing action that opens the batch processor dialog for the running application. Its constructor
 * listens to the application's DTSSet property changes. It enables the action only while a DTS is
 * set, and it passes each new DTS to the shared BatchProcessorManager, which keys saved function
 * selections by that DTS.
 */
package com.rs.xbrl.common.gui.batch;

import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.om.DTSContainer;
import com.rs.xbrl.common.gui.HasSetDTS;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action published by the App to open the Batch Processor wizard.
 */
public class BatchProcessorAction extends AbstractAction {

	private static final long serialVersionUID = 9112656937463286861L;

	private transient InstancePaneDataProvider application;

	/**
	 * Default constructor
	 */
	public BatchProcessorAction() {
		super(Messages.getString("PostProcessorActionListener.text")); //$NON-NLS-1$
		putValue(AbstractAction.SHORT_DESCRIPTION, Messages.getString("PostProcessorActionListener.toolTipText")); //$NON-NLS-1$
		// Starts disabled; only a DTSSet event with a non-null value enables it.
		setEnabled(false);

		Object application = AppContext.getApplication();

		if (application instanceof HasSetDTS)
			((HasSetDTS) application).addPropertyChangeListener("DTSSet", e -> { //$NON-NLS-1$
				setEnabled(e.getNewValue() != null);
				// A null DTS makes the manager clear its key and cached function codes.
				BatchProcessorManager.SINGLETON.setDTS((DTSContainer) e.getNewValue());
			});

		if (application instanceof InstancePaneDataProvider)
			this.application = (InstancePaneDataProvider) application;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// make sure to not be editing a component
		application.cancelOrStopEdition(false);
		new DlgBatchProcessor(application).setVisible(true);
	}

}
