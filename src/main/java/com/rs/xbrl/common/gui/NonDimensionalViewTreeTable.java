/*
 * Shows an instance document's facts as a tree table: the tree column lists concept rows and the
 * other columns hold fact cells supplied by an InstanceTableTreeModel built in the constructor.
 * The constructor installs the renderers, the cell editor resolver, single-cell selection and the
 * listeners. Choosing a concept in the tree column passes its element definition to the concepts
 * panel and the DTS panel from the data provider. A popup trigger on a cell opens that row node's
 * context menu, and one on a header offers to hide that column's period. While an edit is
 * starting, the model is detached from instance explorer events.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.DefaultUnitProviderInterface;
import com.ihr.xbrl.dts.InstanceExplorerAbstract;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.JTreeTable;
import com.rs.xbrl.instance.ItemFactRowTreeNode;
import com.rs.xbrl.instance.ItemInTupleFactRowTreeNode;
import com.rs.xbrl.instance.TupleFactRowTreeNode;
import com.rs.xbrl.instance.XBRLConceptCellRenderer;
import com.rs.xbrl.instance.XBRLFactUse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This table shows the facts
 */
public class NonDimensionalViewTreeTable  extends JTreeTable implements HasInstanceDocumentPane {

	private static final long serialVersionUID = 7410295935186428949L;

	/**
	 * Instance log
	 */
	private static final Logger log = Logger.getLogger(NonDimensionalViewTreeTable.class);

	/**
	 * Document pane this table belongs to; isEditable and the focus policy ask it for state.
	 */
	private InstanceDocumentPane panel;

	/**
	 * Supplies the concepts and DTS panels, the negated-label setting, and the optional validation
	 * and error-handling interfaces.
	 */
	private InstancePaneDataProvider dataProvider;
	
	/**
	 * The main model of the table
	 */
	private InstanceTableTreeModel model;

