/* Stand-in for the XBRL engine's tree node of a base set (presentation, calculation, definition): a concept (or
 * other fragment) reached through a relationship, with its order, weight and preferred label, and its children in
 * relationship order. A javax.swing MutableTreeNode; removing a node that is not a child does nothing. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class XBRLTreeNode implements MutableTreeNode {

	private TreeNode parent;
	private XMLFragment node;
	private final XBRLRelationship relationship;
	private final XBRLRoleType preferredLabelRole;
	private final DTSBase base;
	private final List<XBRLTreeNode> children = new ArrayList<XBRLTreeNode>();
	private Object userObject;

	/**
	 * A node for the fragment, reached through the relationship (null for a root), shown with the preferred label
	 * role (null: the standard label), in the base set.
	 */
	public XBRLTreeNode(XBRLTreeNode parent, XMLFragment node, XBRLRelationship relationship,
			XBRLRoleType preferredLabelRole, DTSBase base) {
		this.parent = parent;
		this.node = node;
		this.relationship = relationship;
		this.preferredLabelRole = preferredLabelRole;
		this.base = base;
	}

	/** The concept (or other fragment) of the node */
	public XMLFragment getNode() {
		return node;
	}

	public XBRLRelationship getRelationship() {
		return relationship;
	}

	public DTSBase getBase() {
		return base;
	}

	/** The preferred label role of the relationship, or null */
	public XBRLRoleType getPreferredLabelRole() {
		return preferredLabelRole;
	}

	/** The calculation weight of the relationship (1 when none) */
	public double getWeight() {
		return relationship == null ? 1d : relationship.getWeight();
	}

	public double getOrder() {
		return relationship == null ? 1d : relationship.getOrder();
	}

	public XBRLTreeNode[] getChildren() {
		return children.toArray(new XBRLTreeNode[children.size()]);
	}

	public void addChild(XBRLTreeNode child) {
		child.parent = this;
		children.add(child);
	}

	/** The node's labels in the languages (in their order; the preferred label role, else the standard one) */
	public Collection<String> getLabel(Iterator<String> langs) {
		LinkedHashSet<String> l = new LinkedHashSet<String>();
		if (!(node instanceof XMLElementDefinition))
			return Collections.singletonList(String.valueOf(node));
		XMLElementDefinition e = (XMLElementDefinition) node;
		String role = preferredLabelRole == null ? null : preferredLabelRole.getRoleAndArcroleURI();
		while (langs != null && langs.hasNext()) {
			String s = LabelsProviderBasic.getLabel(e, role, langs.next());
			if (s != null)
				l.add(s);
		}
		if (l.isEmpty()) {
			String s = LabelsProviderBasic.getLabel(e, role, null);
			l.add(s != null ? s : e.getName());
		}
		return new ArrayList<String>(l);
	}

	// ------------------------------------------------------------------ TreeNode

	@Override
	public TreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return children.isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return new Vector<TreeNode>(children).elements();
	}

	// ------------------------------------------------------------------ MutableTreeNode

	@Override
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof XBRLTreeNode) {
			children.add(index, (XBRLTreeNode) child);
			child.setParent(this);
		}
	}

	@Override
	public void remove(int index) {
		if (index >= 0 && index < children.size())
			children.remove(index);
	}

	@Override
	public void remove(MutableTreeNode child) {
		children.remove(child);
	}

	@Override
	public void setUserObject(Object object) {
		this.userObject = object;
	}

	public Object getUserObject() {
		return userObject;
	}

	@Override
	public void removeFromParent() {
		if (parent instanceof MutableTreeNode)
			((MutableTreeNode) parent).remove(this);
		parent = null;
	}

	@Override
	public void setParent(MutableTreeNode newParent) {
		this.parent = newParent;
	}

	@Override
	public String toString() {
		if (node instanceof XMLElementDefinition) {
			String s = LabelsProviderBasic.getLabel((XMLElementDefinition) node,
					preferredLabelRole == null ? null : preferredLabelRole.getRoleAndArcroleURI(), null);
			return s != null ? s : ((XMLElementDefinition) node).getName();
		}
		return String.valueOf(node);
	}
}
