package com.rs.xbrl.common.gui.dnd;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Drag source for JTree components that offers the selected paths as a TransferableConceptTree,
 * allowing only the LINK action. It returns null, so no drag begins, when no selected path holds
 * an element definition, when the flavor lookup throws, or when the component is not a JTree.
 */
public class XBRLConceptTreeTransferHandle extends TransferHandler {

	private static final long serialVersionUID = -7481634583181805342L;

	@Override
	public int getSourceActions(JComponent c) {
		return LINK;
	}

	@Override
    protected Transferable createTransferable(JComponent c) {
        if (c instanceof JTree) {
            JTree tree = (JTree) c;
            TreePath[] tp = tree.getSelectionPaths();
            TransferableConceptTree tt = new TransferableConceptTree(tp);
            try {
				// This check builds a full XBRLConceptTreeArray only to read its size; a later
				// request from the drop target builds another.
				if(((XBRLConceptTreeArray) tt.getTransferData(XBRLConceptTreeDataFlavor.Instance)).size() > 0) {
					return tt;
				} else {
					return null;
				} 
			} catch (UnsupportedFlavorException | IOException e) {
				return null;
			}
		} else {
			return null;
		}
    }

}
