/*
 * Panel listing, for one concept, each label reached through concept-label relationships. Each
 * label gets one table row with its extended link role, label role, language and text. update
 * rebuilds the rows from the concept's container, and refresh reruns it for the element selected
 * in the provider's DTS panel. The table is built lazily inside a scroll pane that fills the
 * panel, its model is read-only, and a CopyCellValueToClipboardMouseAdapter is attached to it.
 * Printing is not offered.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.LabelLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLLabelResource;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class LabelsPane extends JPanel implements TabbedPane, LabelsPaneInterface {

	private static final long serialVersionUID = -7763865100504470208L;

	/**
	 * Passed to every role wrapper and asked for the selected element in refresh; it is transient,
	 * so it is not serialized with the panel.
	 */
	private transient PaneDataProvider p;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	
	public LabelsPane(PaneDataProvider dataProvider) {
		super();
		this.p = dataProvider;
		initialize();
	}

	@Override
	public Icon getIcon() {
		return GUIIcons.getIcon("Speechbubbles", 16, 16); //$NON-NLS-1$
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {
		// One cell stretched both ways with weight 1, so the scroll pane takes all the panel's
		// space.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.weightx = 1.0;
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollPane(), gridBagConstraints);
		this.setToolTipText(Messages.getString("LabelsPane.this.toolTipText")); //$NON-NLS-1$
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
	@SuppressWarnings("serial")
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(new LabelsTableModel());
			
			// Both role columns hold XBRLRoleTypeWrapper values and share this renderer.
			jTable.getColumnModel().getColumn(0).setCellRenderer(new XBRLRoleTypeTableCellRenderer());
			jTable.getColumnModel().getColumn(1).setCellRenderer(new XBRLRoleTypeTableCellRenderer());

			// Each entry sets the minimum width, ten times it as preferred and a hundred times it
			// as maximum; for example column 0 gets 15, 150 and 1500. The array length must match
			// the model's four columns.
			int[] preferredSize = new int[] {15, 20, 4, 60};
			for(int i = 0; i < preferredSize.length; i ++) {
				jTable.getColumnModel().getColumn(i).setMinWidth(preferredSize[i]);
				jTable.getColumnModel().getColumn(i).setPreferredWidth(preferredSize[i]*10);
				jTable.getColumnModel().getColumn(i).setMaxWidth(preferredSize[i]*100);
			}
			jTable.addMouseListener(new CopyCellValueToClipboardMouseAdapter(jTable));
		}
		return jTable;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void update(XMLElementDefinition concept) {
            ((LabelsTableModel) getJTable().getModel()).setRowCount(0);
            // Rows are cleared before the null check, so a null concept leaves an empty table.
            if(concept == null) {
                return;
            }
    
            //Get references to all labels
            XBRLArcroleType conceptLabelArcrole = concept.getContainer().getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/concept-label"); //$NON-NLS-1$
            // Walks each base role of the label linkbase type, and within each base follows the
            // concept's outgoing concept-label arcs.
            for(Iterator lbERs = concept.getContainer().getBaseRoles(LabelLinkbase.lbType); lbERs.hasNext();) {
                XBRLRoleType lbER = (XBRLRoleType) lbERs.next();
                // One wrapper is built per extended link role and shared by all rows found under
                // it.
                XBRLRoleTypeWrapper lbERWrapper = new XBRLRoleTypeWrapper(lbER, p);
                for(Iterator conceptLabels = concept.getFromRelationships(conceptLabelArcrole, concept.getContainer().getBase(LabelLinkbase.lbType, lbER)); conceptLabels.hasNext(); ) {
                    XBRLRelationship conceptLabel = (XBRLRelationship) conceptLabels.next();
                    XMLFragment toLabel = conceptLabel.getTo();
                    // Targets that are not label resources add no row.
                    if((Object) toLabel instanceof XBRLLabelResource) { //Should be the case
                        XBRLLabelResource label = (XBRLLabelResource) (Object) toLabel;
                        Vector<Object> row = new Vector<Object>(4);
                        row.add(lbERWrapper);
                        row.add(new XBRLRoleTypeWrapper(label.getRoleType(), p));
                        row.add(label.getLang());
                        row.add(label.getStringValue());
                        ((LabelsTableModel) getJTable().getModel()).addRow(row);
                    }
                }
            }
	}

	@Override
	public void refresh() {
		this.update(p.getDTSPanel().getSelectedElement());
	}

	@Override
	public boolean canPrint() {
		return false;
	}

	@Override
	public void print() {
	}

	@SuppressWarnings("rawtypes")
	private class LabelsTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -4724575036631839898L;

		/**
		 * Column count, names and classes come from these arrays instead of DefaultTableModel's
		 * own identifiers, so both arrays must keep the same length.
		 */
		private final String[] columns = { 
				Messages.getString("LabelsPane.ExtendedLinkColumnHeader"), //$NON-NLS-1$
				Messages.getString("LabelsPane.RoleColumnHeader"), //$NON-NLS-1$
				Messages.getString("LabelsPane.LangColumnHeader"), //$NON-NLS-1$
				Messages.getString("LabelsPane.LabelColumnHeader") }; //$NON-NLS-1$

		private final Class[] columnTypes = {XBRLRoleTypeWrapper.class, XBRLRoleTypeWrapper.class, String.class, String.class};
		
		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnTypes[columnIndex];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		    return false;
		}
	}
}
