/*
 * Turns the current selection of a JList or JTree into a drag payload, offered only as a LINK
 * action. A ListConcept becomes a TransferableConcept carrying its element, and a ListResource
 * becomes a TransferableResource. For a tree, the user object of the last node in the selection
 * path is used, so the tree must be built from DefaultMutableTreeNode. Any other component or
 * value yields null, and Swing then starts no drag.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.ListConcept;
import com.rs.xbrl.common.gui.ListResource;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConceptResourceTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 2111154075985029815L;

	@Override
	public int getSourceActions(JComponent c) {
		return LINK;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		Transferable t = null;
		// For a list, only the first selected value is used; an empty selection gives null, which
		// the helper turns into a null result.
		if (c instanceof JList) {
			Object value = ((JList<?>)c).getSelectedValue();
			t = createTransferable(value);
		} else if (c instanceof JTree) {
			TreePath path = ((JTree)c).getSelectionPath();
			if (path != null) {
				Object value = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
				t = createTransferable(value);
			}
		}
		return t;
	}
	
	/**
	 * The instanceof tests already reject null, so a null value falls through to the final return
	 * null.
	 */
	private Transferable createTransferable(Object value) {
		if (value instanceof ListConcept) {
			ListConcept selected = (ListConcept) value;
			XMLElementDefinition element = null;
			if (selected != null) {
				element = selected.getElement();
				return new TransferableConcept(element);
			}
		} else if (value instanceof ListResource) {
			ListResource selected = (ListResource) value;
			XBRLResource resource = null;
			if (selected != null) {
				resource = selected.getResource();
				return new TransferableResource(resource);
			}
		}
		return null;
	}
}
