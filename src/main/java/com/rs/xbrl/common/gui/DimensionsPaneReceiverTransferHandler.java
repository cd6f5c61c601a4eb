package com.rs.xbrl.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.TransferHandler;

/*
 * Accepts dimension panels dropped onto the axis panels of a dimensional view.
 */
public class DimensionsPaneReceiverTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1459536790344277114L;

	private DimensionalViewPanel parent;

	public DimensionsPaneReceiverTransferHandler(DimensionalViewPanel parent) {
		this.parent = parent;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		/*
		 * Only support drop
		 */
		if (!support.isDrop())
			return false;
		/* We only import dimension panels, ensure it */
		if (!support.isDataFlavorSupported(DimensionPanelExt.dimensionNameDataFlavor)) {
			return false;
		}
		boolean canift = false;
		// A panel may be dragged out only if its source container keeps more than its minimum
		// after the move. With a minimum of 1 and one panel, the drop is refused.
		try { // ensure that we keep at least mandatory number of pane pieces
			DimensionPanelExt candidateDRC = (DimensionPanelExt) support.getTransferable().getTransferData(
					DimensionPanelExt.dimensionNameDataFlavor);
			Container parent = candidateDRC.getParent();
			int dimComponents = 0;
			Component[] components = parent.getComponents();
			for (Component component : components) {
				if (component instanceof DimensionPanelExt)
					dimComponents++;
			}
			/*
			 * now check how many we MUST keep depending on the parent (which is
			 * only known once we find it by traversing up a hierarchy until we
			 * meet parent with assigned minComponents.
			 */
			Container tmpParent = parent;
			// Walks up to the nearest JPanelMinComponents. If there is none, the minimum is 0, so
			// any source holding a panel allows the drag.
			while (tmpParent != null && !(tmpParent instanceof JPanelMinComponents))
				tmpParent = tmpParent.getParent();
			int minComponents = 0;
			if (tmpParent instanceof JPanelMinComponents)
				minComponents = ((JPanelMinComponents) tmpParent).getMinComponents();
			canift = dimComponents > minComponents;
		} catch (UnsupportedFlavorException ufe) {
			canift = false;
		} catch (IOException ioe) {
			canift = false;
		}
		if (!canift) {
			return false;
		}
		support.setShowDropLocation(true);
		return true;
	}

	@Override
	public boolean importData(TransferSupport support) {
		DimensionPanelExt candidateDRC;
		try {
			int index = -1;
			Container parentContainer = support.getComponent().getParent();
			// A drop onto a panel inserts at that panel's z-order in its axis container. A drop on
			// empty space passes -1.
			if (parentContainer instanceof DimensionPanelExt) {
				// We drop directly onto a view, not empty space
				DimensionPanelExt dimensionPanelExt = (DimensionPanelExt) parentContainer;
				parentContainer = dimensionPanelExt.getParent();
				index = parentContainer.getComponentZOrder(dimensionPanelExt);
			}
			candidateDRC = (DimensionPanelExt) support.getTransferable().getTransferData(
					DimensionPanelExt.dimensionNameDataFlavor);
			// check for source
			if (parentContainer == parent.getXAxisPanel()) {
				parent.addDimensionXAxisPanel(candidateDRC, index);
			} else if (parentContainer == parent.getZAxisPanel()) {
				parent.addDimensionZAxisPanel(candidateDRC, index);
			} else if (parentContainer == parent.getYAxisPanel()) {
				parent.addDimensionYAxisPanel(candidateDRC, index);
			}
			parent.updateView();
			return true;
		} catch (UnsupportedFlavorException ufe) {
			/* Should not happen because canImport checks the flavor */
			return false;
		} catch (IOException ioe) {
		} // data no longer available
		// Reached when the data is no longer available (IOException).
		return false;
	}

}
