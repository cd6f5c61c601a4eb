/*
 * Carries the selected tree paths for drag and drop under the single concept-tree flavor. Each
 * getTransferData call builds a new XBRLConceptTreeArray from the stored paths, converting every
 * element node and its descendants, so repeated requests repeat that work. Other flavors raise
 * UnsupportedFlavorException.
 */
package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

public class TransferableConceptTree implements Transferable {

	private TreePath[] tp;
	private static DataFlavor[] df = { XBRLConceptTreeDataFlavor.Instance };

	public TransferableConceptTree(TreePath[] tp) {
		this.tp = tp;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return df;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return df[0].equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (df[0].equals(flavor)) {
			return new XBRLConceptTreeArray(tp);
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
		
	}

}