	/**
	 * Creates the table for the given pane and data providers
	 */
	@SuppressWarnings("unchecked")
	public NonDimensionalViewTreeTable(final InstanceDocumentPane panel, final NonDimensionalViewPanel viewPanel, 
			final InstancePaneDataProvider dataProvider, final DimensionsPaneDataProvider dimensionssDataProvider, 
			HasUnitConverter converter, final DefaultUnitProviderInterface uPIntf, final HasDateOptions options) { 

		// The model must exist before the superclass builds the tree, so it is created inline here
		// and read back from the table on the next line.
		super(new InstanceTableTreeModel(panel, viewPanel, dataProvider, dimensionssDataProvider, uPIntf));

		model = (InstanceTableTreeModel) getTreeTableModel();
		
		this.panel = panel;
		this.dataProvider = dataProvider;
		
		setBackground(Color.white);

		setAutoCreateColumnsFromModel(true);
		
		getTree().setRootVisible(false);
		getTree().setShowsRootHandles(false);
		getTree().setCellRenderer(new PresentationNodeRenderer());
		getTree().setSelectionModel(null);
		getTree().setEditable(false);

		// default renderer
		XBRLConceptCellRenderer renderer = new XBRLConceptCellRenderer(converter, panel, viewPanel);
		setDefaultRenderer(XBRLFactUse.class, renderer);

		// edit cell resolver
		InstancePaneDataProvider d = getInstancePaneDataProvider();
		// The data provider may optionally implement validation or error handling; a capability it
		// lacks reaches the resolver as null.
		HasXBRLValidation d1 = d instanceof HasXBRLValidation ? (HasXBRLValidation) d : null;
		HasErrorsHandler d2 = d instanceof HasErrorsHandler ? (HasErrorsHandler) d : null;
		setCellEditorResolver(new ConceptCellEditorResolver(this, d1, d2, this, viewPanel, converter, options));

		//used for keyboard focus
		setFocusCycleRoot(true);
		
		// column selection
		setSelectionModel(new TableSelectionModel());
		// Rows and columns both get a single-selection model that tracks its own lead index, and
		// row selection is off, so a click selects one cell rather than a whole row.
		getColumnModel().setSelectionModel(new TableSelectionModel());
		setRowSelectionAllowed(false);
		
		// mouse listener on table
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				Point p = new Point(e.getX(), e.getY());

				int selectedColumn = columnAtPoint(p);

				// Only the tree column (model column 0 in view position 0) syncs the side panels;
				// clicks on fact cells are left to the editor.
				if (selectedColumn == 0) {
					TreePath tp = getTree().getPathForLocation(e.getX(), e.getY());
					if (tp != null) {
						Object node = tp.getLastPathComponent();
						if (node instanceof DefaultMutableTreeNode) {
							node = ((DefaultMutableTreeNode)node).getUserObject();
							// Only nodes whose user object is an XBRLTreeNode can be synced; any
							// other node ends the handler with no effect.
							if (!(node instanceof XBRLTreeNode)) {
								return;
							}
						} else {
							return;
						}
						
						// Assumes every XBRLTreeNode here wraps an XMLElementDefinition; either
						// side panel may be absent, so each is checked for null.
						XMLElementDefinition ed = (XMLElementDefinition) ((XBRLTreeNode)node).getNode();
						
						ConceptDataPanelInterface conceptsPanel = getInstancePaneDataProvider().getConceptsPanel();
						if (conceptsPanel != null) {
							conceptsPanel.setItem(ed);
						}
						ConceptResourceInstanceListInterface dtsPanel = getInstancePaneDataProvider().getDTSPanel();
						if (dtsPanel != null) {
							dtsPanel.selectElement(ed, false);
						}
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			private void maybeShowPopup(final MouseEvent e) {	
				// Called from both press and release because platforms differ on which of the two
				// is the popup trigger; no menu appears when the table is disabled or the document
				// is read-only.
				if (e.isPopupTrigger() && NonDimensionalViewTreeTable.this.isEnabled() && isEditable()) {
					Point p = new Point(e.getX(), e.getY());

					int selectedColumn = columnAtPoint(p);
					int rows = NonDimensionalViewTreeTable.this.rowAtPoint(p);

					if (selectedColumn < 0 || rows < 0) { // invalid
						return;
					}

					String cn = NonDimensionalViewTreeTable.this.getColumnName(selectedColumn);
					// Finds the view index of the column by looking up the header name, so
					// column names must be unique.
					int col = NonDimensionalViewTreeTable.this.convertColumnIndexToView(NonDimensionalViewTreeTable.this.getColumn(cn).getModelIndex());

					int useRow = rows;
					// Guards against a point beyond the current rows or columns, for example when
					// the model shrank while the mouse was down.
					if (NonDimensionalViewTreeTable.this.getRowCount() <= useRow || NonDimensionalViewTreeTable.this.getColumnCount() <= col) {
						return;
					}

					// A pending edit is first committed with stopCellEditing; only if the editor
					// refuses (for example, invalid input) is it discarded, so the menu never acts
					// on a half-edited cell.
					cancelCellEditing();

					try {
						Object selectedValue = NonDimensionalViewTreeTable.this.getValueAt(useRow, col);
						
						// Each of the three fact-row node types supplies its own context menu; any
						// other cell value, including null, shows nothing.
						if (selectedValue instanceof TupleFactRowTreeNode) {
							TupleFactRowTreeNode usedTreeNode = ((TupleFactRowTreeNode) selectedValue);
							usedTreeNode.getContextsMenu().show(e.getComponent(), e.getX(), e.getY());
						} else if (selectedValue instanceof ItemInTupleFactRowTreeNode) {
							ItemInTupleFactRowTreeNode usedTreeNode = ((ItemInTupleFactRowTreeNode) selectedValue);
							usedTreeNode.getContextsMenu().show(e.getComponent(), e.getX(), e.getY());
						} else if (selectedValue instanceof ItemFactRowTreeNode) {
							ItemFactRowTreeNode usedTreeNode = ((ItemFactRowTreeNode) selectedValue);
							usedTreeNode.getContextsMenu().show(e.getComponent(), e.getX(), e.getY());
						}
					} catch (ArrayIndexOutOfBoundsException e1) {
						// An index that became stale between the bounds check and getValueAt is
						// logged instead of being passed to the event thread.
						log.error(e1);
					}
				}
			}

			private void cancelCellEditing() {
				CellEditor ce = NonDimensionalViewTreeTable.this.getCellEditor();
				if (ce != null) {
					if (!ce.stopCellEditing()) {
						ce.cancelCellEditing();
					}
				}
				
			}
		});
		
		
		// add header mouse listener to enable the context menu and pop up
		getTableHeader().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			private void maybeShowPopup(final MouseEvent e) {	
				if (e.isPopupTrigger() && NonDimensionalViewTreeTable.this.isEnabled()) {
					Point p = new Point(e.getX(), e.getY());

					int selectedColumn = getTableHeader().columnAtPoint(p);
					
					// Index 0 is the tree column and -1 means no column under the mouse, so only
					// fact columns get the hide menu.
					if (selectedColumn > 0) { // context menu for columns only
						
						cancelCellEditing();
						
						// The header gives a view index; converting it to a model index keeps the
						// right period after the user has moved columns.
						ColumnPeriod columnPeriod = ((InstanceTableTreeModel)getTree().getModel()).getColumnPeriod(convertColumnIndexToModel(selectedColumn));
						
						JPopupMenu popupMenu = new JPopupMenu();
						JMenuItem menuItem = new JMenuItem(Messages.getString("NonDimensionalViewTreeTable.hideColumn.text")); //$NON-NLS-1$
						popupMenu.add(menuItem);
						
						// The period is looked up when the menu opens and stored in the listener,
						// so the column hidden is the one clicked even if columns change before
						// the item is chosen.
						menuItem.addActionListener(new ActionListener() {
							
							public void actionPerformed(ActionEvent e) {
								((InstanceTableTreeModel)getTree().getModel()).addHideColumn(columnPeriod);
							}
						});
						
						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}

			private void cancelCellEditing() {
				CellEditor ce = NonDimensionalViewTreeTable.this.getCellEditor();
				if (ce != null) {
					if (!ce.stopCellEditing()) {
						ce.cancelCellEditing();
					}
				}
			}
		});
		
		
		getTree().addTreeSelectionListener(new TreeSelectionListener() {
			
			// Does the same panel sync as a click on the tree column, driven by the tree's new
			// lead selection path; a cleared selection (null path) is ignored.
			public void valueChanged(TreeSelectionEvent e) {
				TreePath tp = e.getNewLeadSelectionPath();
				if (tp == null) {
					return;
				}
				Object node = tp.getLastPathComponent();
				if (node instanceof DefaultMutableTreeNode) {
					node = ((DefaultMutableTreeNode)node).getUserObject();
					if (!(node instanceof XBRLTreeNode)) {
						return;
					}
				} else {
					return;
				}
				
				XMLElementDefinition ed = (XMLElementDefinition) ((XBRLTreeNode)node).getNode();
				
				ConceptDataPanelInterface conceptsPanel = getInstancePaneDataProvider().getConceptsPanel();
				if (conceptsPanel != null) {
					conceptsPanel.setItem(ed);
				}
				ConceptResourceInstanceListInterface dtsPanel = getInstancePaneDataProvider().getDTSPanel();
				if (dtsPanel != null) {
					dtsPanel.selectElement(ed, false);
				}
				
			}
		});
		
		
		// focus policy
		TableFocusPolicy.make(this, viewPanel, getInstanceDocumentPane().getViewComboBox());
		
		LockableCellTable.make(this);
	}
	
	
	/**
	 * Read by the cell popup handler; editing rights follow the owning document pane, not this
	 * table.
	 */
	public boolean isEditable() {
		return getInstanceDocumentPane().isEditable();
	}
	
