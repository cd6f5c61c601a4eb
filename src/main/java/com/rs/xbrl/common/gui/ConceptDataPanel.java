/*
 * Shows the properties of a selected taxonomy element or linkbase resource as a two-column
 * name/value table inside a scroll pane. setItem and setResource stop any running edit and pass
 * the object to ItemTableModel.update, which rebuilds the row list, records which row holds the
 * namespace and fires a data-change event. The namespace value cell is the only editable cell.
 * ConceptDataCellRenderer draws it and NamespaceCellWithButtonCellEditor edits it, both backed by
 * the one NamespaceCellWithEditigButton from getNSB, and a mouse listener starts that edit when
 * the pointer hovers over the cell. A right-click popup copies a row's value to the system
 * clipboard.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XBRLAttribute;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLExtendedLink;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.URITools;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.xml.namespace.QName;

public class ConceptDataPanel extends JScrollPane implements ConceptDataPanelInterface {
	
	private static final long serialVersionUID = -7631835181583527485L;
	private JTable jTable = null;
	/**
	 * Passed to the namespace button component, and to XBRLRoleTypeWrapper when a resource's role
	 * text is built.
	 */
	private transient PaneDataProvider provider;
	/**
	 * Created lazily by getNSB and shared by the renderer and the cell editor, so both show the
	 * same component.
	 */
	private NamespaceCellWithEditigButton nsb = null;

	public ConceptDataPanel(PaneDataProvider provider) {
		super();
		this.provider = provider;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setViewportView(getJTable());
	}
	
	/**
	 * Stopping an active edit first keeps the editor from outliving the rows it was opened on,
	 * because update replaces every row; the stop goes through setValueAt, which discards the
	 * value.
	 */
	public void setItem(XMLElementDefinition item) {
		JTable table = getJTable();
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		((ItemTableModel)getJTable().getModel()).update(item);
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// Anonymous subclass that adds tooltips, a namespace-row editor and viewport-height
			// tracking.
			jTable = new JTable() {
				
				private static final long serialVersionUID = -7632835181583527385L;

				@Override
			    public String getToolTipText(MouseEvent event) {
			        String tip = null;
			        Point p = event.getPoint();
			        int row = rowAtPoint(p);
			        int col = columnAtPoint(p);

			        if (row >= 0 && col >= 0 && row <= getRowCount() && col <= getColumnCount()) {
			        	String s = (String)getValueAt(row, col);
			            if ((s != null) && (s.trim().length() == 0)) {
			            	return null;
			            } else {
			            	return s;
			            }
			        }
			        
			        return tip;
			    }
				
				// One editor instance, reused for every edit of the namespace cell.
				private NamespaceCellWithButtonCellEditor ce = 
						new NamespaceCellWithButtonCellEditor(getNSB());
				
				@Override
				public TableCellEditor getCellEditor(int row, int column) {
					int modelRow = convertRowIndexToModel(row);
					ItemTableModel model = (ItemTableModel)getModel();
					if (model.isNamespaceRow(modelRow)) {
						return ce;
					} else {
						return super.getCellEditor(row, column);
					}
				}
				
				// Stretch the table to fill the viewport when it is shorter than the viewport.
				@Override
				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height);
					}
					return false;
				}
			};
			
			// Column 1 is the value column, and only it gets the custom renderer, so the name
			// column keeps the default look.
			jTable.setModel(new ItemTableModel());
			TableColumn column = jTable.getColumnModel().getColumn(1);
			
			column.setCellRenderer(new ConceptDataCellRenderer(getNSB()));
			
			// One adapter handles both the popup menu and hover-driven editing; it is added below
			// as both mouse and mouse-motion listener so that mouseMoved reaches it.
			MouseAdapter ma = new MouseAdapter() {
				
				// Model row under the last popup trigger, read later by the Copy action.
				private int selectedRow = -1;
				
				@Override
				public void mousePressed(MouseEvent e) {
					showPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					showPopup(e);
				}

				private void showPopup(MouseEvent e) {
					if (e.isPopupTrigger()) {
						int row = jTable.rowAtPoint(e.getPoint());
						selectedRow = jTable.convertRowIndexToModel(row);
						if (selectedRow < 0) {
							return;
						}
						JPopupMenu menu = createPopupMenu(e);
						menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}

				private JPopupMenu createPopupMenu(MouseEvent e) {
					JPopupMenu menu = new JPopupMenu();

					JMenuItem itmCopy = new JMenuItem(new AbstractAction(
							Messages.getString("ConceptDataPanel.Copy")) { //$NON-NLS-1$

						private static final long serialVersionUID = 5093096223657677273L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// Copies column 1, the value, of the remembered row as plain text.
							try {
								Clipboard clipboard = Toolkit.getDefaultToolkit()
										.getSystemClipboard();
								String selectedValue = jTable.getValueAt(selectedRow, 1).toString();
								StringSelection stringSelection = new StringSelection(selectedValue);
								clipboard.setContents(stringSelection, null);
							} catch (HeadlessException he) {
								// Nothing to do.
							} catch (IllegalStateException ise) {
								// Nothing to do.
							}
						}
					});
					menu.add(itmCopy);

					return menu;
				}
				
				@Override
				public void mouseExited(MouseEvent arg0) {
					maybeEnableEditing(arg0, false);
				}

				@Override
				public void mouseEntered(MouseEvent arg0) {
					maybeEnableEditing(arg0, true);
				}

				@Override
				public void mouseMoved(MouseEvent arg0) {
					maybeEnableEditing(arg0, true);
				}

				// Keeps the namespace cell in edit mode while the pointer is over it, so its
				// button can be clicked directly. Leaving the table with the pointer off every
				// cell stops the edit. Moving onto the namespace value cell stops any edit
				// elsewhere and starts one there. The comparison with the current editing cell
				// keeps the editor from restarting on every mouse move inside the same cell.
				private void maybeEnableEditing(MouseEvent e, boolean editable) {
					Point p = e.getPoint();
					int row = getJTable().rowAtPoint(p);
					if (!editable && (row < 0 || getJTable().columnAtPoint(p) < 0)) {
						if (getJTable().isEditing()) {
							getJTable().getCellEditor().stopCellEditing();
						}
						return;
					}
					int modelRow = getJTable().convertRowIndexToModel(row);
					ItemTableModel model = (ItemTableModel) getJTable().getModel();
					if (model.isNamespaceRow(modelRow)) {
						int col = getJTable().columnAtPoint(p);
						// Only the value column of the namespace row can be edited; the name
						// column is ignored.
						if (getJTable().convertColumnIndexToModel(col) != 1) {
							return;
						}
						
						int oldCol = getJTable().getEditingColumn();
						int oldRow = getJTable().getEditingRow();
						if (oldCol != col || oldRow != row) {
							if (getJTable().isEditing()) {
								getJTable().getCellEditor().stopCellEditing();
							}
							if (editable) {
								getJTable().editCellAt(row, col);
							}
						}
					}
				}
			};
			jTable.addMouseMotionListener(ma);
			jTable.addMouseListener(ma);
			
		}
		return jTable;
	}

	/**
	 * Creates the shared namespace component on first use.
	 */
	private NamespaceCellWithEditigButton getNSB() {
		if (nsb == null) {
			nsb = new NamespaceCellWithEditigButton(provider);
		}
		return nsb;
	}
	
	/**
	 * Same edit-stop step as setItem, done before loading a resource.
	 */
	public void setResource(XBRLResource res) {
		JTable table = getJTable();
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		((ItemTableModel)getJTable().getModel()).update(res);
		
	}
	
	/**
	 * Draws the namespace row with the shared button component and every other cell with the
	 * default label; the text comes from the cell value and the background from the default
	 * renderer, so selection colours carry over.
	 */
	private static class ConceptDataCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -7631835181583527385L;
		
		private NamespaceCellWithEditigButton nsb = null;

		public ConceptDataCellRenderer( NamespaceCellWithEditigButton nsb) {
			this.nsb = nsb;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			ItemTableModel model = (ItemTableModel) table.getModel();
			if (model.isNamespaceRow(row)) {
				nsb.setText((String)value);
				nsb.setColor1(rendererComponent.getBackground());
				return nsb;
			} else {
				return rendererComponent;
			}
		}

	}

	/**
	 * Row list built by update; namespaceRow is the index of the namespace row within it, or -1
	 * when there is none.
	 */
	private class ItemTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 2980187598478423302L;
		private transient List<RowContent> content = new LinkedList<>();
		private int namespaceRow = -1;
		
		private final String[] columnNames = { 
				Messages.getString("ConceptDataPanel.ItemTableModel.column.attribute"), //$NON-NLS-1$ 
				Messages.getString("ConceptDataPanel.ItemTableModel.column.value") }; //$NON-NLS-1$
		private final Class<?>[] columnTypes = new Class[] { 
				String.class, String.class };

		public ItemTableModel() {
			// Starts with no rows, since update(null) only clears the list and fires the change
			// event.
			update(null);
		}
		
		/**
		 * Rebuilds all rows from item. For an element the rows run: XML element, XBRL element (yes
		 * only for XBRLItem or XBRLTuple), name, id, optional type, substitution group, period
		 * type and balance for items only, abstract, nillable, namespace, and optional taxonomy
		 * URL. So for an XBRLItem with a type the namespace row lands at index 10, and without a
		 * type at 9. For a resource the namespace row is always index 3. In either case every
		 * attribute of item is appended last.
		 */
		public void update(XMLFragment item) {
			content.clear();
			namespaceRow = -1;
			if (item != null) {
				if (item instanceof XMLElementDefinition) {
					content.add(new RowContent(Messages.getString("ConceptDataPanel.XMLElement"), Messages.getString("ConceptDataPanel.yes")));
					boolean isXBRLElement = true;
					if (!(item instanceof XBRLItem) && !(item instanceof XBRLTuple)) {
						isXBRLElement = false;
					}
					content.add(new RowContent(Messages.getString("ConceptDataPanel.XBRLElement"),
							isXBRLElement ? Messages.getString("ConceptDataPanel.yes") : Messages.getString("ConceptDataPanel.no")
									));
					XMLElementDefinition elem = (XMLElementDefinition) item;
					content.add(new RowContent(Messages.getString("ConceptDataPanel.elementName"), elem.getName())); //$NON-NLS-1$
					String id = elem.getId();
					if (id != null) {
						content.add(new RowContent(Messages.getString("ConceptDataPanel.id"), id)); //$NON-NLS-1$
					} else {
						content.add(new RowContent(Messages.getString("ConceptDataPanel.id"), Messages.getString("ConceptDataPanel.undefined"))); //$NON-NLS-1$
					}
					
					// The resolved type definition's name wins, and the raw type attribute is the
					// fallback when no definition is resolved; the row is left out when neither
					// exists.
					QName type = null;
					XBRLXSDTypeDefinition typeDef = elem.getType();
					if (typeDef != null) {
						type = typeDef.getName();
					} else {
						type = item.getAttributeQNameValue(XMLElementDefinition.type);
					}
					if (type != null) {
						content.add(new RowContent(Messages.getString("ConceptDataPanel.type"), qnameToString(type))); //$NON-NLS-1$
					}
					QName substitutionGroup = elem.getSubstitutionGroup();
					content.add(
							new RowContent(Messages.getString("ConceptDataPanel.substitutionGroup"), substitutionGroup != null ? qnameToString(substitutionGroup) : Messages.getString("ConceptDataPanel.undefined"))); //$NON-NLS-1$
					if (item instanceof XBRLItem) {
						content.add(new RowContent(
								Messages.getString("ConceptDataPanel.periodType"), 
								XBRLItem.PeriodType.getPeriodType(((XBRLItem)elem).getPeriodType()))); //$NON-NLS-1$
						content.add(new RowContent(
								Messages.getString("ConceptDataPanel.balance"), 
								XBRLItem.BalanceType.getBalance(((XBRLItem)elem).getBalance()))); //$NON-NLS-1$
						
					}
					content.add(new RowContent(Messages.getString("ConceptDataPanel.abstract"), elem.isAbstract() ? //$NON-NLS-1$
							Messages.getString("ConceptDataPanel.yes") : Messages.getString("ConceptDataPanel.no"))); //$NON-NLS-1$ //$NON-NLS-2$
					content.add(new RowContent(Messages.getString("ConceptDataPanel.nillable"), elem.getNillable() ? //$NON-NLS-1$
							Messages.getString("ConceptDataPanel.yes") : Messages.getString("ConceptDataPanel.no"))); //$NON-NLS-1$ //$NON-NLS-2$

					// Recorded before the add so that it equals the new row's index.
					namespaceRow = content.size();
					content.add(new RowContent(Messages.getString("ConceptDataPanel.namespace"), elem.getQName()
							.getNamespaceURI())); //$NON-NLS-1$
					XBRLTaxonomy parent = (elem).getParentDocument();
					if (parent != null) {
						java.net.URI url = parent.getDocumentURI();
						if (url != null) {
							content.add(new RowContent(Messages.getString("ConceptDataPanel.taxonomyURL"), //$NON-NLS-1$
									URITools.URItoFileString(url.toString())));
						}
					}
				} else if (item instanceof XBRLResource) {
					XBRLResource res = (XBRLResource) item;
					content.add(
							new RowContent(Messages.getString("ConceptDataPanel.XMLElement"), Messages.getString("ConceptDataPanel.no")));
					content.add(
							new RowContent(Messages.getString("ConceptDataPanel.XBRLElement"), Messages.getString("ConceptDataPanel.no")));
					content.add(
							new RowContent(Messages.getString("ConceptDataPanel.resource"), Messages.getString("ConceptDataPanel.yes")));
					namespaceRow = content.size();
					content.add(new RowContent(Messages.getString("ConceptDataPanel.namespace"), //$NON-NLS-1$
							res.getNodeName().getNamespaceURI()));
					content.add(new RowContent(Messages.getString("ConceptDataPanel.resourceName"), //$NON-NLS-1$
							qnameToString(res.getNodeName())));
					if (res.getId() != null) {
						content.add(new RowContent(Messages.getString("ConceptDataPanel.id"), res.getId())); //$NON-NLS-1$
					} else {
						content.add(new RowContent(Messages.getString("ConceptDataPanel.id"), Messages.getString("ConceptDataPanel.undefined"))); //$NON-NLS-1$
					}
					XBRLExtendedLink link = res.getParentXBRL();
					if (link != null) {
						XBRLRoleType rt = link.getRoleType();
						if (rt != null && rt.getRoleAndArcroleURI() != null) {
							content.add(new RowContent(Messages.getString("ConceptDataPanel.extendedLinkRole"), //$NON-NLS-1$
									rt.getRoleAndArcroleURI()));
						}
						XBRLDocument doc = link.getParentDocument();
						if (doc != null) {
							java.net.URI url = doc.getDocumentURI();
							if (url != null) {
								content.add(new RowContent(Messages.getString("ConceptDataPanel.documentURL"), //$NON-NLS-1$
										URITools.URItoFileString(url.toString())));
							}
						}
					}
					XBRLRoleType rt = res.getRoleType();
					if (rt != null) {
						// The wrapper builds the displayed role text from the role type and the
						// provider.
						XBRLRoleTypeWrapper roleTypeWrapper = new XBRLRoleTypeWrapper(rt, provider);
						content.add(new RowContent(Messages.getString("ConceptDataPanel.role"), //$NON-NLS-1$
								roleTypeWrapper.getRepresentativeText()));
					}
				}
				
				Iterator<?> iter = item.getAttributes();
				while (iter.hasNext()) {
					XBRLAttribute att = (XBRLAttribute) iter.next();
					content.add(new RowContent(qnameToString(att.getNodeName()), att.getStringValue()));
				}
			}
			
			fireTableDataChanged();
		}
		
		/**
		 * Joins prefix and local part: prefix xbrli with local part monetaryItemType gives
		 * xbrli:monetaryItemType, and an empty prefix yields just the local part.
		 */
		private String qnameToString(QName qname) {
			StringBuilder sb = new StringBuilder();
			String prefix = qname.getPrefix();
			if (!prefix.isEmpty()) {
				sb.append(prefix);
				sb.append(":");
			}
			sb.append(qname.getLocalPart());
			return sb.toString();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// content can be null while the DefaultTableModel constructor runs, because it calls
			// overridden methods before this class's field initializers have run.
			if (content == null) {
				return 0;
			}
			return content.size();
		}

		public RowContent getRow(int index) {
			return content.get(index);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnTypes[columnIndex];
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return content.get(rowIndex).getName();
			} else {
				return content.get(rowIndex).getValue();
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Values are read-only.
		}

		public boolean isNamespaceRow(int row) {
			return row == namespaceRow;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return isNamespaceRow(row) && col == 1;
		}
	}

	/**
	 * Name/value pair for one table row, set only by the constructor.
	 */
	private static class RowContent {
		private String name;
		private String value;

		public RowContent(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

	}
}
