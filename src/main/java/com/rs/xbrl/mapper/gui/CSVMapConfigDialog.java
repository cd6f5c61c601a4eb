/*
 * Lets a user link CSV column names to instance-document fact identifiers by dragging nodes
 * between two trees, while a center RelationshipsLRPanel holds and draws the links. The left tree
 * lists labels taken from LabeledCSVParser objects, and the right tree mirrors the MapEngine's
 * fact hierarchy. A drop from one tree onto the other records a pair of TreePaths in the center
 * panel, always as (column path, identifier path), and dropping a dragged node on the orange label
 * removes its links. setSource empties both trees, so callers fill them with setColumNames and
 * setIdentifiers afterwards and only then call setMap, whose lookups need those nodes. Save copies
 * the links into the CSVDataSource and saves it.
 */
package com.rs.xbrl.mapper.gui;

import com.Ostermiller.util.LabeledCSVParser;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.MapEngine;
import com.ihr.xbrl.mapper.MapException;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.mapper.source.CSVDataSource;
import com.rs.xbrl.common.gui.numericfactsoptions.DlgNumericFactOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Every widget is built lazily by its getter on first call and kept in a field, so later calls
 * return the same instance and the build order follows whichever getter runs first.
 */
public class CSVMapConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JSplitPane jSplitPane1 = null;
	private JSplitPane jSplitPane2 = null;
	private JScrollPane jScrollPaneLeft = null;
	private RelationshipsLRPanel jPanelCenter = null;
	private JScrollPane jScrollPaneRight = null;
	private JTree jTreeRight = null;
	private JTree jTreeLeft = null;
	/**
	 * The data source being edited; Save and the numeric options button read and write it, and
	 * setSource replaces it.
	 */
	private CSVDataSource source;

	/**
	 * Marks a drag that started in the column tree; both custom flavors report TreePath as their
	 * payload class and differ only in the name given here.
	 */
	private static class CSVDataFlavor extends DataFlavor {
		private CSVDataFlavor() {
			super(DataFlavor.javaJVMLocalObjectMimeType, "CSVItem");
		}

		public Class<?> getRepresentationClass() {
			return TreePath.class;
		}
	}

	private static class IdentifierDataFlavor extends DataFlavor {
		private IdentifierDataFlavor() {
			super(DataFlavor.javaJVMLocalObjectMimeType, "IdentifierItem");
		}

		public Class<?> getRepresentationClass() {
			return TreePath.class;
		}
	}

	/**
	 * Shared single instances: the transferables compare the requested flavor by identity against
	 * these, so every lookup must pass these exact objects.
	 */
	private static CSVDataFlavor CSVDATAFLAVORINSTANCE = new CSVDataFlavor();
	private static IdentifierDataFlavor IDENTIFIERDATAFLAVORINSTANCE = new IdentifierDataFlavor();
	private JPanel jPanel = null;
	private JButton btnSave = null;
	private JButton btnNumericFactOptions = null;
	private JButton btnClose = null;
	private DlgNumericFactOptions dlgNumericFactOptions = null;
	private JLabel jLabel = null;
	
	public CSVMapConfigDialog(Frame f, CSVDataSource source) {
		// Passing true makes the dialog modal to its owner frame; setSource then empties both
		// freshly built trees and stores the source.
		super(f, true);
		initialize();
		setSource(source);
	}

	private void initialize() {
		this.setSize(702, 451);
		this.setTitle("CSV Configuration file editor");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Row 1 holds the split panes and takes all extra space in both directions.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			// Row 0 holds the button bar, stretched across the width with 5 pixels above and
			// below.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.gridy = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJPanel(), gridBagConstraints);
			jContentPane.add(getJSplitPane1(), gridBagConstraints1);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jSplitPane1
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane1() {
		if (jSplitPane1 == null) {
			jSplitPane1 = new JSplitPane();
			// The outer split puts the column tree on the left and the inner split on the right;
			// the inner split then divides the center panel from the identifier tree, giving three
			// columns.
			jSplitPane1.setDividerLocation(217);
			jSplitPane1.setDividerSize(1);
			jSplitPane1.setRightComponent(getJSplitPane2());
			jSplitPane1.setLeftComponent(getJScrollPaneLeft());
		}
		return jSplitPane1;
	}

	/**
	 * This method initializes jSplitPane2
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane2() {
		if (jSplitPane2 == null) {
			jSplitPane2 = new JSplitPane();
			jSplitPane2.setDividerLocation(216);
			jSplitPane2.setDividerSize(1);
			jSplitPane2.setLeftComponent(getJCenterPane());
			jSplitPane2.setRightComponent(getJScrollPaneRight());
		}
		return jSplitPane2;
	}

	/**
	 * This method initializes jScrollPaneLeft
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneLeft() {
		if (jScrollPaneLeft == null) {
			jScrollPaneLeft = new JScrollPane();
			jScrollPaneLeft.setViewportView(getJTreeLeft());
			// Scrolling moves tree rows under the link lines, so the center panel repaints;
			// getJCenterPane is only called when the event fires, so this pane can be built before
			// the center panel exists.
			jScrollPaneLeft.getVerticalScrollBar().addAdjustmentListener(
					new AdjustmentListener() {

						@Override
						public void adjustmentValueChanged(
								AdjustmentEvent event) {
							getJCenterPane().repaint();

						}
					});
		}
		return jScrollPaneLeft;
	}

	/**
	 * This method initializes jCenterPane
	 * 
	 * @return RelationshipsLRPanel
	 */
	private RelationshipsLRPanel getJCenterPane() {
		if (jPanelCenter == null) {

			// The panel receives both scroll panes; the repaint listeners on those panes and on
			// tree expansion keep its drawing in step with them.
			jPanelCenter = new RelationshipsLRPanel(getJScrollPaneLeft(),
					getJScrollPaneRight());
			// A zero preferred width leaves the center column's size to the inner split's divider.
			jPanelCenter.setPreferredSize(new Dimension(0, 100));
		}
		return jPanelCenter;
	}

	/**
	 * This method initializes jScrollPaneRight
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneRight() {
		if (jScrollPaneRight == null) {
			jScrollPaneRight = new JScrollPane();
			jScrollPaneRight.setViewportView(getJTreeRight());
			jScrollPaneRight.getVerticalScrollBar().addAdjustmentListener(
					new AdjustmentListener() {

						@Override
						public void adjustmentValueChanged(
								AdjustmentEvent event) {
							getJCenterPane().repaint();

						}
					});
		}
		return jScrollPaneRight;
	}

	/**
	 * This method initializes jTreeRight
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getJTreeRight() {
		if (jTreeRight == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(
					"Instance document identifiers");
			jTreeRight = new JTree(root);
			jTreeRight.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTreeRight.setAutoscrolls(true);
			jTreeRight.setCellRenderer(new BottomLineCellRenderer());
			jTreeRight.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 680313724209430907L;

				// Accepts only a drag from the column tree, and refuses a drop that lands on the
				// root, so only child identifier nodes can become link targets.
				public boolean canImport(TransferHandler.TransferSupport support) {
					Transferable t = support.getTransferable();
					Object o;
					try {
						o = t.getTransferData(CSVDATAFLAVORINSTANCE);
						if (!(o instanceof TreePath)) {
							return false;
						}
						// With DropMode.ON the nearest row is used, even when the pointer is below
						// the last row.
						Point p = support.getDropLocation().getDropPoint();
						TreePath tp = getJTreeRight().getClosestPathForLocation(
								p.x, p.y);
						if (getJTreeRight().getModel().getRoot()
								.equals(tp.getLastPathComponent())) {
							return false;
						}
					} catch (UnsupportedFlavorException | IOException e) {
						return false;
					}
					return true;
				}

				public boolean importData(TransferHandler.TransferSupport support) {
					try {
						Transferable t = support.getTransferable();
						Object o;
						// try as CSV
						o = t.getTransferData(CSVDATAFLAVORINSTANCE);
						if (!(o instanceof TreePath)) {
							return false;
						}
						Point p = support.getDropLocation().getDropPoint();
						TreePath tp = getJTreeRight().getClosestPathForLocation(
								p.x, p.y);
						// instanceof is false for null, so when no row resolves nothing is
						// recorded, and importData still returns true.
						if (tp instanceof TreePath) {
							// Links are stored as (column path, identifier path), the same order
							// the column tree's handler and setMap use.
							getJCenterPane().addRelationship((TreePath) o, tp);
						}
					} catch (UnsupportedFlavorException | IOException e) {
						return false;
					}
					return true;

				}

				public int getSourceActions(JComponent c) {

					// COPY only: dragging never removes the node from its source tree.
					return COPY;
				}

				protected Transferable createTransferable(JComponent c) {
					if (c instanceof JTree) {
						TreePath tp = ((JTree) c).getSelectionPath();
						// A selection of just the root has path length 1 and starts no drag;
						// deeper nodes carry their full path from the root.
						if (tp.getPath().length > 1) {
							return new IdentifierTransferable(tp);
						} else {
							return null;
						}
					} else {
						return null;
					}

				}
			});
			// Expanding or collapsing shifts the rows below, so the link lines are redrawn to
			// match.
			jTreeRight.addTreeExpansionListener(new TreeExpansionListener() {

				@Override
				public void treeCollapsed(TreeExpansionEvent event) {
					getJCenterPane().repaint();
				}

				@Override
				public void treeExpanded(TreeExpansionEvent event) {
					getJCenterPane().repaint();
				}

			});
			jTreeRight.setDragEnabled(true);
			jTreeRight.setDropMode(DropMode.ON);
		}
		return jTreeRight;
	}

	/**
	 * This method initializes jTreeLeft
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getJTreeLeft() {
		if (jTreeLeft == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(
					"CSV Column names");
			jTreeLeft = new JTree(root);
			jTreeLeft.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTreeLeft.setAutoscrolls(true);
			jTreeLeft.setCellRenderer(new BottomLineCellRenderer());
			jTreeLeft.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 680313724209430907L;

				public boolean canImport(TransferHandler.TransferSupport support) {
					Transferable t = support.getTransferable();
					Object o;
					try {
						// Mirror of the identifier tree's handler: accepts only identifier drags
						// and refuses the root as drop target.
						o = t.getTransferData(IDENTIFIERDATAFLAVORINSTANCE);
						if (!(o instanceof TreePath)) {
							return false;
						}
						Point p = support.getDropLocation().getDropPoint();
						TreePath tp = getJTreeLeft().getClosestPathForLocation(
								p.x, p.y);
						if (getJTreeLeft().getModel().getRoot()
								.equals(tp.getLastPathComponent())) {
							return false;
						}
					} catch (UnsupportedFlavorException | IOException e) {
						return false;
					}
					return true;
				}

				public boolean importData(TransferHandler.TransferSupport support) {
					try {
						Transferable t = support.getTransferable();
						Object o;
						// try as Identifier
						o = t.getTransferData(IDENTIFIERDATAFLAVORINSTANCE);
						if (!(o instanceof TreePath)) {
							return false;
						}
						Point p = support.getDropLocation().getDropPoint();
						TreePath tp = getJTreeLeft().getClosestPathForLocation(
								p.x, p.y);
						if (o instanceof TreePath) {
							// Argument order is swapped relative to the other tree so the drop
							// row, a column, goes first and the dragged identifier second.
							getJCenterPane().addRelationship(tp, (TreePath) o);
						}
					} catch (UnsupportedFlavorException | IOException e) {
						return false;
					}
					return true;
				}

				public int getSourceActions(JComponent c) {

					return COPY;
				}

				protected Transferable createTransferable(JComponent c) {
					if (c instanceof JTree) {
						TreePath tp = ((JTree) c).getSelectionPath();
						if (tp.getPath().length > 1) {
							return new CSVTransferable(tp);
						} else {
							return null;
						}
					} else {
						return null;
					}

				}
			});
			jTreeLeft.addTreeExpansionListener(new TreeExpansionListener() {

				@Override
				public void treeCollapsed(TreeExpansionEvent event) {
					getJCenterPane().repaint();
				}

				@Override
				public void treeExpanded(TreeExpansionEvent event) {
					getJCenterPane().repaint();
				}

			});
			jTreeLeft.setDragEnabled(true);
			jTreeLeft.setDropMode(DropMode.ON);
		}
		return jTreeLeft;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Button bar columns, left to right: the delete label at 0, numeric options at 1, Save
			// at 2, Close at 3, each with 3 pixels on either side.
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints3.gridx = 3;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints2.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getBtnSave(), gridBagConstraints2);
			jPanel.add(getBtnNumericFactOptions(), gridBagConstraints);
			jPanel.add(getBtnClose(), gridBagConstraints3);
			jPanel.add(getJLabel(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
private JLabel getJLabel() {
	if (jLabel == null) {
		jLabel = new JLabel();
		jLabel.setOpaque(true);
		jLabel.setText("Drop here to delete a relationship");
		jLabel.setBackground(Color.orange);
		jLabel.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = -306046492244980165L;

			@Override
			public boolean canImport(TransferSupport support) {
				Transferable t = support.getTransferable();
				if (t.isDataFlavorSupported(IDENTIFIERDATAFLAVORINSTANCE))
					return true;
				if (t.isDataFlavorSupported(CSVDATAFLAVORINSTANCE))
					return true;
				return false;
			}

			public boolean importData(TransferHandler.TransferSupport support) {
					try {
						TreePath tp;
						// Tries the identifier flavor first; for a column drag getTransferData
						// throws UnsupportedFlavorException, and the catch below retries with the
						// column flavor.
						tp = (TreePath) support.getTransferable().getTransferData(IDENTIFIERDATAFLAVORINSTANCE);
						// An identifier path removes links by their target end, a column path by
						// their source end.
						getJCenterPane().removeRelationshipTarget(tp);
						getJCenterPane().repaint();
						return true;
					} catch (UnsupportedFlavorException e) {
						try {
							TreePath tp;
							tp = (TreePath) support.getTransferable().getTransferData(CSVDATAFLAVORINSTANCE);
							getJCenterPane().removeRelationshipSource(tp);
							getJCenterPane().repaint();
							return true;
						} catch (UnsupportedFlavorException e1) {
							return false;
						} catch (IOException e1) {
							return false;
						}
					} catch (IOException e) {
						return false;
					}

					
				}

			}

);
	}
	return jLabel;
}
	/**
	 * This method initializes btnSave
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnSave() {
		if (btnSave == null) {
			btnSave = new JButton();
			btnSave.setText("Save");
			btnSave.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					try {
						// Links are first copied into the source, so the saved file reflects what
						// the center panel holds at click time.
						getJCenterPane().updateCSVDataSource(source);
						source.save(null);
					} catch (MapException e) {
						// A MapException from either step is shown to the user and the dialog
						// stays open.
						ExceptionDialog.showMessage(e);
					}

				}
			});
		}
		return btnSave;
	}

	/**
	 * This method initializes btnNumericFactOptions
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnNumericFactOptions() {
		if (btnNumericFactOptions == null) {
			btnNumericFactOptions = new JButton();
			btnNumericFactOptions.setText("Options for numeric facts...");
			btnNumericFactOptions.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					DlgNumericFactOptions d=getDialogForNumericFactOptions();
					// Prefills the options dialog with the source's current settings; one dialog
					// instance, created on first use, is reused across clicks.
					d.setFormat(source.getFormat(null, -1, null, null));
					d.setFormatValue(source.getFormatValue(null, -1, null, null));
					d.setVisible(true);
					// Only a status of 0 writes the edited format and value back to the source;
					// any other status leaves it unchanged.
					if (d.getStatus() == 0) {
						source.setFormat(d.getFormat());
						source.setFormatValue(d.getFormatValueAsString());
					}
				}
			});
		}
		return btnNumericFactOptions;
	}

	private DlgNumericFactOptions getDialogForNumericFactOptions() {
		if (dlgNumericFactOptions==null) {
			dlgNumericFactOptions=new DlgNumericFactOptions(this);
		}
		return dlgNumericFactOptions;
	}

	/**
	 * This method initializes btnClose
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnClose() {
		if (btnClose == null) {
			btnClose = new JButton();
			btnClose.setText("Close");
			btnClose.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// Links live only in the center panel until Save copies them, so closing
					// without Save leaves the source without them.
					CSVMapConfigDialog.this.dispose();

				}
			});
		}
		return btnClose;
	}

	/**
	 * Fills the identifier tree from the engine's master mapper, appending under the existing root
	 * without clearing it, then reloads the model so the JTree shows the new nodes.
	 */
	public void setIdentifiers(MapEngine e) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) this
				.getJTreeRight().getModel().getRoot();
		try {
			// A MapConfigurationFileException is caught here, so the tree keeps any nodes added
			// before it and is still reloaded.
			processIterator(e.getMasterMapper().getChildrenFacts(), root);
		} catch (MapConfigurationFileException e1) {
		}
		((DefaultTreeModel) this.getJTreeRight().getModel()).reload();
	}

	/**
	 * This mirrors the fact hierarchy recursively. Each node holds the fact's map identifier,
	 * which setMap later compares against map values. A fact without one (a literal value, a
	 * tuple not named) gets no node; the facts in it go under its parent's node.
	 */
	private void processIterator(Iterator<MapperFact> i,
			DefaultMutableTreeNode node) {
		DefaultMutableTreeNode nodeCurrent;
		while (i.hasNext()) {
			MapperFact mf = i.next();
			if (mf.getMapIdentifier() == null) {
				processIterator(mf.getChildrenFacts(), node);
				continue;
			}
			nodeCurrent = new DefaultMutableTreeNode(mf.getMapIdentifier());
			node.add(nodeCurrent);
			processIterator(mf.getChildrenFacts(), nodeCurrent);
		}

	}

	/**
	 * Appends every label of every LabeledCSVParser in the array under the root, in array order
	 * then label order; elements of other types are skipped, and existing children stay since only
	 * setSource clears them.
	 */
	public void setColumNames(Object[] labelsLabeledCSVParser) {
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) this
				.getJTreeLeft().getModel().getRoot();
		for (Object o : labelsLabeledCSVParser) {
			if (o instanceof LabeledCSVParser) {
				LabeledCSVParser p = (LabeledCSVParser) o;
				try {
					// If getLabels throws IOException, that parser adds no nodes and the remaining
					// parsers are still read.
					for (String s : p.getLabels()) {
						node = new DefaultMutableTreeNode(s);
						root.add(node);
					}
				} catch (IOException e) {
				}
			}
		}
		((DefaultTreeModel) this.getJTreeLeft().getModel()).reload();
	}

	/**
	 * Empties both trees and reloads them, so they must be refilled before setMap can match
	 * anything; the center panel's links are not touched here, setMap clears them.
	 */
	public void setSource(CSVDataSource value) {
		source = value;
		((DefaultMutableTreeNode) this.getJTreeLeft().getModel().getRoot())
				.removeAllChildren();
		((DefaultMutableTreeNode) this.getJTreeRight().getModel().getRoot())
				.removeAllChildren();
		((DefaultTreeModel) this.getJTreeRight().getModel()).reload();
		((DefaultTreeModel) this.getJTreeLeft().getModel()).reload();
	}

	/**
	 * Rebuilds links from a map of column name to identifier: for {"Revenue" -> "rev"} it finds
	 * [root, "Revenue"] in the column tree and, say, [root, "income", "rev"] in the identifier
	 * tree, then records that pair.
	 */
	public void setMap(Map<String, String> values) {
		this.getJCenterPane().clearRelationships();
		// Links are cleared before the null check, so a null map leaves the panel empty.
		if (values == null) {
			return;
		}
		for (String s : values.keySet()) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) this
					.getJTreeLeft().getModel().getRoot();
			TreePath tp = findInTree(s, new TreePath(root));
			// A key with no matching column node, or a value with no matching identifier node,
			// skips that entry without error.
			if (tp == null) {

				continue;
			}
			String target = values.get(s);
			root = (DefaultMutableTreeNode) this.getJTreeRight().getModel()
					.getRoot();
			TreePath tpTarget = findInTree(target, new TreePath(root));
			if (tpTarget == null) {
				continue;
			}
			this.getJCenterPane().addRelationship(tp, tpTarget);
		}
	}

	/**
	 * Depth-first preorder search from the given path, its start node included; the first node
	 * whose user object equals s wins, so a duplicate name resolves to the earlier one in tree
	 * order.
	 */
	private TreePath findInTree(String s, TreePath tp) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
				.getLastPathComponent();

		if (node.getUserObject().equals(s)) {
			return tp;
		}
		// Children are visited in index order, and each recursive call extends the path by one
		// node, so a hit returns the full path from the start.
		int n = node.getChildCount();
		for (int i = 0; i < n; i++) {
			TreePath tpLocal = findInTree(s,
					tp.pathByAddingChild((DefaultMutableTreeNode) node
							.getChildAt(i)));
			if (tpLocal != null) {
				return tpLocal;
			}
		}
		return null;
	}

	/**
	 * Payload for a drag from the identifier tree; it carries the dragged TreePath and offers only
	 * the identifier flavor.
	 */
	private static class IdentifierTransferable implements Transferable {
		private TreePath transferableObject = null;
		private static DataFlavor[] ar = new DataFlavor[] { IDENTIFIERDATAFLAVORINSTANCE };

		public IdentifierTransferable(TreePath object) {
			transferableObject = object;
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			// Identity check against the shared instance; any other flavor object, even an equal
			// one, is refused with UnsupportedFlavorException.
			if (flavor == IDENTIFIERDATAFLAVORINSTANCE) {
				return transferableObject;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return ar;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return IDENTIFIERDATAFLAVORINSTANCE.equals(flavor);
		}

	}

	/**
	 * Same as IdentifierTransferable but for drags from the column tree, offering only the column
	 * flavor.
	 */
	private static class CSVTransferable implements Transferable {
		private TreePath transferableObject = null;
		private static DataFlavor[] ar = new DataFlavor[] { CSVDATAFLAVORINSTANCE };

		public CSVTransferable(TreePath object) {
			transferableObject = object;
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			if (flavor == CSVDATAFLAVORINSTANCE) {
				return transferableObject;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return ar;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return CSVDATAFLAVORINSTANCE.equals(flavor);
		}
	}

	/**
	 * Delegates unchanged to DefaultTreeCellRenderer, so both trees render their cells the default
	 * way.
	 */
	private static class BottomLineCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = -3191985154354768191L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);
		}
	}
}
