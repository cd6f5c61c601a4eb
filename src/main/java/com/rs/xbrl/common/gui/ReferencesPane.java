/*
 * Shows the references attached to a taxonomy element as a four-column table: reference-linkbase
 * roles, the roles of the reference resources under each role, and one row per reference part with
 * its value. update fills the table from the element, and refresh fills it again from the element
 * selected in the DTS panel. A mouse-motion listener starts editing a value cell while the pointer
 * is over a ref:URI part and forwards pointer moves to its editor. Editing stops when the pointer
 * leaves that cell.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProviderBasic;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.ReferenceLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.xml.namespace.QName;

public class ReferencesPane extends JPanel implements TabbedPane {

	private static final long serialVersionUID = -2960155463180691263L;

	private JScrollPane jScrollPane = null;

	private JTable jTable = null;

	/**
	 * Marked transient, so serialization skips it; every update and refresh reads role wrappers
	 * and the current selection through it.
	 */
	private transient PaneDataProvider dataProvider;

	/**
	 * Qualified name of the URI reference part. Only value cells whose fragment has this node name
	 * are put into editing on hover.
	 */
	private static final QName refURIQName = new QName(
			"http://www.xbrl.org/2006/ref", "URI");

	public ReferencesPane(PaneDataProvider dataProvider) {
		super();
		this.dataProvider = dataProvider;
		initialize();
	}

	public Icon getIcon() {
		return GUIIcons.getIcon("ReferencesLinkbasePane", 16, 16);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.weightx = 1.0;
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollPane(), gridBagConstraints5);
		this.setToolTipText(Messages.getString("ReferencesPane.this.toolTipText")); //$NON-NLS-1$
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		// The model is set before the renderers because the column model builds its columns from
		// the table model, and getColumn(3) needs all four to exist.
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(new ReferencesTableModel());
			jTable.getColumnModel().getColumn(0).setCellRenderer(
					new XBRLRoleTypeTableCellRenderer());
			jTable.getColumnModel().getColumn(1).setCellRenderer(
					new XBRLRoleTypeTableCellRenderer());
			jTable.getColumnModel().getColumn(2).setCellRenderer(
					new QNameTableCellRenderer());
			jTable.getColumnModel().getColumn(3).setCellRenderer(
					new XMLFragmentCellRenderer());
			jTable.getColumnModel().getColumn(3).setCellEditor(
					new XMLFragmentCellEditor());
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setColumnSelectionAllowed(false);

			jTable.addMouseMotionListener(new MouseMotionListener() {
				// Hover state: the editor, the fragment and the editor component of the cell being
				// edited, all reset together by resetEditor.
				private TableCellEditor lastEditor = null;

				private XMLFragment lastFragment = null;

				private Component lastEditorComponent = null;

				public void mouseDragged(MouseEvent e) {
				}

				public void mouseMoved(MouseEvent e) {
					int column = getJTable().columnAtPoint(e.getPoint());
					if (column == 3) {
						final int row = getJTable().rowAtPoint(e.getPoint());
						final Object v = getJTable().getValueAt(row, column);
						if (v instanceof XMLFragment) {
							XMLFragment f = (XMLFragment) v;
							// Fragments are compared by identity, so the first move onto a
							// fragment starts editing and later moves over the same one are only
							// forwarded.
							if (lastFragment != f) {
								lastFragment = f;
								if (refURIQName.equals(f.getNodeName())) {
									// editCellAt succeeds only for column 3, the single editable
									// column in the model. The event is then re-sourced and
									// dispatched so the editor component receives the move as its
									// own.
									if (getJTable().editCellAt(row, column, e)) {
										lastEditorComponent = getJTable()
												.getEditorComponent();
										e.setSource(lastEditorComponent);
										lastEditorComponent.dispatchEvent(e);
										lastEditor = getJTable()
												.getCellEditor();
									}
								} else {
									resetEditor();
								}
							} else {
								if (lastEditorComponent != null) {
									e.setSource(lastEditorComponent);
									lastEditorComponent.dispatchEvent(e);
								}
							}
						} else {
							resetEditor();
						}
					} else {
						resetEditor();
					}
				}

				// Cancels any edit started on hover and clears all three fields, so the next
				// hovered fragment counts as new.
				private void resetEditor() {
					if (lastEditor != null) {
						lastEditor.cancelCellEditing();
						lastEditor = null;
					}
					if (lastEditorComponent != null) {
						lastEditorComponent = null;
					}
					if (lastFragment != null) {
						lastFragment = null;
					}
				}
			});
		}
		return jTable;
	}

	/**
	 * Clearing comes first, so a null element leaves an empty table. Row layout: one row per base
	 * role (column 0). Under it, one row per reference resource linked by concept-reference arcs
	 * in that base (column 1). Then one row per child part of the resource: column 2 holds the
	 * part name or its first label, and column 3 holds the part fragment. One role with one
	 * resource of two parts gives 1 + 1 + 2 = 4 rows.
	 */
	public void update(XMLElementDefinition contextElement) {
		((ReferencesTableModel) getJTable().getModel()).setRowCount(0);
		if (contextElement == null) {
			return;
		}

		final XBRLArcroleType conceptReferenceArcroleType = contextElement
				.getContainer().getStaticArcroleTypeByURI(
						"http://www.xbrl.org/2003/arcrole/concept-reference"); //$NON-NLS-1$

		final Iterator<XBRLRoleType> rolesIterator = contextElement
				.getContainer().getBaseRoles(ReferenceLinkbase.lbType);
		// One array is reused for every row; DefaultTableModel.addRow turns the array into a new
		// row vector, so later writes to the array leave earlier rows unchanged.
		Object[] row = new Object[4];
		while (rolesIterator.hasNext()) {
			XBRLRoleType r = rolesIterator.next();
			row[0] = new XBRLRoleTypeWrapper(r, dataProvider);
			row[1] = null;
			row[2] = null;
			row[3] = null;
			((ReferencesTableModel) getJTable().getModel()).addRow(row);
			final Iterator<XBRLRelationship> iterator = contextElement
					.getFromRelationships(
							conceptReferenceArcroleType,
							contextElement.getContainer().getBase(
									ReferenceLinkbase.lbType, r));
			while (iterator.hasNext()) {
				final XMLFragment to = iterator.next().getTo();
				// Arc targets that are not XBRL resources add no rows.
				if (to instanceof XBRLResource) {
					final XBRLResource xlinkResource = (XBRLResource) to;
					row[0] = null;
					row[1] = new XBRLRoleTypeWrapper(xlinkResource.getRoleType(), dataProvider);
					row[2] = null;
					row[3] = null;
					((ReferencesTableModel) getJTable().getModel()).addRow(row);
					// Cleared so the part rows under a resource don't repeat its role.
					row[1] = null;
					final Iterator<XMLFragment> referencesIterator = xlinkResource
							.getElements();
					while (referencesIterator.hasNext()) {
						final XMLFragment reference = referencesIterator
								.next();
						row[2] = null;
						row[3] = null;
						if (reference != null) {
							row[2] = reference.getNodeName();

							// If the part name is also a concept in the same container, the
							// concept's first label replaces the bare name in column 2.
							XMLElementDefinition c = contextElement
									.getContainer().getConcept(
											reference.getNodeName());
							if (c != null) {
								Collection<String> labels = LabelsProviderBasic
										.getLabels(c);
								if (!labels.isEmpty()) {
									row[2] = labels.iterator().next();
								}
							}
							row[3] = reference;
						}
						((ReferencesTableModel) getJTable().getModel())
								.addRow(row);
					}
				}
			}
		}
	}

	@Override
	public void refresh() {
		update(dataProvider.getDTSPanel().getSelectedElement());
	}

	private class ReferencesTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -4724575036631839898L;

		/**
		 * Four headers; getColumnCount derives the column count from this array, and columnTypes
		 * must stay the same length.
		 */
		private final String[] columns = {
				Messages.getString("ReferencesPant.ExtendedLinkColumnHeader"),
				Messages.getString("ReferencesPant.RoleColumnHeader"),
				Messages.getString("ReferencesPant.PartColumnHeader"),
				Messages.getString("ReferencesPant.ValueColumnHeader") };

		private final Class<?>[] columnTypes = { XBRLRoleTypeWrapper.class,
				XBRLRoleTypeWrapper.class, String.class, String.class };

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public Class<?> getColumnClass(int columnIndex) {
			return columnTypes[columnIndex];
		}

		public boolean isCellEditable(int row, int column) {
			return column == 3;
		}
	}

	@Override
	public boolean canPrint() {
		return false;
	}

	@Override
	public void print() {
		
	}
}
