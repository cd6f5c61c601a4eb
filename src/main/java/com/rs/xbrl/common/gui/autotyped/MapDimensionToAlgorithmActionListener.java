package com.rs.xbrl.common.gui.autotyped;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.rs.xbrl.common.gui.HasSetDTS;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Act on action on the menu item that brings up the dialog used to assign algorithms to dimensions.
 */
public class MapDimensionToAlgorithmActionListener extends AbstractAction
{
	private static final long serialVersionUID = -5803413417626246803L;


	/**
	 * Interface to allow access to objects that can specify an algorithm-mapping dialog
	 */
	public interface HasMapDimensionToAlgorithm extends InstancePaneDataProvider, HasSetDTS {}
	
	
	/**
	 * Not serialized with the action, so after deserialization this is null until something sets
	 * it again.
	 */
	private transient HasMapDimensionToAlgorithm application;

	// dialog to assign algorithms to dimension
	private DlgManageMapDimensionsToAlgorithms dialogMapDimensionsToAlgorithms = null;


	/**
	 * Constructor
	 * @param application
	 */
	public MapDimensionToAlgorithmActionListener(HasMapDimensionToAlgorithm application) {
		super(Messages.getString("MapDimensionToAlgorithmActionListener.menu.text" )); //$NON-NLS-1$
		putValue(AbstractAction.SHORT_DESCRIPTION,
				Messages.getString("MapDimensionToAlgorithmActionListener.menu.tooltip" )); //$NON-NLS-1$
		// start disabled; enabled once a DTS is set
		setEnabled(false);

		this.application = application;
		// With a null application the listener is never registered and the action stays disabled
		// for good.
		if (this.application != null) {
			// Enabled exactly while the last "DTSSet" event carried a non-null value; clearing the
			// DTS disables the action again.
			this.application.addPropertyChangeListener(
					"DTSSet", e -> setEnabled(e.getNewValue() != null)); //$NON-NLS-1$
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// stop any edit in progress without passing on its value
		application.cancelOrStopEdition(false);

		// get/create dialog
		DlgManageMapDimensionsToAlgorithms dlg = getDlgManageMapDimensionsToAlgorithms();
		DTSContainer dts = application.getDTS();
		// The DTS may have been cleared since the action was enabled; returning here leaves the
		// dialog created but not shown.
		if (dts == null) return;
		dlg.setDimensions((XDTProcessor) dts.getProcessor("XBRLDimensions")); //$NON-NLS-1$
		dlg.setVisible(true);
		// don't call dispose. The dialog is reused, so just clear its values.
		dlg.clear();
	}


	/**
	 * get the dialog, creating it on first use
	 */
	private DlgManageMapDimensionsToAlgorithms getDlgManageMapDimensionsToAlgorithms() {
		// create if not already created
		if (dialogMapDimensionsToAlgorithms == null) {
			// The owner frame is read only on first use; later frame changes are not picked up by
			// the reused dialog.
			dialogMapDimensionsToAlgorithms = new DlgManageMapDimensionsToAlgorithms(
					application.getFrameForDialogs());
		}
		
		// return the result
		return dialogMapDimensionsToAlgorithms;
	}


}
