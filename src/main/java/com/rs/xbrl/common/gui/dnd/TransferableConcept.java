/*
 * Wraps one taxonomy element for drag and drop in two flavors. The local object-reference flavor
 * returns the element itself, while the remote flavor returns a serializable XBRLConceptQName that
 * is built from the element on each request. Any other flavor is rejected with
 * UnsupportedFlavorException.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableConcept implements Transferable {

	private XMLElementDefinition element;
	/**
	 * This static array is shared and returned directly by getTransferDataFlavors; the methods
	 * below rely on positions 0 and 1 holding the local and remote flavors.
	 */
	private static DataFlavor[] df = { XBRLConceptDataFlavor.Instance, XBRLConceptRemoteDataFlavor.Instance };

	public TransferableConcept(XMLElementDefinition element) {
		super();
		this.element = element;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (df[0].equals(flavor)) {
			return element;
		} else if (df[1].equals(flavor)) {
			return new XBRLConceptQName(element);
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return df;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return df[0].equals(flavor) || df[1].equals(flavor);
	}

}
