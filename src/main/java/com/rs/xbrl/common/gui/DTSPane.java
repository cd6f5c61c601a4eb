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
import com.rs.xbrl.common.gui.jung.DTSEdge;
import com.rs.xbrl.common.gui.jung.DTSGraph;
import com.rs.xbrl.common.gui.jung.MultiHighlightedVertexStrokeTransformer;
import com.rs.xbrl.common.gui.jung.RSpublicPickingGraphMousePlugin;
import com.rs.xbrl.common.gui.jung.StaticLayout2;
import com.rs.xbrl.common.gui.jung.XMLDocumentURINumberAllocator;
import com.rs.xbrl.common.gui.jung.XMLDocumentURIVertexLabelToNumber;
import com.rs.xbrl.common.gui.jung.XMLDocumentURIVertexLabelToText;
import com.rs.xbrl.common.gui.jung.XMLDocumentURIVertexPaint;

import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer.VertexLabel.Position;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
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

	private JButton graphButton = null;
	private JDialog graphDialog = null;
	private DTSGraph graph = null;
	private final XMLDocumentURINumberAllocator allocator = new XMLDocumentURINumberAllocator();
	private VisualizationViewer<XMLDocumentURI, DTSEdge> viewer = null;
	/** The documents selected in the tree, drawn with a thick outline in the graph */
	private MultiHighlightedVertexStrokeTransformer<XMLDocumentURI> highlighted = null;

	public DTSPane() {
		super(new BorderLayout());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(getGraphButton());
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(getTree()), BorderLayout.CENTER);
	}

	private JButton getGraphButton() {
		if (graphButton == null) {
			graphButton = new JButton(Messages.getString("DTSPane.graphButton.text")); //$NON-NLS-1$
			graphButton.setToolTipText(Messages.getString("DTSPane.graphButton.toolTipText")); //$NON-NLS-1$
			graphButton.setEnabled(false);
			graphButton.addActionListener(e -> showGraph());
		}
		return graphButton;
	}

	/**
	 * Opens the window with the graph of the documents of the DTS: an arrow from each document to
	 * the documents it imports, includes or references. The documents selected in the tree are
	 * outlined; a vertex can be dragged and the wheel zooms.
	 */
	public void showGraph() {
		if (graphDialog == null) {
			graph = new DTSGraph(allocator);
			highlighted = new MultiHighlightedVertexStrokeTransformer<XMLDocumentURI>(new BasicStroke(1),
					new BasicStroke(4));
			viewer = new VisualizationViewer<XMLDocumentURI, DTSEdge>(new StaticLayout2<XMLDocumentURI, DTSEdge>(graph),
					new Dimension(700, 450));
			viewer.getRenderContext().setVertexFillPaintTransformer(new XMLDocumentURIVertexPaint());
			viewer.getRenderContext().setVertexLabelTransformer(new XMLDocumentURIVertexLabelToNumber(allocator));
			viewer.getRenderContext().setVertexStrokeTransformer(highlighted);
			viewer.getRenderer().getVertexLabelRenderer().setPosition(Position.CNTR);
			viewer.setVertexToolTipTransformer(new XMLDocumentURIVertexLabelToText());
			viewer.setEdgeToolTipTransformer(new ToStringLabeller<DTSEdge>());
			PluggableGraphMouse mouse = new PluggableGraphMouse();
			mouse.add(new RSpublicPickingGraphMousePlugin<XMLDocumentURI, DTSEdge>());
			mouse.add(new ScalingGraphMousePlugin(new CrossoverScalingControl(), 0, 1.1f, 0.9f));
			viewer.setGraphMouse(mouse);
			graphDialog = new JDialog(SwingUtilities.getWindowAncestor(this), Messages.getString("DTSPane.graphTitle"), //$NON-NLS-1$
					ModalityType.MODELESS);
			graphDialog.add(new GraphZoomScrollPane(viewer));
			graphDialog.pack();
			graphDialog.setLocationRelativeTo(this);
		}
		updateGraph();
		graphDialog.setVisible(true);
	}

	/**
	 * The graph follows the DTS: the starting documents in the top row, each other document one row
	 * below the first document met that references it.
	 */
	private void updateGraph() {
		if (graph == null) {
			return;
		}
		graph.setDTS(dts);
		final Map<XMLDocumentURI, Point2D> places = new HashMap<XMLDocumentURI, Point2D>();
		List<XMLDocumentURI> row = new ArrayList<XMLDocumentURI>();
		URI[] roots = dts == null ? null : dts.getRootURIs();
		for (int i = 0; roots != null && i < roots.length; i++) {
			XMLDocumentURI doc = dts.cacheGet(roots[i]);
			if (doc != null && graph.containsVertex(doc)) {
				row.add(doc);
			}
		}
		int width = 0;
		int level = 0;
		Set<XMLDocumentURI> placed = new HashSet<XMLDocumentURI>(row);
		while (!row.isEmpty() || placed.size() < graph.getVertexCount()) {
			if (row.isEmpty()) {
				// documents no placed document leads to: a row of their own
				for (XMLDocumentURI v : graph.getVertices()) {
					if (!placed.contains(v)) {
						row.add(v);
					}
				}
				placed.addAll(row);
			}
			row.sort(Comparator.comparingInt(allocator::getNumberOrAllocate));
			List<XMLDocumentURI> next = new ArrayList<XMLDocumentURI>();
			for (int i = 0; i < row.size(); i++) {
				places.put(row.get(i), new Point2D.Double(60 + i * 90, 50 + level * 100));
				for (XMLDocumentURI child : graph.getSuccessors(row.get(i))) {
					if (placed.add(child)) {
						next.add(child);
					}
				}
			}
			width = Math.max(width, 120 + row.size() * 90);
			row = next;
			level++;
		}
		Dimension size = new Dimension(Math.max(width, 700), Math.max(100 + level * 100, 450));
		viewer.setGraphLayout(new StaticLayout2<XMLDocumentURI, DTSEdge>(graph, v -> places.get(v), size));
		highlightSelected();
	}

	/**
	 * The documents selected in the tree are outlined in the graph.
	 */
	private void highlightSelected() {
		if (highlighted == null) {
			return;
		}
		highlighted.clear();
		TreePath[] paths = getTree().getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object user = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (user instanceof XMLDocumentURI) {
				highlighted.add((XMLDocumentURI) user);
			}
		}
		viewer.repaint();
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
			tree.addTreeSelectionListener(e -> highlightSelected());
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
		getGraphButton().setEnabled(dts != null);
		updateGraph();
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
