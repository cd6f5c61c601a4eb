/*
 * A serializable Swing TreeNode that mirrors an XBRLTreeNode subtree, keeping only each element's
 * XBRLConceptQName. The constructor walks the source children recursively, links each copy to its
 * parent, and skips any child whose node is not an element definition, along with that child's
 * descendants. equals compares children, concept and parent node, while hashCode folds in only the
 * parent's concept.
 */
package com.rs.xbrl.common.gui.dnd;

import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class XBRLConceptTreeNode implements TreeNode, Serializable {
	
	private static final long serialVersionUID = -8493385899873317599L;

	private XBRLConceptTreeNode parentNode;
	
	private XBRLConceptQName conceptNode;
	
	/**
	 * Initialized at declaration and never reassigned, so the TreeNode methods can read it
	 * directly.
	 */
	private Vector<XBRLConceptTreeNode> children = new Vector<>();
	
	@SuppressWarnings("unchecked")
	public XBRLConceptTreeNode(XMLElementDefinition element, XBRLTreeNode node, XBRLConceptTreeNode parentNode) {
		super();
		this.parentNode = parentNode;
		this.conceptNode = new XBRLConceptQName(element);
		XBRLTreeNode[] nodeChildren = node.getChildren();
		for(XBRLTreeNode n: nodeChildren) {
			XMLFragment f = n.getNode();
			if(f instanceof XMLElementDefinition) {
				XBRLConceptTreeNode c
					= new XBRLConceptTreeNode(
						(XMLElementDefinition)f,
						n,
						this
					);
				children.add(c);
			}
		}
	}

	public XBRLConceptQName getConceptNode() {
		return conceptNode;
	}
	
	@Override
	public TreeNode getChildAt(int childIndex) {
		// An index outside 0 to getChildCount()-1 makes Vector.get throw
		// ArrayIndexOutOfBoundsException.
		return children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public TreeNode getParent() {
		return parentNode;
	}

	@Override
	public int getIndex(TreeNode node) {
		// Returns -1 when node is not a direct child; indexOf matches with the equals method
		// below.
		return children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		// Always true, so whether a node is a leaf is decided only by its child count in isLeaf.
		return true;
	}

	@Override
	public boolean isLeaf() {
		return children == null || children.size() == 0;
	}

	@Override
	public Enumeration children() {
		return children.elements();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((children == null) ? 0 : children.hashCode());
		result = prime * result + ((conceptNode == null) ? 0 : conceptNode.hashCode());
		// Only the parent's concept is hashed, not the parent node, so hashing does not walk back
		// up through the parent's children.
		result = prime * result + ((parentNode == null || parentNode.conceptNode == null) ? 0 : parentNode.conceptNode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XBRLConceptTreeNode other = (XBRLConceptTreeNode) obj;
		if (children == null) {
			if (other.children != null)
				return false;
		} else if (!children.equals(other.children))
			return false;
		if (conceptNode == null) {
			if (other.conceptNode != null)
				return false;
		} else if (!conceptNode.equals(other.conceptNode))
			return false;
		if (parentNode == null) {
			if (other.parentNode != null)
				return false;
		} else if (!parentNode.equals(other.parentNode))
			return false;
		return true;
	}

}