	@Override
	public boolean editCellAt(int row, int column, EventObject event) {
		// the model does not listen to explorer events while the edit starts
		InstanceExplorerAbstract.removeInstanceExplorerListener(model);
		try {
			return super.editCellAt(row, column, event);
		} finally {
			InstanceExplorerAbstract.addInstanceExplorerListener(model);
		}
	}
	
	private InstancePaneDataProvider getInstancePaneDataProvider() {
		return dataProvider;
	}
	
	/* (non-Javadoc)
	 * @see com.rs.xbrl.common.gui.HasInstanceDocumentPane#getInstanceDocumentPane()
	 */
	public InstanceDocumentPane getInstanceDocumentPane() {
		return this.panel;
	}

	
	@SuppressWarnings("unchecked")
	public void setInstance(XBRLInstance instance) {
		if (instance == null) {
			XBRLConceptCellRenderer renderer = (XBRLConceptCellRenderer) getDefaultRenderer(XBRLFactUse.class);
			if (renderer != null) {
				renderer.clear();

			}
		}
	}

	
	/**
	 * Draws tree-column labels with the concept's icon, striped or selection colours, bold for
	 * net, total and abstract rows, and red for negated labels when the provider honours them.
	 */
	private class PresentationNodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 2701654502742080086L;
		
		private Font defaultFont = null;

		private PresentationNodeRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		    Color bg = null;
		    Color fg = null;
		    Icon icon = null;

	        if (sel) {
	        	bg = NonDimensionalViewTreeTable.this.getSelectionBackground();
	        	fg = NonDimensionalViewTreeTable.this.getSelectionForeground();
	        } else {
        		// Unselected rows alternate: even rows, such as 0 and 2, use the tree background,
        		// and odd rows, such as 1 and 3, use the look-and-feel's alternate table row
        		// colour.
        		bg = (row % 2 == 0 ? tree.getBackground() : UIManager.getColor("Table.alternateRowColor"));
            	fg = tree.getForeground();
	        }
			
