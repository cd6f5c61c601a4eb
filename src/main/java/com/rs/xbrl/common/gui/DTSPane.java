package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XBRLDocumentRootNode;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.ihr.xbrl.util.URITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The documents of the DTS as a tree: the starting documents at the top, and under each document
 * the documents it imports, includes or references.
 */
public class DTSPane extends JPanel {

	private static final long serialVersionUID = -6829734108263510537L;

	private JTree tree = null;
	private DefaultTreeModel treeModel = null;
	private DTSContainer dts = null;

	public DTSPane() {
		super(new BorderLayout());
		add(new JScrollPane(getTree()), BorderLayout.CENTER);
	}

	private JTree getTree() {
		if (tree == null) {
			treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(Messages.getString("DTSPane.noDTS"))); //$NON-NLS-1$
			tree = new JTree(treeModel);
			tree.setRootVisible(true);
			tree.setShowsRootHandles(true);
			tree.setCellRenderer(new DocumentRenderer());
			// Tooltips come from the renderer.
			javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
		}
		return tree;
	}

	/**
	 * Shows the documents of the DTS; null empties the pane.
	 */
	public void setDTS(DTSContainer dts) {
		this.dts = dts;
		DefaultMutableTreeNode root;
		if (dts == null) {
			root = new DefaultMutableTreeNode(Messages.getString("DTSPane.noDTS")); //$NON-NLS-1$
		} else {
			String name = dts.getName();
			root = new DefaultMutableTreeNode(name == null || name.isEmpty() ? Messages.getString("DTSPane.DTS") : name); //$NON-NLS-1$
			URI[] uris = dts.getRootURIs();
			if (uris != null) {
				for (URI uri : uris) {
					XMLDocumentURI doc = dts.cacheGet(uri);
					if (doc != null) {
						Set<XMLDocumentURI> path = new HashSet<XMLDocumentURI>();
						root.add(buildNode(doc, path));
					}
				}
			}
		}
		treeModel.setRoot(root);
		// Show the starting documents and their direct references.
		for (int i = 0; i < getTree().getRowCount() && i < 64; i++) {
			getTree().expandRow(i);
		}
	}

	public DTSContainer getDTS() {
		return dts;
	}

	/**
	 * Builds the node of a document and, recursively, of the documents it references. A reference
	 * back to a document on the path from the root (a linkbase pointing at its schema) is left
	 * out, so cycles end.
	 */
	private DefaultMutableTreeNode buildNode(XMLDocumentURI doc, Set<XMLDocumentURI> path) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(doc);
		path.add(doc);
		Iterator<?> it = doc.getChildren();
		while (it != null && it.hasNext()) {
			Object child = it.next();
			if (child instanceof XMLDocumentURI && !path.contains(child)) {
				node.add(buildNode((XMLDocumentURI) child, path));
			}
		}
		path.remove(doc);
		return node;
	}

	/**
	 * A short name of the kind of document: schema, the kind of linkbase, instance or document.
	 */
	public static String getDocumentType(XMLDocumentURI doc) {
		if (doc == null) {
			return Messages.getString("DTSPane.typeDocument"); //$NON-NLS-1$
		}
		if (doc instanceof XBRLLinkbase) {
			// A linkbase is named after the kind of its extended links, when they are all alike.
			String kind = null;
			XBRLDocumentRootNode root = ((XBRLLinkbase) doc).getDocumentRootNode();
			Iterator<XBRLExtendedLink> it = root == null ? null : root.getExtendedLinks();
			while (it != null && it.hasNext()) {
				String k = getLinkKind(it.next());
				if (kind == null) {
					kind = k;
				} else if (!kind.equals(k)) {
					kind = null;
					break;
				}
			}
			return kind != null ? kind : Messages.getString("DTSPane.typeLinkbase"); //$NON-NLS-1$
		}
		switch (doc.getDocumentType()) {
		case TAXONOMY:
			return Messages.getString("DTSPane.typeSchema"); //$NON-NLS-1$
		case LINKBASE:
			return Messages.getString("DTSPane.typeLinkbase"); //$NON-NLS-1$
		case INSTANCE:
			return Messages.getString("DTSPane.typeInstance"); //$NON-NLS-1$
		default:
			return Messages.getString("DTSPane.typeDocument"); //$NON-NLS-1$
		}
	}

	private static String getLinkKind(XBRLExtendedLink link) {
		if (link instanceof PresentationLinkbase) {
			return Messages.getString("DTSPane.typePresentation"); //$NON-NLS-1$
		}
		if (link instanceof CalculationLinkbase) {
			return Messages.getString("DTSPane.typeCalculation"); //$NON-NLS-1$
		}
		if (link instanceof DefinitionLinkbase) {
			return Messages.getString("DTSPane.typeDefinition"); //$NON-NLS-1$
		}
		if (link instanceof LabelLinkbase) {
			return Messages.getString("DTSPane.typeLabel"); //$NON-NLS-1$
		}
		if (link instanceof ReferenceLinkbase) {
			return Messages.getString("DTSPane.typeReference"); //$NON-NLS-1$
		}
		return Messages.getString("DTSPane.typeLinkbase"); //$NON-NLS-1$
	}

	/**
	 * The URI that stands for the document: its own, or for a linkbase embedded in a schema, the
	 * URI of that schema.
	 */
	public static URI getEffectiveURI(XMLDocumentURI doc) {
		if (doc == null) {
			return null;
		}
		URI uri = doc.getDocumentURI();
		if (uri == null && doc instanceof XBRLLinkbase) {
			XBRLDocument parent = ((XBRLLinkbase) doc).getParentDocument();
			if (parent != null) {
				uri = parent.getDocumentURI();
			}
		}
		return uri;
	}

	private static class DocumentRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 3050813224367567393L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject()
					: value;
			String tip = null;
			if (user instanceof XMLDocumentURI) {
				XMLDocumentURI doc = (XMLDocumentURI) user;
				URI uri = getEffectiveURI(doc);
				String file = uri == null ? "" : URITools.URItoFileString(uri.toString()); //$NON-NLS-1$
				tip = file;
				// The last path segment keeps the tree narrow; the tooltip has the whole location.
				String shortName = file;
				int slash = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
				if (slash >= 0 && slash < file.length() - 1) {
					shortName = file.substring(slash + 1);
				}
				user = getDocumentType(doc) + ": " + shortName; //$NON-NLS-1$
			}
			super.getTreeCellRendererComponent(tree, user, sel, expanded, leaf, row, hasFocus);
			setToolTipText(tip);
			return this;
		}
	}
}
