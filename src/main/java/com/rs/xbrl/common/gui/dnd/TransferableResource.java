/*
 * Wraps one XBRLResource for drag and drop under a single local object-reference flavor, so a
 * target in the same JVM receives the resource object itself. The covariant return type of
 * getTransferData lets callers in this package skip a cast. Any flavor other than df[0] raises
 * UnsupportedFlavorException.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.om.exLinks.XBRLResource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableResource implements Transferable {

	private XBRLResource resource;
	private static DataFlavor[] df = { XBRLResourceDataFlavor.Instance };

	public TransferableResource(XBRLResource resource) {
		super();
		this.resource = resource;
	}


	@Override
	public XBRLResource getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if(df[0].equals(flavor)) {
			return this.resource;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return df;
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return df[0].equals(flavor);
	}

}