		    boolean isNegated = false;
		    
		    int style = Font.PLAIN;
		    // Each node type supplies its own icon and flags, and the node is then swapped for its
		    // string so the superclass paints plain text.
		    if (value instanceof ItemFactRowTreeNode) {
		    	icon = IconsHandler.getIcon((XMLElementDefinition) ((XBRLTreeNode) ((ItemFactRowTreeNode) value).getUserObject()).getNode());
		    	
		    	isNegated = ((ItemFactRowTreeNode) value).isNegated();

		    	if (((ItemFactRowTreeNode) value).isNet() || ((ItemFactRowTreeNode) value).isTotal() || ((ItemFactRowTreeNode) value).isAbstract()) {
		    		style = Font.BOLD;
		    	}
		    	
		    	value = ((ItemFactRowTreeNode) value).toString();
		    } else {
			    if (value instanceof TupleFactRowTreeNode) {
			    	icon = IconsHandler.getIcon((XBRLTuple) ((XBRLTreeNode) ((TupleFactRowTreeNode) value).getUserObject()).getNode());
			    	
			    	isNegated = ((TupleFactRowTreeNode) value).isNegated();
			    	
			    	if (((TupleFactRowTreeNode) value).isNet() || ((TupleFactRowTreeNode) value).isTotal() || ((TupleFactRowTreeNode) value).isAbstract()) {
			    		style = Font.BOLD;
			    	}

			    	value = ((TupleFactRowTreeNode) value).toString();
			    } else {
				    if (value instanceof ItemInTupleFactRowTreeNode) {
				    	icon = IconsHandler.getIcon((XBRLItem) ((XBRLTreeNode) ((ItemInTupleFactRowTreeNode) value).getUserObject()).getNode());
				    	
				    	isNegated = ((ItemInTupleFactRowTreeNode) value).isNegated();
				    	
				    	if (((ItemInTupleFactRowTreeNode) value).isNet() || ((ItemInTupleFactRowTreeNode) value).isTotal() || ((ItemInTupleFactRowTreeNode) value).isAbstract()) {
				    		style = Font.BOLD;
				    	}

				    	value = ((ItemInTupleFactRowTreeNode) value).toString();
				    }
			    }
			}
		    
		    // Negation alone does not colour the label; the provider must also report that negated
		    // labels are honoured, and in that case red overrides even the selection foreground.
		    if (isNegated && NonDimensionalViewTreeTable.this.dataProvider.isNegatedLabelsHonored()) {
		    	fg = Color.RED;
		    }
		    
		    // The renderer is one reused component, so the font is reset on every call from the
		    // cached base font; otherwise a bold row would leave later plain rows bold.
		    if (style != Font.PLAIN) {
				if (getDefaultFont() != null) {
					setFont(getDefaultFont().deriveFont(Font.BOLD));
				}
			} else {
				if (getDefaultFont() != null) {
					setFont(getDefaultFont().deriveFont(Font.PLAIN));
				}
			}
		    
			// sel is passed as false so the superclass applies no selection styling of its own;
			// icon and colours chosen above are set afterwards because the superclass call
			// overwrites them.
			super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, hasFocus);
			
			setIcon(icon);
			setBackground(bg);
			setForeground(fg);
			
			return this;
		}

		/**
		 * Caches the first font the renderer reports, falling back to the look-and-feel label
		 * font, so each derived bold or plain font starts from the same base.
		 */
		private Font getDefaultFont() {
			if (defaultFont == null) {
				defaultFont = getFont();
				if (defaultFont == null) {
					defaultFont = UIManager.getFont("Label.font");
				}
			}
			return defaultFont;
		}
	}
	
	/**
	 * Single-selection model whose lead index is the first index last passed to
	 * setSelectionInterval, and 0 before any selection.
	 */
	private class TableSelectionModel extends DefaultListSelectionModel {

		private static final long serialVersionUID = -1644076097410837309L;
		
		int index = 0;

		public TableSelectionModel() {
			super();

			setSelectionMode(SINGLE_SELECTION);
		}

		@Override
		public int getLeadSelectionIndex() {
			return index;
		}

		@Override
		public void setSelectionInterval(int index0, int index1) {
			// Records the new lead before the superclass updates the selection and notifies
			// listeners, so a listener calling getLeadSelectionIndex already sees the new index.
			index = index0;
			super.setSelectionInterval(index0, index1);
		}
	}
}
