/*
 * Converts a selection of tree paths into a list of XBRLConceptTreeNode roots, each of which
 * copies its element's subtree. A path contributes only when its last component is a
 * DefaultMutableTreeNode holding an XBRLTreeNode whose node is an XMLElementDefinition; other
 * paths are skipped silently. The size can therefore be smaller than the path count, or zero,
 * which the tree transfer handler uses to refuse a drag.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class XBRLConceptTreeArray extends Vector<XBRLConceptTreeNode> {
	
	private static final long serialVersionUID = -4258288340813158152L;

	public XBRLConceptTreeArray(TreePath[] tp) {
		for(TreePath p: tp) {
			Object obj = p.getLastPathComponent();
			if(obj instanceof DefaultMutableTreeNode) {
				Object uobj = ((DefaultMutableTreeNode)obj).getUserObject();
				if(uobj instanceof XBRLTreeNode) {
					XBRLTreeNode xtn = (XBRLTreeNode)uobj;
					XMLFragment n = xtn.getNode();
					if(n instanceof XMLElementDefinition) {
						XBRLConceptTreeNode xctn
							= new XBRLConceptTreeNode(
								(XMLElementDefinition)n,
								xtn,
								null
							);
						// Roots get a null parent, and the node constructor builds their children
						// recursively.
						this.add(xctn);	
					}
				}
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder r = new StringBuilder();
		r.append("tree with " + this.size() + " elements");
		return r.toString();
	}

}
