/*
 * Shows a DTS's calculation linkbase as a tree, one role at a time, with the role picked from a
 * combo box in a toolbar. Selecting a combo item reloads the tree model for that role and reports
 * the choice to the data provider, except while refresh() is rebuilding the list. Each tree node
 * wraps an XBRLTreeNode, and any child whose element already appears among its ancestors becomes a
 * childless recursive marker. Selecting a node pushes its element to the provider's concepts and
 * DTS panels, and right-clicks, printing and negated-label colouring also go through the provider.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.DTSExplorer;
import com.ihr.xbrl.dts.RoleChecker;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.dts.XBRLTreeRoot;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.CalculationLinkbase;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.JPrintableTree;
import com.rs.xbrl.common.gui.dnd.XBRLConceptTreeTransferHandle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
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

public class CalculationPane extends JPanel implements TabbedPane {
	private static final long serialVersionUID = -8694315175782443671L;
	private JToolBar jToolBar = null;
	private JScrollPane jScrollPane = null;
	private JPrintableTree jTree = null;
	private JLabel jLabel = null;
	private JComboBox<XBRLRoleTypeWrapper> jComboBox = null;
	private CalculationPaneDataProvider dataProvider;
	/**
	 * True only while refresh() rebuilds the combo, so that the item events fired by removing and
	 * re-adding entries reload the tree without echoing role changes back to the data provider.
	 */
	private boolean onRefresh = false;
	private LabelsProviderUI labelsProvider;

	/**
	 * User object of the hidden model root; processNode skips it because it is not an
	 * XBRLTreeNode.
	 */
	private static String PresentationTreeNodeRoot = "Root";

	public CalculationPane(CalculationPaneDataProvider dataProvider, LabelsProviderUI labelsProvider) {
		this.dataProvider = dataProvider;
		this.labelsProvider = labelsProvider;
		initialize();
	}

	@Override
	public Icon getIcon() {
		return GUIIcons.getIcon("CalculationLinkbasePane", 16, 16);
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new BorderLayout());
		this.add(getJToolBar(), BorderLayout.NORTH);
		this.add(getJScrollPane(), BorderLayout.CENTER);
		this.setToolTipText(Messages.getString("CalculationPane.this.toolTipText"));
	}

	private JToolBar getJToolBar() {
		if (jToolBar == null) {
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("CalculationPane.jLabel.text"));
			jToolBar = new JToolBar();
			jToolBar.setFloatable(false);
			// The nested getJToolBar() call returns the toolbar already assigned above, so the
			// BoxLayout is bound to the toolbar itself.
			jToolBar.setLayout(new BoxLayout(getJToolBar(), BoxLayout.X_AXIS));
			jToolBar.addSeparator(new Dimension(5, 5));
			jToolBar.add(jLabel);
			jToolBar.add(getJComboBox());
		}
		return jToolBar;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTree());
		}
		return jScrollPane;
	}

	private JPrintableTree getJTree() {
		if (jTree == null) {
			jTree = new JPrintableTree();
			// Starts on the all-facts role; the tree stays empty unless the DTS defines a
			// calculation base for that role.
			jTree.setModel(new CalculationModel(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole()));
			jTree.setCellRenderer(new CalculationNodeRenderer());
			jTree.setRootVisible(false);
			jTree.setShowsRootHandles(true);
			jTree.setDragEnabled(true);
			jTree.setTransferHandler(new XBRLConceptTreeTransferHandle());
			jTree.addMouseListener(new java.awt.event.MouseAdapter() {   
				@Override
				public void mouseReleased(java.awt.event.MouseEvent e) {
					maybeShowPopup(e);
				}
				@Override
				public void mousePressed(java.awt.event.MouseEvent e) {
					maybeShowPopup(e);
				}

				// Both press and release call this because platforms differ on which event is the
				// popup trigger; recursive marker nodes also qualify as CalculationTreeNode, and a
				// null menu from the provider means no popup.
				private void maybeShowPopup(java.awt.event.MouseEvent e) {
					if (e.isPopupTrigger()) {
						TreePath tp = jTree.getPathForLocation(e.getX(), e.getY());
						if (tp != null) {
							Object node = tp.getLastPathComponent();
							if (node instanceof CalculationTreeNode) {
								JPopupMenu menu = dataProvider.getCalculationJPopupMenu(tp);
								if (menu != null){
									menu.show(e.getComponent(), e.getX(), e.getY());
								}
							}
						}
					}
				}
			});
			jTree.addTreeSelectionListener(new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					TreePath tp =e.getNewLeadSelectionPath();
					if (tp == null) return;
					Object node = tp.getLastPathComponent();
					if (node instanceof CalculationTreeNode) {
						// Assumes every calculation node wraps an XBRLTreeNode whose fragment is
						// an XMLElementDefinition; any other fragment type would throw
						// ClassCastException here.
						XMLFragment nodeObject = ((XBRLTreeNode)((CalculationTreeNode) node).getUserObject()).getNode();
						XMLElementDefinition element = (XMLElementDefinition)nodeObject;
						dataProvider.getConceptsPanel().setItem(element);
						dataProvider.getDTSPanel().selectElement(element, false);
					}
				}
			});
		}
		return jTree;
	}

	private JComboBox<XBRLRoleTypeWrapper> getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox<XBRLRoleTypeWrapper>();
			jComboBox.setRenderer(new RoleComboBoxCellRenderer());
			jComboBox.addItem(XBRLRoleTypeWrapper.ALLFACTSININSTANCE);
			jComboBox.addItemListener(new java.awt.event.ItemListener() {   
				@Override
				public void itemStateChanged(ItemEvent event) {
					// A selection change arrives as DESELECTED for the old item, which falls back
					// to the all-facts role, and then SELECTED for the new one, so the provider
					// ends on the new role.
					if (event.getStateChange() == ItemEvent.SELECTED) {
						XBRLRoleTypeWrapper item = (XBRLRoleTypeWrapper) event.getItem();
						((CalculationModel)getJTree().getModel()).loadRole(item.getRole());
						getJComboBox().setToolTipText(item.getRole().getRoleAndArcroleURI());
						if (!onRefresh) dataProvider.setSelectedRole(item.getRole());
					} else if (event.getStateChange() == ItemEvent.DESELECTED) {
						getJComboBox().setToolTipText(null);
						if (!onRefresh)	dataProvider.setSelectedRole(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole());
					}
				}
			});
		}
		return jComboBox;
	}

	private void comboUpdateContent() {
		XBRLRoleTypeWrapper selectedItem = (XBRLRoleTypeWrapper) this.getJComboBox().getSelectedItem();
		// Emptying the list and adding the first sorted item fire item events, which is why
		// refresh() raises onRefresh around this method.
		this.getJComboBox().removeAllItems();
		((CalculationModel)getJTree().getModel()).loadRole(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole());
		DTSContainer dts = dataProvider.getDTS();
		Vector wrappers = new Vector();
		if (dts != null) {
			Iterator orderedRoles = dts.getBaseRoles(CalculationLinkbase.lbType);
			while (orderedRoles.hasNext())
				wrappers.add(new XBRLRoleTypeWrapper((XBRLRoleType)orderedRoles.next(), dataProvider));
		} else wrappers.add(XBRLRoleTypeWrapper.ALLFACTSININSTANCE);
		// Orders the entries by XBRLRoleTypeWrapper's own Comparable ordering.
		Collections.sort(wrappers);
		for (Iterator i = wrappers.iterator(); i.hasNext();)
			jComboBox.addItem((XBRLRoleTypeWrapper)i.next());
		// The old wrapper is matched by equals against the new entries; if none matches, the first
		// sorted item that addItem selected stays selected.
		if (selectedItem != null) this.getJComboBox().setSelectedItem(selectedItem);
	}

	@Override
	public void refresh() {
		onRefresh = true;
		// The finally block clears the flag even if rebuilding fails, so later user selections
		// still reach the provider.
		try {
			comboUpdateContent();
		} finally {
			onRefresh = false;
		}
	}

	public void setSelectedRole(XBRLRoleType selected) {
		// Null maps to the all-facts role.
		if (selected == null)
			selected = XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole();
		XBRLRoleTypeWrapper wrappedRole = new XBRLRoleTypeWrapper(selected, dataProvider);
		// Going through the model sets this new wrapper as the selection even if no equal entry is
		// in the list, and nothing fires if it equals the current selection.
		getJComboBox().getModel().setSelectedItem(wrappedRole);
	}

	public XBRLRoleType getSelectedRole() {
		XBRLRoleTypeWrapper roleWrapper = (XBRLRoleTypeWrapper) this.getJComboBox().getSelectedItem();
		if (roleWrapper != null)
			return roleWrapper.getRole();
		// An empty combo, for example before the first refresh, reads as the all-facts role.
		return XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole();
	}

	public void setHighlightedElement(XMLElementDefinition elementToSelect) {
		int[]rows = findElementPositions(elementToSelect);
		this.getJTree().setSelectionRows(rows);
	}

	/**
	 * One element can occur under several totals, so every matching path is collected, its parent
	 * expanded so it is viewable, and its row index returned.
	 */
	public int[] findElementPositions(XMLElementDefinition elementToSelect) {
		Vector<TreePath> paths = new Vector<TreePath>();
		Object rootObject = this.getJTree().getModel().getRoot();
		if (rootObject instanceof DefaultMutableTreeNode) {
			Vector<TreeNode> rootPath = new Vector<TreeNode>();
			rootPath.add((DefaultMutableTreeNode)rootObject);
			// The root is put in the path here because its String user object keeps processNode
			// from adding it, so each path starts with the root exactly once.
			processNode((DefaultMutableTreeNode)rootObject, (Vector<TreeNode>)rootPath.clone(), paths, elementToSelect);
		}
		int[] result = new int[paths.size()];
		int counter = 0;
		for (TreePath path : paths) {
			getJTree().expandPath(path.getParentPath());
			result[counter++] = getJTree().getRowForPath(path);
		}
		return result;
	}
	
	/**
	 * Depth-first walk where each child gets its own copy of the path, so siblings never share
	 * entries; recursion ends at recursive markers, which have no children.
	 */
	private void processNode(TreeNode currentNode, Vector<TreeNode> currentPath,
			Vector<TreePath> result, XMLElementDefinition requestedNode) {
		if (currentNode instanceof DefaultMutableTreeNode) {
			Object currentObject = ((DefaultMutableTreeNode)currentNode).getUserObject();
			if (currentObject instanceof XBRLTreeNode) {
				currentPath.add(currentNode);
				XMLFragment nodeObject = ((XBRLTreeNode)currentObject).getNode(); 
				if  (nodeObject.equals(requestedNode)) {
					//register positions
					TreePath path = new TreePath(currentPath.toArray());
					result.add(path);
				}
			}
			int nofChildren = ((DefaultMutableTreeNode)currentNode).getChildCount();
			for (int counter = 0; counter < nofChildren; counter++) {
				TreeNode childNode = ((DefaultMutableTreeNode)currentNode).getChildAt(counter);
				processNode(childNode, (Vector<TreeNode>)currentPath.clone(), result, requestedNode);
			}
		}
	}

	@Override
	public boolean canPrint() {
		XBRLRoleType role = getSelectedRole();
		// The all-facts view is never printable.
		return role != null && !XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole().equals(role);
	}

	@Override
	public void print() {
		XBRLRoleType role = getSelectedRole();
		if (role != null) {
			String header = new XBRLRoleTypeWrapper(role, dataProvider).getRepresentativeText();
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(header);
			// MessageFormat treats apostrophes and braces as syntax, so they are quoted to print
			// literally, e.g. Sales {net} becomes Sales '{'net'}'; apostrophes are doubled first
			// so the quotes added for braces are not doubled too.
			MessageFormat headerFormat = new MessageFormat(header.replace("'", "''").replace("{", "'{'").replace("}", "'}'"));
			MessageFormat footerFormat = new MessageFormat("Page {0, number}");
			try {
				this.getJTree().print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat, true, null, true, job.getPrintService());
			} catch (PrinterException e) {
				ExceptionDialog.showMessage(e);
			}
		}
	}


	/**
	 * Recursively expands the subtree under path; verifiedSet records visited nodes so a node
	 * reached again is not descended into twice. Callers pass a set, usually empty, that this
	 * fills.
	 */
	public void expandAll(TreePath path, Set<TreeNode> verifiedSet) {
		this.getJTree().expandPath(path);
		TreeNode treeNode = (TreeNode) path.getLastPathComponent();
		verifiedSet.add(treeNode);
		int nofChildren = treeNode.getChildCount();
		for (int subCounter = 0; subCounter < nofChildren; subCounter++) {
			TreeNode subTreeNode = treeNode.getChildAt(subCounter);
			TreePath subPath = path.pathByAddingChild(subTreeNode);
			if (!verifiedSet.contains(subTreeNode)) {
				expandAll(subPath, verifiedSet);
			}
		}
	}

	/**
	 * Tree model whose root holds one CalculationTreeNode per network root of the loaded role.
	 */
	private class CalculationModel extends DefaultTreeModel {
		private static final long serialVersionUID = -7404186962290832595L;

		public CalculationModel(XBRLRoleType selectedRole) {
			super(new DefaultMutableTreeNode());
			((DefaultMutableTreeNode)getRoot()).setUserObject(PresentationTreeNodeRoot);
			loadRole(selectedRole);
		}

		/**
		 * A null role, a missing DTS or a role without a calculation base leaves the tree empty;
		 * each root gets a fresh map, so cycle detection is per root, and reload() tells the tree
		 * the structure changed.
		 */
		public void loadRole(XBRLRoleType role) {
			((DefaultMutableTreeNode)getRoot()).removeAllChildren();
			if (role != null) {
				DTSContainer dts = dataProvider.getDTS();
				if (dts != null && dts.isBaseDefined(CalculationLinkbase.lbType, role)) {
					DTSExplorer tde = new DTSExplorer(CalculationPane.this.dataProvider.getDTS());
					Collection arr = tde.getRoots(role.getRoleAndArcroleURI(), CalculationLinkbase.lbType);
					if (!arr.isEmpty()) {
						Iterator i = arr.iterator();
						XBRLTreeRoot root;
						while (i.hasNext()) {
							root = (XBRLTreeRoot) i.next();
							((DefaultMutableTreeNode)getRoot()).add(new CalculationTreeNode(root, new HashMap<XMLFragment, XBRLTreeNode>()));
						}
					}
				}
			}
			reload();
		}
	}

	/**
	 * Built eagerly at construction from the XBRLTreeNode hierarchy; usedNodes maps the fragments
	 * on the ancestor chain including this node, and null means build no children. For A→B→A, A
	 * holds {A}, B gets {A,B}, and B's child A becomes a RecursiveCalculationTreeNode with no
	 * children, which stops the loop.
	 */
	public class CalculationTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = -2474607901513235465L;

		public CalculationTreeNode(XBRLTreeNode parentNode, Map<XMLFragment, XBRLTreeNode> usedNodes) {
			super(parentNode);
			if (usedNodes == null) return;
			usedNodes.put(parentNode.getNode(), parentNode);
			XBRLTreeNode[] children = parentNode.getChildren();
			if (children != null && children.length > 0) {
				this.children = new Vector<>(children.length);
				for (int counter = 0; counter < children.length; counter++) {
					XBRLTreeNode existingUsersNode = usedNodes.get(children[counter].getNode());
					if (existingUsersNode == null) {
						// Each child gets its own copy, so an element reached under two different
						// siblings is expanded in full under both.
						Map<XMLFragment, XBRLTreeNode> childrenUsedNodes = new HashMap<XMLFragment, XBRLTreeNode>(usedNodes);//usedNodes holds the distinct elements of its ancestors
						this.children.add(new CalculationTreeNode(children[counter], childrenUsedNodes));
					} else {
						this.children.add(new RecursiveCalculationTreeNode(children[counter]));
					}
				}
			}
		}

		/**
		 * Read from the preferred label role on the relationship; no preferred label means not
		 * negated, and isTotal follows the same rule.
		 */
		public boolean isNegated() {
			XBRLTreeNode node = (XBRLTreeNode) getUserObject();
			XBRLRoleType role = node.getPreferredLabelRole();
			if (role == null) return false;
			return RoleChecker.isNegated(role);
		}

		public boolean isTotal() {
			XBRLTreeNode node = (XBRLTreeNode) getUserObject();
			XBRLRoleType role = node.getPreferredLabelRole();
			if (role == null) return false;
			return RoleChecker.isTotal(role);
		}

		@Override
		public String toString() {
			XBRLTreeNode node = (XBRLTreeNode) getUserObject();
			StringBuilder result = new StringBuilder();
			boolean ownLabelPending = true;
			if (node.getParent() != null){
				result.append("(");//$NON-NLS-1$
				result.append(node.getWeight());
				result.append(") x ");//$NON-NLS-1$
				ownLabelPending = false;
				result.append(labelsProvider.getLabel((XMLElementDefinition)node.getNode()));
			}
			if (node.getChildren().length > 0) {
				if (ownLabelPending) result.append(labelsProvider.getLabel((XMLElementDefinition)node.getNode()));
				result.append(" =");//$NON-NLS-1$
			}
			return result.toString();
		}
	}

	private class CalculationNodeRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = -8562147686988940422L;

		public CalculationNodeRenderer() {
			super();
		}

		/**
		 * Red for negated nodes, when the provider honours negated labels, wins over the yellow
		 * selection colour; totals are bold, and nodes that are not calculation nodes get no icon.
		 */
		@Override
		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean selected,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (value instanceof CalculationTreeNode) {
				CalculationTreeNode nodeWrapper = (CalculationTreeNode) value;
				XBRLTreeNode node = (XBRLTreeNode) nodeWrapper.getUserObject();
				XMLFragment nodeObject = node.getNode(); 
				setIcon(IconsHandler.getIcon((XMLElementDefinition) nodeObject));
				if (nodeWrapper.isNegated() && dataProvider.isNegatedLabelsHonored()){
					setForeground(Color.RED);
				} else if (selected) {
					setForeground(Color.yellow);
				} else {
					setForeground(tree.getForeground());
				}
				if (nodeWrapper.isTotal()) {
					setFont(getFont().deriveFont(Font.BOLD));
				} else {
					setFont(getFont().deriveFont(Font.PLAIN));
				}
			} else {
				setIcon(null);
			}
			return this;
		}
	}

	/**
	 * Marks an element that repeats one of its ancestors; it is built without children and its
	 * text gets a question-mark prefix.
	 */
	public class RecursiveCalculationTreeNode extends CalculationTreeNode {
		private static final long serialVersionUID = -5468244864918441608L;

		public RecursiveCalculationTreeNode(XBRLTreeNode node) {
			super(node, null);
		}

		@Override
		public String toString() {
			return "(¿?) " + super.toString();
		}
	}
}
