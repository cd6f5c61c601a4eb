/*
 * Shows the presentation linkbase hierarchy of one role as a tree, with a toolbar combo box for
 * choosing the role. Choosing a role rebuilds the tree model from that role's DTS roots and
 * reports the role to the data provider, and selecting a single concept in the tree pushes it to
 * the concepts panel and the DTS panel. refresh() rebuilds the combo from the DTS base roles, and
 * the onRefresh flag keeps those rebuild events from reaching the provider. Roles other than the
 * all-facts role can be printed, and an element can be found and highlighted wherever it occurs in
 * the tree.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.DTSExplorer;
import com.ihr.xbrl.dts.RoleChecker;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.dts.XBRLTreeRoot;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.JPrintableTree;
import com.rs.xbrl.common.gui.dnd.XBRLConceptTreeTransferHandle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PresentationPane extends JPanel implements TabbedPane {
	private static final long serialVersionUID = 9194885220615003937L;
	private JToolBar jToolBar = null;
	private JScrollPane jScrollPane = null;
	private JPrintableTree jTree = null;
	private JLabel jLabel = null;
	private JComboBox<XBRLRoleTypeWrapper> jComboBox = null;
	private PresentationPaneDataProvider p;
	private LabelsProviderUI l;
	/**
	 * True only while refresh() refills the combo box; the item listener still reloads the tree
	 * then, but skips p.setSelectedRole so the rebuild does not count as a user choice.
	 */
	private boolean onRefresh = false;

	public PresentationPane(PresentationPaneDataProvider p, LabelsProviderUI l) {
		super();
		this.p = p;
		this.l = l;
		initialize();
	}

	public Icon getIcon() {
		return GUIIcons.getIcon("PresentationLinkbasePane", 16, 16);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new BorderLayout());
		this.add(getJToolBar(), BorderLayout.NORTH);
		this.add(getJScrollPane(), BorderLayout.CENTER);
		this.setToolTipText(Messages.getString("PresentationPane.this.toolTipText")); //$NON-NLS-1$
	}

	/**
	 * This method initializes jToolBar
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("PresentationPane.jLabel.text")); //$NON-NLS-1$
			jLabel.setBounds(new Rectangle(1, 4, 89, 14));
			jToolBar = new JToolBar();
			jToolBar.setFloatable(false);
			// Here getJToolBar() returns the toolbar assigned just above instead of recursing,
			// because the field is already non-null; the BoxLayout must be bound to that same
			// component.
			jToolBar.setLayout(new BoxLayout(getJToolBar(), BoxLayout.X_AXIS));
			jToolBar.addSeparator(new Dimension(5, 5));
			jToolBar.add(jLabel);
			jToolBar.add(getJComboBox());
		}
		return jToolBar;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return com.ihr.xbrl.uitools.JPrintableTree
	 */
	private JPrintableTree getJTree() {
		if (jTree == null) {
			jTree = new JPrintableTree();
			// The tree starts on the all-facts role, matching the single entry the combo box is
			// given when it is created.
			jTree.setModel(new PresentationModel(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole(), p, l));
			jTree.setCellRenderer(new PresentationNodeRenderer());
			// The synthetic root is hidden and root handles are shown, so each presentation root
			// appears as a top-level node that can be expanded.
			jTree.setRootVisible(false);
			jTree.setShowsRootHandles(true);
			jTree.setDragEnabled(true);
			jTree.setTransferHandler(new XBRLConceptTreeTransferHandle());
			jTree.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}

				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}

				// Called on both press and release because platforms differ in which mouse event
				// is the popup trigger; only nodes built as PresentationTreeNode get a menu, and
				// the provider may return null for none.
				private void maybeShowPopup(MouseEvent e) {
					if (e.isPopupTrigger()) {
						TreePath treePath = jTree.getPathForLocation(e.getX(), e.getY());
						if (treePath != null
								&& treePath.getLastPathComponent() instanceof PresentationPane.PresentationTreeNode) {
							JPopupMenu popup = p.getPresentationJPopupMenu(treePath);
							if (popup != null)
								popup.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			});
			jTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					// Only a single selection drives the detail panels, so a multi-row selection
					// such as setHighlightedElement can make leaves them unchanged; a null new
					// lead means the selection was cleared.
					if (getJTree().getSelectionCount() == 1) {
						TreePath newLead = e.getNewLeadSelectionPath();
						if (newLead == null)
							return;
						Object comp = newLead.getLastPathComponent();
						if (comp instanceof PresentationTreeNode) {
							// Each PresentationTreeNode's user object is the XBRLTreeNode it was
							// built from; that node's element is cast to an element definition and
							// shown in both panels.
							XMLElementDefinition selected = (XMLElementDefinition) ((XBRLTreeNode) ((PresentationTreeNode) comp)
									.getUserObject()).getNode();
							p.getConceptsPanel().setItem(selected);
							p.getDTSPanel().selectElement(selected, false);
						}
					}
				}
			});
		}
		return jTree;
	}

	/**
	 * This method initializes jComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<XBRLRoleTypeWrapper> getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox<XBRLRoleTypeWrapper>();
			jComboBox.setRenderer(new RoleComboBoxCellRenderer());
			jComboBox.addItem(XBRLRoleTypeWrapper.ALLFACTSININSTANCE);
			jComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// When the user switches entries, JComboBox fires DESELECTED for the old item
					// and then SELECTED for the new one, so the provider ends up on the new role;
					// SELECTED loads that role into the tree model and shows its URI as the
					// tooltip.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						XBRLRoleTypeWrapper wrapper = (XBRLRoleTypeWrapper) e.getItem();
						((PresentationModel) getJTree().getModel()).loadRole(wrapper.getRole());
						getJComboBox().setToolTipText(wrapper.getRole().getRoleAndArcroleURI());
						if (!onRefresh)
							p.setSelectedRole(wrapper.getRole());
					} else if (e.getStateChange() == ItemEvent.DESELECTED) {
						getJComboBox().setToolTipText(null);
						if (!onRefresh)
							p.setSelectedRole(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole());
					}
				}
			});
		}
		return jComboBox;
	}

	private void comboUpdateContent() {
		// Remembers the current entry so it can be selected again after the list is rebuilt.
		XBRLRoleTypeWrapper selected = (XBRLRoleTypeWrapper) this.getJComboBox().getSelectedItem();
		getJComboBox().removeAllItems();
		((PresentationModel) getJTree().getModel()).loadRole(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole());
		DTSContainer dts = p.getDTS();
		Vector roleTypes = new Vector();
		// With a DTS, the entries are exactly its presentation base roles and the all-facts entry
		// is not added; without a DTS, the all-facts entry is the only one.
		if (dts != null) {
			@SuppressWarnings("unchecked")
			Iterator myRoles = dts.getBaseRoles(PresentationLinkbase.lbType);
			while (myRoles.hasNext()) {
				XBRLRoleType roleType = (XBRLRoleType) myRoles.next();
				roleTypes.add(new XBRLRoleTypeWrapper(roleType, p));
			}
		} else
			roleTypes.add(XBRLRoleTypeWrapper.ALLFACTSININSTANCE);
		// Sorting relies on the wrappers' own ordering, and the first sorted entry becomes
		// selected as soon as it is added.
		Collections.sort(roleTypes);
		Iterator it = roleTypes.iterator();
		while (it.hasNext()) {
			((JComboBox) this.getJComboBox()).addItem(it.next());
		}
		// JComboBox.setSelectedItem selects only an entry equal to one in the list, so if the
		// remembered role is gone the first sorted entry stays selected.
		if (selected != null)
			getJComboBox().setSelectedItem(selected);
	}

	/**
	 * onRefresh is reset in finally, so an exception during the rebuild cannot leave provider
	 * notifications switched off.
	 */
	public void refresh() {
		onRefresh = true;
		try {
			comboUpdateContent();
		} finally {
			onRefresh = false;
		}
	}

	/**
	 * A null role means the all-facts role. Going through the model skips the combo's in-list
	 * check, and the item listener fires, reloading the tree and notifying the provider, only when
	 * the new wrapper is not equal to the current entry.
	 */
	public void setSelectedRole(XBRLRoleType rt) {
		XBRLRoleType role = rt;
		if (role == null)
			role = XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole();
		XBRLRoleTypeWrapper wrapper = new XBRLRoleTypeWrapper(role, this.p);
		getJComboBox().getModel().setSelectedItem(wrapper);
	}

	/**
	 * An empty combo, as happens during a rebuild, yields the all-facts role instead of null.
	 */
	public XBRLRoleType getSelectedRole() {
		XBRLRoleTypeWrapper selected = (XBRLRoleTypeWrapper) getJComboBox().getSelectedItem();
		if (selected != null) {
			return selected.getRole();
		}
		return XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole();
	}

	/**
	 * Selects every row where the element occurs; findElementPositions has already expanded the
	 * parents, so each row is visible.
	 */
	public void setHighlightedElement(XMLElementDefinition element) {
		int[] rows = findElementPositions(element);
		getJTree().setSelectionRows(rows);
	}

	/**
	 * Walks the whole model depth first, collects a TreePath for each node whose element equals
	 * the given one, and expands each path's parent so the node gets a real row (a hidden node has
	 * row -1). Rows are returned in the order found. Example: root > A > B where B matches gives
	 * the path [root, A, B]; A is expanded and B's row is returned.
	 */
	@SuppressWarnings("unchecked")
	public int[] findElementPositions(XMLElementDefinition element) {
		Vector result = new Vector();
		Object o = getJTree().getModel().getRoot();
		if (o instanceof DefaultMutableTreeNode) {
			Vector breadCrumbs = new Vector();
			breadCrumbs.add((DefaultMutableTreeNode) o);
			// The root's user object is the Root string, not an XBRLTreeNode, so processNode does
			// not add it again; it is already the first crumb.
			processNode((DefaultMutableTreeNode) o, (Vector) breadCrumbs.clone(), result, element);
		}
		int[] rows = new int[result.size()];
		int i = 0;
		Iterator it = result.iterator();
		while (it.hasNext()) {
			TreePath treePath = (TreePath) it.next();
			this.getJTree().expandPath(treePath.getParentPath());
			rows[i++] = this.getJTree().getRowForPath(treePath);
		}
		return rows;
	}

	/**
	 * breadCrumbs is this branch's own copy and is cloned again for each child, so sibling
	 * subtrees never share path entries. Nodes without an XBRLTreeNode user object are left out of
	 * the path, but their children are still searched.
	 */
	@SuppressWarnings("unchecked")
	private void processNode(TreeNode nodeOld, Vector breadCrumbs, Vector result, XMLElementDefinition element) {
		if (nodeOld instanceof DefaultMutableTreeNode) {
			Object o = ((DefaultMutableTreeNode) nodeOld).getUserObject();
			if (o instanceof XBRLTreeNode) {
				TreeNode node = (TreeNode) nodeOld;
				breadCrumbs.add(node);
				if (((XBRLTreeNode) o).getNode().equals(element))
					result.add(new TreePath(breadCrumbs.toArray()));
			}
			int i = ((DefaultMutableTreeNode) nodeOld).getChildCount();
			for (int j = 0; j < i; j++)
				processNode((TreeNode) ((DefaultMutableTreeNode) nodeOld).getChildAt(j), (Vector) breadCrumbs.clone(),
						result, element);
		}
	}

	/**
	 * Prints the tree of the selected role on a local printer.
	 */
	@Override
	public void print() {
		// The header is the wrapper's display text for the selected role, and a PrinterException
		// is shown in an exception dialog instead of being thrown.
		XBRLRoleType selected = this.getSelectedRole();
		if (selected != null) {
			XBRLRoleTypeWrapper rt = new XBRLRoleTypeWrapper(selected, p);
			String name = rt.getRepresentativeText();
			// A fresh PrinterJob supplies the print service that is passed to the tree's own print
			// method.
			PrinterJob pj = PrinterJob.getPrinterJob();
			pj.setJobName(name);
			// The role name is quoted in the MessageFormat pattern, so braces or apostrophes in it
			// are printed literally.
			MessageFormat headerFormat = new MessageFormat("'" + name.replace("'", "''") + "'");
			MessageFormat footerFormat = new MessageFormat("Page {0, number}");
			try {
				this.getJTree().print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat, true,
						null, true, pj.getPrintService());
			} catch (PrinterException e) {
				ExceptionDialog.showMessage(e);
			}
		}
	}

	/**
	 * Tells whether data is available for printing.
	 */
	@Override
	public boolean canPrint() {
		// Printing is offered for any selected role except the all-facts role.
		XBRLRoleType selected = this.getSelectedRole();
		if (selected != null && !XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole().equals(selected))
			return true;
		return false;
	}

	/**
	 * Expands the given path and then every descendant path, leaves included, recursing once per
	 * tree level.
	 */
	@SuppressWarnings("unchecked")
	public void expandAll(TreePath treePath) {
		this.getJTree().expandPath(treePath);
		TreeNode node = (TreeNode) treePath.getLastPathComponent();
		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			expandAll(treePath.pathByAddingChild(node.getChildAt(i)));
		}
	}

	/**
	 * Builds its whole subtree in the constructor by wrapping each XBRLTreeNode child in a new
	 * PresentationTreeNode and filling the inherited children vector and parent link directly, so
	 * a role's full tree exists once its root is created. Its label, negation and total styling
	 * all come from the wrapped node's preferred label role.
	 */
	public class PresentationTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 4146555343058434337L;
		private LabelsProviderUI lp;

		@SuppressWarnings("unchecked")
		public PresentationTreeNode(XBRLTreeNode treeNode, LabelsProviderUI lp) {
			super(treeNode);
			this.lp = lp;
			XBRLTreeNode[] nodes = treeNode.getChildren();
			if (nodes != null && nodes.length > 0) {
				children = new Vector(nodes.length);
				for (int i = 0; i < nodes.length; i++) {
					PresentationTreeNode child = new PresentationTreeNode(nodes[i], lp);
					child.setParent(this);
					children.add(child);
				}
			}
		}

		/**
		 * 
		 * @return true, when label is negated
		 */
		public boolean isNegated() {
			XBRLRoleType rt = ((XBRLTreeNode) getUserObject()).getPreferredLabelRole();
			// With no preferred label role the node counts as neither negated nor total; otherwise
			// RoleChecker decides.
			if (rt == null)
				return false;
			return RoleChecker.isNegated(rt);
		}

		/**
		 * 
		 * @return true, when label is total (sum, total)
		 */
		public boolean isTotal() {
			XBRLRoleType rt = ((XBRLTreeNode) getUserObject()).getPreferredLabelRole();
			if (rt == null)
				return false;
			return RoleChecker.isTotal(rt);
		}

		/**
		 * Overrides the method in {@link javax.swing.tree.DefaultMutableTreeNode} in
		 * order to return text of the label derived from DTS definition.
		 */
		@Override
		public String toString() {
			// JTree displays this text, so rows show the labels provider's label for the element
			// and its preferred label role, which may be null.
			XBRLTreeNode n = (XBRLTreeNode) getUserObject();
			XBRLRoleType xbrlRoleType = n.getPreferredLabelRole();
			return lp.getLabel((XMLElementDefinition) n.getNode(), xbrlRoleType);
		}
	}

	/**
	 * Holds a hidden root whose user object is the Root string and, below it, one
	 * PresentationTreeNode subtree for each root of the loaded role.
	 */
	private class PresentationModel extends DefaultTreeModel {
		private static final String PresentationTreeNodeRoot = "Root"; //$NON-NLS-1$
		private LabelsProviderUI lp;
		private PaneDataProvider pp;
		private static final long serialVersionUID = 7216814777651979004L;

		@SuppressWarnings("unchecked")
		public PresentationModel(XBRLRoleType role, PaneDataProvider pp, LabelsProviderUI lpui) {
			super(new DefaultMutableTreeNode());
			this.lp = lpui;
			this.pp = pp;
			((DefaultMutableTreeNode) this.getRoot()).setUserObject(PresentationModel.PresentationTreeNodeRoot);
			loadRole(role);
		}

		/**
		 * Clears the old subtrees and calls reload() on every exit, so the tree never keeps nodes
		 * from an earlier role; a null role, no DTS, a role with no presentation base in the DTS,
		 * or a role with no roots all leave an empty tree.
		 */
		@SuppressWarnings("unchecked")
		public void loadRole(XBRLRoleType roleType) {
			((DefaultMutableTreeNode) this.getRoot()).removeAllChildren();
			if (roleType == null) {
				this.reload();
				return;
			}
			DTSContainer dts = pp.getDTS();
			if (dts == null || !dts.isBaseDefined(PresentationLinkbase.lbType, roleType)) {
				this.reload();
				return;
			}
			DTSExplorer explorer = new DTSExplorer(dts);
			Collection roots = explorer.getRoots(roleType.getRoleAndArcroleURI(), PresentationLinkbase.lbType);
			if (roots.isEmpty()) {
				this.reload();
				return;
			}
			Iterator it = roots.iterator();
			while (it.hasNext()) {
				XBRLTreeRoot root = (XBRLTreeRoot) it.next();
				PresentationTreeNode node = new PresentationTreeNode(root, lp);
				((DefaultMutableTreeNode) this.getRoot()).add(node);
			}
			this.reload();
		}
	}

	private class PresentationNodeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -8158105438365178277L;

		public PresentationNodeRenderer() {
			super();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			// The base renderer sets the text and default colours first, and the settings below
			// then override them.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof PresentationTreeNode) {
				PresentationTreeNode ptn = (PresentationTreeNode) value;
				setIcon(IconsHandler
						.getIcon((XMLElementDefinition) ((XBRLTreeNode) ptn.getUserObject()).getNode()));
				// Negated rows stay red even when selected, but only while the provider honours
				// negated labels; other selected rows are yellow.
				if (ptn.isNegated() && p.isNegatedLabelsHonored()) {
					setForeground(Color.RED);
				} else if (sel) {
					setForeground(Color.yellow);
				} else {
					setForeground(tree.getForeground());
				}
				// The font is set in both branches because one renderer component serves every
				// row, so the bold style of a total row must be cleared for the rows after it.
				if (ptn.isTotal()) {
					setFont(getFont().deriveFont(Font.BOLD));
				} else {
					setFont(getFont().deriveFont(Font.PLAIN));
				}
			} else
				setIcon(null);

			return this;
		}

	}

}
