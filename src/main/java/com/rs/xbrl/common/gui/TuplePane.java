/*
 * Shows the content model of the tuple element selected in the DTS panel as a Swing tree, and
 * passes the element of a selected tree node to the concepts panel. refresh and update hand the
 * element to TupleTreeModel.setElement, which builds the whole tree in one pass. A TupleNode holds
 * one node for its all, choice or sequence composition, and that node's constructor turns each
 * particle into a nested composition node, a TupleNode or an ItemInTupleNode. During the build,
 * addedTuples maps each tuple to its node, so a tuple met again reuses that node instead of being
 * expanded a second time.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.ihr.xbrl.om.taxonomy.XSDElementRef;
import com.ihr.xbrl.om.taxonomy.XSDParticle;
import com.rs.xbrl.instance.TupleFactRowTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TuplePane extends JPanel implements TabbedPane {

	private static final long serialVersionUID = 8171333643871292057L;
	private PaneDataProvider provider;

	/**
	 * Creates a new instance of TuplePane
	 * 
	 * @param provider
	 */
	public TuplePane(PaneDataProvider provider) {
		super();
		this.provider = provider;
		initialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see TabbedPane#getIcon()
	 */
	public Icon getIcon() {
		return GUIIcons.getIcon("tuplapanel", 16, 16);
	}

	/**
	 * A single grid cell with fill BOTH and weights of 1.0 makes the scroll pane, and the tree
	 * inside it, stretch to the panel's full size.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(257, 121));
		this.add(getJScrollPane(), gridBagConstraints);
		this.setToolTipText(Messages.getString("TuplePane.this.toolTipText")); //$NON-NLS-1$
	}

	/**
	 * @see TabbedPane#refresh()
	 */
	public void refresh() {
		// Rebuilds the tree from whatever element the DTS panel has selected at the moment of the
		// call; the pane does not follow that selection between refreshes.
		update(provider.getDTSPanel().getSelectedElement());
	}

	/**
	 * @param selectedElement
	 */
	public void update(XMLElementDefinition selectedElement) {
		// The cast holds because getJTree installs a TupleTreeModel and nothing here replaces it;
		// a null or non-tuple element yields a one-node tree holding a message.
		TupleTreeModel ttm = (TupleTreeModel) getJTree().getModel();
		ttm.setElement(selectedElement);
	}

	// implementation

	private JTree jTree = null;
	private JScrollPane jScrollPane = null;

	/**
	 * Non-null only while TupleTreeModel.setElement builds a tree; outside that window the node
	 * constructors skip both the lookup and the registration.
	 */
	private Map<XBRLTuple, TupleNode> addedTuples = null;

	/**
	 * Created lazily, once, with its model, renderer and selection listener; getJScrollPane and
	 * update both go through here, so they share the same tree.
	 */
	private JTree getJTree() {
		if (jTree == null) {
			jTree = new JTree();
			jTree.setModel(new TupleTreeModel());
			jTree.setCellRenderer(new TuplePaneNodeRenderer());
			jTree.addTreeSelectionListener(new TreeSelectionListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see TreeSelectionListener#valueChanged(TreeSelectionEvent)
				 */
				public void valueChanged(TreeSelectionEvent event) {
					// Only the lead path is examined; composition nodes carry no user object and
					// the placeholder roots hold Strings, so selecting them leaves the concepts
					// panel unchanged.
					TreePath newSelection = event.getNewLeadSelectionPath();
					if (newSelection != null) {
						Object tdo = newSelection.getLastPathComponent();
						if (tdo != null && tdo instanceof DefaultMutableTreeNode) {
							Object uo = ((DefaultMutableTreeNode) tdo).getUserObject();
							if (uo != null && uo instanceof XMLElementDefinition) {
								provider.getConceptsPanel().setItem((XMLElementDefinition) uo);
							}
						}
					}
				}
			});
		}
		return jTree;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see TabbedPane#canPrint()
	 */
	public boolean canPrint() {
		// Printing is not offered for this pane, so print below does nothing.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see TabbedPane#print()
	 */
	public void print() {
	}

	/**
	 * The three compositor nodes differ only in the word that prefixes the occurrence text in
	 * their label; the limits come from the composition itself, read by the base constructor.
	 */
	private class AllTupleFactRowTreeNode extends CompositionContentRowTreeNode {

		private static final long serialVersionUID = -2709741695224390896L;

		public AllTupleFactRowTreeNode(XSDComposition comp) {
			super(comp);
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("All ");
			builder.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
			return builder.toString();
		}
	}

	private class SequenceTupleFactRowTreeNode extends CompositionContentRowTreeNode {

		private static final long serialVersionUID = -8511940915924320023L;

		public SequenceTupleFactRowTreeNode(XSDComposition comp) {
			super(comp);
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Sequence ");
			builder.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
			return builder.toString();
		}
	}

	private class ChoiceTupleFactRowTreeNode extends CompositionContentRowTreeNode {

		private static final long serialVersionUID = -4692919627963819159L;

		public ChoiceTupleFactRowTreeNode(XSDComposition comp) {
			super(comp);
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Choice ");
			builder.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
			return builder.toString();
		}
	}

	/**
	 * Builds its whole subtree in the constructor, filling the inherited children vector directly
	 * instead of through add. Types 0, 1 and 2 become all, choice and sequence nodes. Any other
	 * type, any particle that is neither a composition nor an element reference, and any
	 * referenced element that is neither a tuple nor an item adds no child.
	 */
	@SuppressWarnings("unchecked")
	private class CompositionContentRowTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 6270505128879601935L;

		protected int minOccurs;
		protected int maxOccurs;

		public CompositionContentRowTreeNode(XSDComposition comp) {
			// do not set user object
			super();
			this.minOccurs = comp.getMinoccurs();
			this.maxOccurs = comp.getMaxoccurs();
			children = new Vector(comp.size());
			for (Iterator it = comp.iterator(); it.hasNext();) {
				XSDParticle part = (XSDParticle) it.next();
				if (part instanceof XSDComposition) {
					XSDComposition xc = (XSDComposition) part;
					switch (xc.getType()) {
					case 0: // all
						children.add(new AllTupleFactRowTreeNode(xc));
						break;
					case 1: // choice
						children.add(new ChoiceTupleFactRowTreeNode(xc));
						break;
					case 2: // sequence
						children.add(new SequenceTupleFactRowTreeNode(xc));
						break;
					}
					continue;
				}
				if (part instanceof XSDElementRef) {
					XSDElementRef elr = (XSDElementRef) part;
					XMLElementDefinition elem = elr.getElement();
					if (elem instanceof XBRLTuple) {
						DefaultMutableTreeNode node = null;
						// A tuple already built in this pass is reused. Example: tuple A whose
						// sequence refers to A. A's TupleNode registers itself, builds its
						// sequence node, and that node finds A in the map and adds the existing
						// node, so the recursion stops.
						if (addedTuples != null) {
							node = addedTuples.get(elem);
							if (node != null) {
								children.add(node);
								continue;
							}
						}
						// Occurrence limits come from the referencing particle, not from the
						// element, and are passed max first and min second to match the
						// constructor.
						children.add(new TupleNode((XBRLTuple) elem, part.getMaxoccurs(), part.getMinoccurs()));
						continue;
					}
					if (elem instanceof XBRLItem) {
						children.add(new ItemInTupleNode((XBRLItem) elem, part.getMaxoccurs(), part.getMinoccurs()));
						continue;
					}

				}
			}
		}
	}

	private class TupleNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = -5081465169318121688L;
		private int minOccurs;
		private int maxOccurs;

		@SuppressWarnings("unchecked")
		public TupleNode(XBRLTuple tup, int maxOc, int minOc) {
			super(tup);
			// Registration comes before updateChildren so that references to this tuple from
			// inside its own content find this node.
			if (addedTuples != null) {
				addedTuples.put(tup, this);
			}
			minOccurs = minOc;
			maxOccurs = maxOc;
			updateChildren(tup);
		}

		/**
		 * Gives the tuple a single child, the node for its top-level composition, or no child if
		 * the type is not 0, 1 or 2. A validation failure while reading the composition is
		 * rethrown unchecked, which aborts setElement before setRoot; its finally block still
		 * clears addedTuples.
		 */
		private void updateChildren(XBRLTuple tuple) {
			children = new Vector(1);
			try {
				XSDComposition comp = tuple.getComposition();
				switch (comp.getType()) {
				case 0: // all
					children.add(new AllTupleFactRowTreeNode(comp));
					break;
				case 1: // choice
					children.add(new ChoiceTupleFactRowTreeNode(comp));
					break;
				case 2: // sequence
					children.add(new SequenceTupleFactRowTreeNode(comp));
					break;
				}
			} catch (XBRLValidationException e) {
				throw new XBRLRuntimeException("Invalid tuple content.", e);
			}
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			// The label is looked up on every call rather than cached in the node.
			builder.append(provider.getLabelsProvider().getLabel((XBRLTuple) getUserObject()));
			builder.append(" ");
			builder.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
			return builder.toString();
		}
	}

	private class ItemInTupleNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = -7757054426460385920L;

		private int minOccurs;
		private int maxOccurs;

		public ItemInTupleNode(XBRLItem item, int maxOc, int minOc) {
			super(item);
			minOccurs = minOc;
			maxOccurs = maxOc;
		}

		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(provider.getLabelsProvider().getLabel((XBRLItem) getUserObject()));
			builder.append(" ");
			builder.append(TupleFactRowTreeNode.getMaxMinOccursText(maxOccurs, minOccurs));
			return builder.toString();
		}
	}

	/**
	 * Starts with a String placeholder root. setElement replaces the root on every call, so
	 * listeners get one structure change for the whole tree rather than per-node events.
	 */
	private class TupleTreeModel extends DefaultTreeModel implements TreeModel {

		private static final long serialVersionUID = -6746123136187506999L;

		public TupleTreeModel() {
			super(new DefaultMutableTreeNode("Nothing selected."));
		}

		public void setElement(XMLElementDefinition elem) {
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) getRoot();
			dmtn.removeAllChildren();
			// null also fails instanceof, so having no selection and having a non-tuple selection
			// both show the not-declared message.
			if (!(elem instanceof XBRLTuple)) {
				DefaultMutableTreeNode nroot = new DefaultMutableTreeNode(Messages.getString("TuplePane.elementNotDecl")); //$NON-NLS-1$
				this.setRoot(nroot);
				return;
			}

			DefaultMutableTreeNode nroot = null;
			addedTuples = new HashMap<XBRLTuple, TupleNode>();
			try {
				// The root has no referencing particle, so fixed limits of 0 and Integer.MAX_VALUE
				// are passed for its label.
				nroot = new TupleNode((XBRLTuple) elem, Integer.MAX_VALUE, 0);
			} finally {
				// Cleared in finally so that even a failed build leaves no map for later node
				// constructions to consult.
				addedTuples = null;
			}
			this.setRoot(nroot);
		}
	}

	private class TuplePaneNodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = -1449898931686319906L;

		/**
		 * The default renderer first sets the text from toString and the selection colours; then
		 * only the icon is replaced. Element nodes get the icon IconsHandler picks for them, while
		 * composition nodes and String roots get none.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof DefaultMutableTreeNode) {
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof XMLElementDefinition) {
					setIcon(IconsHandler.getIcon((XMLElementDefinition) o));
				} else {
					setIcon(null);
				}
			} else {
				setIcon(null);
			}
			return this;
		}
	}

}
