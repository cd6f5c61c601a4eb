/*
 * Lets the user edit the explicit dimension members of one segment or scenario container in a
 * modeless dialog. The right table lists the valid dimension combinations of the primary item
 * found for the element passed to update. Picking a row there copies its dimension values into the
 * left table of dimension and value pairs, which Add and Delete also edit. setDimensionsContainer
 * loads the left table from a container, and it walks the primary item's hypercubes when update
 * has found one, so update should run first. On OK, getDimensionsContainer rewrites the
 * container's explicit members from the left table, and the result goes to every registered
 * ContainerChangeListener before the dialog hides.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLScenario;
import com.ihr.xbrl.om.instance.XBRLSegment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTCombinationItemExplicit;
import com.ihr.xbrl.om.xdt.XDTCombinationItemHead;
import com.ihr.xbrl.om.xdt.XDTCombinationItemImplicit;
import com.ihr.xbrl.om.xdt.XDTDimensionUse;
import com.ihr.xbrl.om.xdt.XDTDimensionalPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTHypercubeUse;
import com.ihr.xbrl.om.xdt.XDTInfosetConsumer;
import com.ihr.xbrl.om.xdt.XDTPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.om.xdt.XDTValidCombinationSet;
import com.rs.lic.LicenseVerificationException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.xml.namespace.QName;

import net.sf.saxon.value.QNameValue;

public class DlgEditDimensions extends JDialog {


	private static final long serialVersionUID = 7868601332114015032L;

    
    
 	/**
 	 * Primary item for the element last given to update. It is null when there is no element, when
 	 * the element is not dimensional, or when the infoset lookup threw a license exception;
 	 * setDimensionsContainer picks how it reads a container from this.
 	 */
 	private transient XDTDimensionalPrimaryItem xdpi = null;
 	
 	/**
 	 * Listeners told of the edited container when OK is pressed; sendEvent iterates over a copy of
 	 * this list.
 	 */
 	private transient List<ContainerChangeListener> listeners = new LinkedList<ContainerChangeListener>();


	/**
	 * Source of the DTS, the XDT infoset, the selected element and the parent frame for message
	 * boxes.
	 */
	private transient DimensionsPaneDataProvider p;
    
    
	private JTable jTableContentView = null;

	private JScrollPane jScrollPane = null;

	private JLabel jLabel1 = null;

	private JPanel mainPanel = null;

	private JPanel jPanel2 = null;


	private JButton btnOk = null;

	private JButton btnCancel = null;
	private JSplitPane jSplitPane2 = null;
	private JScrollPane jScrollPane3 = null;
	

	private JTable jEditContentTable = null;
	
	private QNameConceptTableCellRenderer qNameConceptRenderer;
	  

	private JPanel jPanel5 = null;

	private JPanel jPanel6 = null;

	private JButton btnAdd = null;

	private JButton btnDel = null;
	
    /**
     * Container being edited. getDimensionsContainer creates it on demand and rewrites it in
     * place, so the same object is handed out on every call until setDimensionsContainer replaces
     * it.
     */
    private XBRLDimensionsContainer container = null;

    /**
     * 3 for a segment and 4 for a scenario. The initial 0 makes getDimensionsContainer return null
     * until setDimensionsContainer gives a type or a container.
     */
    private int containerType = 0;
	private Component horizontalGlue;
	private Component horizontalGlue1;

	/**
	 * Reloads the combinations table from the element now selected in the DTS panel.
	 */
	public void refresh() {
		this.update(p.getDTSPanel().getSelectedElement());
	}
	
	
	/**
	 * Rebuilds the right table for one element. Every row and every view column is removed first,
	 * so a null or non-dimensional element leaves the table empty rather than showing the previous
	 * concept.
	 */
	public void update(XMLElementDefinition element) {
		
		if (element != null)
			try {
				// A license failure is handled the same as a non-dimensional concept, not
				// reported.
				xdpi = p.getXDTInfoset().getPrimaryItem(element.getQName());
			} catch (LicenseVerificationException e) {
				xdpi = null;			
			}
		else xdpi = null;
		
		
		DimensionTableModel t = (DimensionTableModel)getJTableContentView().getModel();
		
		t.setRowCount(0);

		
		int numC = getJTableContentView().getColumnCount();
		for (int i=0;i<numC;i++) {
			// Column 0 is taken on each pass because every removal shifts the remaining columns
			// left, so numC passes empty the column model.
			TableColumn c = getJTableContentView().getColumnModel().getColumn(0);
			getJTableContentView().removeColumn(c);
		}
			
		
		
		if (xdpi == null) return;		
		Collection<XDTValidCombinationSet> c = null;
		// 4 = scenario, 3 = segment
		if (containerType == 4)
			c = xdpi.getScenarioCombinations();
		else c = xdpi.getSegmentCombinations();
		
		// An empty set of combinations only shows an error message and leaves the table without
		// columns.
		if (c.isEmpty()) {
			JOptionPane.showMessageDialog(p.getFrameForDialogs(), "Internal error: Concept is dimensional but has no valid combinations in scenario. At least one MUST exist", "Internal error", JOptionPane.ERROR_MESSAGE);
		} else {
			t.processCombinations(c,getJTableContentView());
		}
		
		
		getJTableContentView().setRowSelectionAllowed(true);
		getJTableContentView().setColumnSelectionAllowed(false);


	}
	
	/**
	 * Each constructor creates the QName renderer before initialize, because building the tables
	 * installs that renderer and would otherwise install null. All three make the dialog modeless.
	 */
	public DlgEditDimensions(Window p, DimensionsPaneDataProvider pn) {
		super(p,ModalityType.MODELESS);
		this.p = pn;
		qNameConceptRenderer = new QNameConceptTableCellRenderer(pn.getDTS());
		initialize();
		setLocation(ExceptionDialog.relativePosition(p));
	}
	
	public DlgEditDimensions(java.awt.Frame p, DimensionsPaneDataProvider pn) {
		super(p, false);
		this.p = pn;
		qNameConceptRenderer = new QNameConceptTableCellRenderer(pn.getDTS());
		initialize();
		setLocation(ExceptionDialog.relativePosition(p));
	}
		

	public DlgEditDimensions(java.awt.Dialog p, DimensionsPaneDataProvider pn) {
		super(p, false);
		this.p = pn;
		qNameConceptRenderer = new QNameConceptTableCellRenderer(this.p.getDTS());
		initialize();
		setLocation(ExceptionDialog.relativePosition(p));
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        // Fixed starting size of 580 by 278 pixels; the layout below fills it.
        this.setSize(580, 278);
        this.setContentPane(getMainPanel());
        this.setTitle(Messages.getString("EditDimensions.this.title")); //$NON-NLS-1$
	}


	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		// Label on the first row, the split pane on row 1 taking all spare space, and the
		// OK/Cancel bar on row 2 stretched only horizontally.
		if (mainPanel == null) {
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(0, 5, 5, 5);
			c.fill = GridBagConstraints.BOTH;
			c.gridy = 1;
			// GridBagLayout adds ipady to the component's minimum height, so this negative value
			// lowers the height the layout asks for the split pane.
			c.ipady = -331;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.gridx = 0;
			GridBagConstraints c2 = new GridBagConstraints();
			c2.anchor = GridBagConstraints.WEST;
			c2.gridx = -1;
			c2.gridy = -1;
			c2.insets = new Insets(5,5,5,5);
			GridBagConstraints c1 = new GridBagConstraints();
			c1.insets = new Insets(0, 5, 5, 5);
			c1.gridx = 0;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.weightx = 1.0;
			c1.gridy = 2;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getJLabel1(), c2);
			mainPanel.add(getJSplitPane2(), c);
			mainPanel.add(getJPanel2(), c1);
		}
		return mainPanel;
	}

	/**
	 * This method initializes jLabel1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("DlgEditDimensions.Label")+":"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return jLabel1;
	}
	

	/**
	 * This method initializes jTableContentView	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableContentView() {
		if (jTableContentView == null) {
			jTableContentView = new JTable();
			// Columns are managed by DimensionTableModel.processCombinations, which adds one
			// TableColumn per dimension; auto-creation would rebuild them from the model and drop
			// those columns.
			jTableContentView.setAutoCreateColumnsFromModel(false);
			jTableContentView.setModel(this.new DimensionTableModel());
			jTableContentView.setToolTipText("Click on a combination to transfer all properties to the new fact item");
			// Columns from index 2 report QName as their class, so this renderer draws the
			// dimension values while Mode and Sign use the default String renderer.
			jTableContentView.setDefaultRenderer(QName.class, qNameConceptRenderer);
			jTableContentView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTableContentView.getSelectionModel().addListSelectionListener(new ListSelectionListener() {


				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Copies the chosen combination into the edit table once the selection
					// settles; a cleared selection (row -1) does nothing.
					if (!e.getValueIsAdjusting()) {
						int row = getJTableContentView().getSelectedRow();
						if (row < 0) return;
						
						int numC = getJTableContentView().getColumnCount();
						// Starts at 2 to skip the Mode and Sign columns; each later column's
						// identifier is its dimension QName.
						for (int i=2;i<numC;i++) {
							Object dim = getJTableContentView().getValueAt(row, i);
							Object dimName = getJTableContentView().getColumnModel().getColumn(i).getIdentifier();
							DimensionsEditTableModel pt = (DimensionsEditTableModel)getJEditContentTable().getModel();
							int irow = pt.findRow(dimName);
							// A dimension not yet in the edit table is added only if this
							// combination gives it a value.
							if (irow < 0) {
								if (dim != null) {
									Vector<Object> v = pt.prepareRowDataVector(dimName,dim);
									pt.addRow(v);
								}								
							} else {
								// For a row that exists, a null cell removes it through the
								// model's setValueAt override. For example, if D1 is already
								// listed and the chosen combination has no value for D1, D1 leaves
								// the edit table.
								pt.setValueAt(dim, irow, 1);
							}
						}
					}
				}
			});
				
		}
			
		return jTableContentView;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableContentView());
		}
		return jScrollPane;
	}
	/**
	 * Same as update; an XBRLItem is passed as its element definition.
	 */
	public void setItem(XBRLItem item) {
		this.update(item);
		
	}
	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			GridBagLayout gbl_jPanel2 = new GridBagLayout();
			// Column 0 takes the glue and spare width; columns 1 and 2 hold OK and Cancel.
			gbl_jPanel2.columnWidths = new int[]{151, 66, 66, 0};
			gbl_jPanel2.rowHeights = new int[]{27, 0};
			gbl_jPanel2.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_jPanel2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			jPanel2.setLayout(gbl_jPanel2);
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			gbc_horizontalGlue.weightx = 1.0;
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = 0;
			gbc_horizontalGlue.gridy = 0;
			jPanel2.add(getHorizontalGlue(), gbc_horizontalGlue);
			GridBagConstraints gbc_horizontalGlue1 = new GridBagConstraints();
			gbc_horizontalGlue1.weightx = 1.0;
			gbc_horizontalGlue1.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue1.gridx = 0;
			gbc_horizontalGlue1.gridy = 0;
			jPanel2.add(getHorizontalGlue1(), gbc_horizontalGlue1);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.anchor = GridBagConstraints.NORTH;
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 1;
			gbc_btnOk.gridy = 0;
			jPanel2.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.anchor = GridBagConstraints.NORTH;
			gbc_btnCancel.gridx = 2;
			gbc_btnCancel.gridy = 0;
			jPanel2.add(getBtnCancel(), gbc_btnCancel);
		}
		return jPanel2;
	}



	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("OK"); //$NON-NLS-1$
			// Cancel is built first here so OK can copy its preferred size and both buttons get
			// the same width.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The container is rebuilt from the edit table at this point and may be null
					// when no container or valid type was set.
					sendEvent(new ContainerEvent(getDimensionsContainer(), containerType));
					setVisible(false);
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("EditDimensions.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}
	/**
	 * This method initializes jSplitPane2	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane2() {
		if (jSplitPane2 == null) {
			jSplitPane2 = new JSplitPane();
			// Spare width is shared evenly between the edit panel on the left and the combinations
			// table on the right.
			jSplitPane2.setResizeWeight(0.5);
			jSplitPane2.setOneTouchExpandable(true);
			jSplitPane2.setRightComponent(getJScrollPane());
			jSplitPane2.setLeftComponent(getJPanel5());
			jSplitPane2.setDividerLocation(0.5);
		}
		return jSplitPane2;
	}


	/**
	 * This method initializes jScrollPane3	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private Component getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView(getJEditContentTable());
		}
		return jScrollPane3;
	}


	/**
	 * This method initializes jEditContentTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJEditContentTable() {
		if (jEditContentTable == null) {
			jEditContentTable = new JTable();
			jEditContentTable.setModel(new DimensionsEditTableModel());
			// Both the dimension and the value columns hold QNames, so both use the concept
			// renderer.
			jEditContentTable.getColumnModel().getColumn(0).setCellRenderer(qNameConceptRenderer);
			jEditContentTable.getColumnModel().getColumn(1).setCellRenderer(qNameConceptRenderer);
			jEditContentTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						int row = getJEditContentTable().getSelectedRow();
						// Delete is enabled only while an edit row is selected.
						getBtnDel().setEnabled(row >= 0);
					}					
				}
			});
		}
		return jEditContentTable;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			
			// gridy is left relative, so the Add/Delete bar sits below the scroll pane; only the
			// scroll pane gets vertical weight.
			GridBagConstraints gbc_jPanel6 = new GridBagConstraints();
			gbc_jPanel6.gridx = 0;
			gbc_jPanel6.insets = new Insets(3, 0, 1, 0);
			gbc_jPanel6.fill = GridBagConstraints.HORIZONTAL;
			
			GridBagConstraints gbc_jScrollPane3 = new GridBagConstraints();
			gbc_jScrollPane3.fill = GridBagConstraints.BOTH;
			gbc_jScrollPane3.weighty = 1.0;
			gbc_jScrollPane3.weightx = 1.0;
			jPanel5 = new JPanel();
			jPanel5.setLayout(new GridBagLayout());
			jPanel5.add(getJScrollPane3(), gbc_jScrollPane3);
			jPanel5.add(getJPanel6(), gbc_jPanel6);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		if (jPanel6 == null) {
			GridBagConstraints gbc_btnDel = new GridBagConstraints();
			gbc_btnDel.insets = new Insets(0, 3, 0, 3);
			// Add sits at column 0, and Delete, with relative placement, follows to its right.
			GridBagConstraints gbc_btnAdd = new GridBagConstraints();
			gbc_btnAdd.insets = new Insets(0, 3, 0, 3);
			gbc_btnAdd.gridy = 0;
			gbc_btnAdd.gridx = 0;
			jPanel6 = new JPanel();
			jPanel6.setLayout(new GridBagLayout());
			jPanel6.add(getBtnAdd(), gbc_btnAdd);
			jPanel6.add(getBtnDel(), gbc_btnDel);
		}
		return jPanel6;
	}

	/**
	 * This method initializes btnAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnAdd() {
		if (btnAdd == null) {
			btnAdd = new JButton();
			btnAdd.setText(Messages.getString("EditDimensions.btnAdd.text")); //$NON-NLS-1$
			btnAdd.addActionListener(new java.awt.event.ActionListener() {
				// Child dialog kept by this listener, made on the first click and reused
				// afterwards.
				DlgEditExplicitDimension dimDlg = null;
				public void actionPerformed(java.awt.event.ActionEvent e) {
				
				   DlgEditExplicitDimension dlg = getDlgEditExplicitDimension();
				   
				   // 3 = segment, 4 = scenario
				   try {
					XDTInfosetConsumer consumer = getPaneDataProvider().getXDTInfoset();					
					
					// getDimensionsContainer also rebuilds the container from the edit table and
					// may create it; a null result fails instanceof, and 4 is then passed.
					dlg.setPrimaryItem(xdpi, consumer, getDimensionsContainer() instanceof XBRLSegment ? 3 : 4);
				   } catch (LicenseVerificationException ex) {
					   // The child dialog still opens without an infoset when the license check
					   // fails.
					   dlg.setPrimaryItem(xdpi, null, getDimensionsContainer() instanceof XBRLSegment ? 3 : 4);
				   }
					dlg.setVisible(true);
					
				
					// Only a status of 0 is applied; the pair then replaces the value of an
					// existing row for that dimension or adds a row.
					if (dlg.getStatus() == 0) {

						QName dim = dlg.getDimensionName();
						QName val = dlg.getDimensionValue();
							
								
						Vector<QName> r = new Vector<QName>();

						r.add(dim);
						r.add(val);
			
						DimensionsEditTableModel pt = (DimensionsEditTableModel)getJEditContentTable().getModel();
						
						int i= pt.findRow(dim);
						if (i < 0)
							pt.addRow(r);
						else pt.setValueAt(val, i, 1);
						
					
					}
					
				}
				
				
				private DlgEditExplicitDimension getDlgEditExplicitDimension() {
					if (dimDlg == null) {
						this.dimDlg = new DlgEditExplicitDimension(DlgEditDimensions.this,getPaneDataProvider().getDTS());						
					}
					return dimDlg;
				}
			});
		}
		return btnAdd;
	}


	private DimensionsPaneDataProvider getPaneDataProvider() {
		return this.p;
	}


	/**
	 * This method initializes btnDel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDel() {
		if (btnDel == null) {
			btnDel = new JButton();
			btnDel.setText(Messages.getString("EditDimensions.btnDel.text")); //$NON-NLS-1$
			btnDel.setEnabled(false);
			// Delete takes Add's preferred size so the two buttons match.
			btnDel.setPreferredSize(getBtnAdd().getPreferredSize());
			btnDel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int row = getJEditContentTable().getSelectedRow();
					if (row < 0) return;
					
					DimensionsEditTableModel pt = (DimensionsEditTableModel)getJEditContentTable().getModel();
					pt.removeRow(row);
					
				}
			});
		}
		return btnDel;
	}

	/**
	 * Left table: column 0 holds the dimension QName and column 1 its member QName, with at most
	 * one row per dimension kept by findRow checks before each add.
	 */
	private static class DimensionsEditTableModel extends javax.swing.table.DefaultTableModel {
		
		private static final long serialVersionUID = -7729564149325077325L;

		/**
		 * Header names are read from Messages once, when the class loads.
		 */
		private static final String[] columns = new String[]{Messages.getString("DlgEditDimensions.Property"),Messages.getString("DlgEditDimensions.Value")};

		protected DimensionsEditTableModel() {
			super(columns, 0);
		}

		/**
		 * Linear search of column 0 by equals; returns -1 when the dimension is not listed.
		 */
		public int findRow(Object columnName) {
			int rc = getRowCount();
			for (int i=0; i<rc; i++) {
				Object value = getValueAt(i, 0);
				if (value != null && value.equals(columnName)) return i;
			}
			return -1;
		}

		public Vector<Object> prepareRowDataVector(Object dim, Object val) {
				Vector<Object> a = new Vector<Object>(2);
				a.add(0,dim);
				a.add(1,val);
				return a;
		}
		
		// Setting a null value removes the whole row
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Callers rely on this to drop a dimension by storing null, so no row with a null
			// value is left by these paths.
			if (aValue == null)
				super.removeRow(rowIndex);
			else super.setValueAt(aValue,rowIndex,columnIndex); 
		}
		
	}
	
	
	
	
	/**
	 * Loads the edit table from a container. A non-null container sets the type from its own
	 * class, so the containerType argument counts only when container is null.
	 */
	public void setDimensionsContainer(
			XBRLDimensionsContainer container, int containerType) {
		
		this.container = container;
		
		if (container == null) 
			this.containerType = containerType;
		else {
			if (container instanceof XBRLSegment) this.containerType = 3;
			else this.containerType = 4;
		}
	
		
		
		
		DimensionsEditTableModel pt = (DimensionsEditTableModel)getJEditContentTable().getModel();		
		// The table is cleared even for a null container, so a new empty container starts with no
		// rows.
		pt.setRowCount(0);
		
		
		if (container == null) return;
		
		
		// Without a primary item, every explicit member element is read straight from the
		// container's children; a repeated dimension keeps the last value read.
		if (xdpi == null) {
			Iterator<XMLFragment> i = container.getElements();
			while (i.hasNext()) {
				XMLFragment f = i.next();
				if (f.getNodeName().equals(XDTProcessor.explicitMemberContainerQName)) {
					QName dim = f.getAttributeQNameValue(XDTProcessor.dimensionQName);
					QName val = f.getQNameValue();
					int rc = pt.findRow(dim);
					if (rc < 0) {
						Vector<Object> r=pt.prepareRowDataVector(dim, val);
						pt.addRow(r);
					} else pt.setValueAt(val, rc, 1);							
				}
			}
		} else {
			// With a primary item, only dimensions reached through its hypercubes in each base are
			// read. A dimension found in several hypercubes gets a single row holding the last
			// non-null value.
			XDTPrimaryItem pi = xdpi.getPrimaryItem();
			Iterator<DTSBase> iterb = pi.getBases();
			while (iterb.hasNext()) {
				DTSBase b = iterb.next();
				Iterator<XDTHypercubeUse> hu = pi.getHypercubes(b);
				while (hu.hasNext()) {
					// for each hypercube
					XDTHypercubeUse currentHc = hu.next();
					Iterator<XDTDimensionUse> du = currentHc.getDimensions();
					while (du.hasNext()) {
						XDTDimensionUse currentDu = du.next();
						QName dim = currentDu.getDimension().getItem().getQName();
						QName val = currentDu.getExplicitMemberValue(container);
			
						if (val != null) {
							int rc = pt.findRow(dim);
							if (rc < 0) {
								Vector<Object> r=pt.prepareRowDataVector(dim, val);
								pt.addRow(r);
							} else pt.setValueAt(val, rc, 1);							
						}
										
					}					
				}
							
			}
			
		}
		
	}


	/**
	 * With no container, an empty one is made by containerType: 4 makes a scenario, 3 a segment.
	 * Any other type, such as the initial 0, returns null. The container's children are then
	 * rebuilt from the edit table, one explicit member per row, and rows with a null value are
	 * skipped; members that are not explicit stay.
	 */
	public XBRLDimensionsContainer getDimensionsContainer() {
		// Both types create the container through the DTS, and it is kept for later calls.
		if (container == null && containerType == 4) {
			container = XBRLScenario.make(this.p.getDTS());
		} else if (container == null && containerType == 3) {
			container = XBRLSegment.make(p.getDTS());
		}
		if (container == null) return container;
		
		// The table holds the explicit members only: the other members (typed) are kept.
		List<XMLFragment> kept = new LinkedList<XMLFragment>();
		for (Iterator<XMLFragment> i = container.getElements(); i.hasNext();) {
			XMLFragment f = i.next();
			if (!f.getNodeName().equals(XDTProcessor.explicitMemberContainerQName)) kept.add(f);
		}
		// The kept non-explicit children are added back first, so they come before the rebuilt
		// explicit members.
		container.resetElements();
		for (XMLFragment f : kept) container.addChild(f);
		DimensionsEditTableModel pt = (DimensionsEditTableModel)getJEditContentTable().getModel();
		int rc = pt.getRowCount();
		for (int i=0;i <rc; i++) {
			QName dim = (QName)pt.getValueAt(i, 0);
			QName val = (QName)pt.getValueAt(i, 1);
			if (val != null) {
				XMLFragment f = new XMLFragment(this.p.getDTS());
				f.setNodeName(XDTProcessor.explicitMemberContainerQName);
				// The attribute is added by its local part only, with the dimension QName as its
				// value.
				f.addAttribute(XDTProcessor.dimensionQName.getLocalPart(), dim);
				// The member is stored as a Saxon QNameValue built from the QName's prefix,
				// namespace and local part.
				f.setValue(new QNameValue(val.getPrefix(),val.getNamespaceURI(),val.getLocalPart()));
				container.addChild(f);				
			}
		}
		return container;
	}


	public void setLabel(String string) {
		this.getJLabel1().setText(string);
		
	}


	public void addContainerChangeListener(ContainerChangeListener l) {
		listeners.add(l);
		
	}


	public void removeContainerChangeListener(ContainerChangeListener l) {
		this.listeners.remove(l);
	}


	private void sendEvent(ContainerEvent event) {
		// Iterates over a copy, so a listener that adds or removes listeners in its callback does
		// not disturb the loop; the callback runs in the loop's update clause and the body is
		// empty.
		for (Iterator<ContainerChangeListener> i = new Vector<ContainerChangeListener>(listeners).iterator(); 
		i.hasNext(); i.next().containerChanged(event));
		
	}
	/**
	 * Right table model, non-static so DimensionColumn can reach the data provider for header
	 * text. Each row is one valid combination set: its mode, its sign, then one cell per
	 * dimension, null when that set does not use the dimension.
	 */
	private class DimensionTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 5434084160441806022L;

		private ModeColumn modeCol = this.new ModeColumn();
		private SignColumn signCol = this.new SignColumn();
		
		@Override
        public Class<?> getColumnClass(int columnIndex) {
         // Columns 0 and 1 are Mode and Sign; every later column holds dimension values as QNames.
         return ((columnIndex == 0 || columnIndex == 1) ? String.class :
        	 javax.xml.namespace.QName.class); 
        }


		@Override
        public boolean isCellEditable (int r, int c) {
        	// Combinations are read-only; the user picks a row to copy rather than editing here.
        	return false;
        }


		public void processCombinations(
				Collection<XDTValidCombinationSet> c,
				JTable table) {
			setNumRows(0);
			// Maps each dimension QName to the view column made for it, so each dimension gets one
			// column across all sets.
			Map<QName,Integer> dimIndex = new HashMap<QName,Integer>();
			
			// First delete all columns
			int numCol = table.getColumnCount();
			for (int i=0;i<numCol;i++)
				table.removeColumn(table.getColumnModel().getColumn(0));
			
			table.addColumn(modeCol);
			// The column sets no identifier, so TableColumn falls back to its header value for the
			// model column's name.
			addColumn(modeCol.getIdentifier());
			table.addColumn(signCol);
			addColumn(signCol.getIdentifier());
					
			Iterator<XDTValidCombinationSet> i = c.iterator();
			while (i.hasNext()) {
				XDTValidCombinationSet vcs = i.next();
				Iterator<XDTCombinationItemHead> cI = vcs.iterator();
				
				
				
				// A set without combination items still gets a row holding only its mode and sign.
				if (!cI.hasNext()) {
					// no dimensions at all
					
					addRow (new Object [] {vcs.isClosed() ? "closed" : "open", vcs.getSign() == 1 ? "+" : "-"});
					continue;
				}
				
				Vector<Object> newRow = new Vector<Object>();
				newRow.add(vcs.isClosed() ? "closed" : "open");
				// A sign of 1 shows as "+"; any other value shows as "-".
				newRow.add(vcs.getSign() == 1 ? "+" : "-");
				while (cI.hasNext()) {
					XDTCombinationItemHead cItem = cI.next();
					Integer idx = dimIndex.get(cItem.getDimensionName());
					if (idx == null) {
						DimensionColumn dc = this.new DimensionColumn(cItem.getDimensionName());
						// The model index equals the view position the column is about to take, so
						// view index i maps to row slot i. For example, with Mode and Sign
						// present, dimension D1 becomes column 2 and the next new dimension column
						// 3.
						dc.setModelIndex(table.getColumnCount());
						table.addColumn(dc);
						addColumn(dc.getIdentifier());
						idx = table.getColumnCount()-1;
						dimIndex.put(cItem.getDimensionName(), idx);
					}
					
					if (cItem instanceof XDTCombinationItemExplicit) {
						XDTCombinationItemExplicit ci = (XDTCombinationItemExplicit)cItem;
						// Pads the row with nulls up to the dimension's slot. If D1 is at 2 and D2
						// at 3, a set using only D2 gives the row mode, sign, null, then D2's
						// value.
						newRow.setSize(Math.max(newRow.size(), idx+1));
						newRow.set(idx.intValue(), ci.getValue());
					} else if (cItem instanceof XDTCombinationItemImplicit) {
						XDTCombinationItemImplicit ci = (XDTCombinationItemImplicit)cItem;
						
						newRow.setSize(Math.max(newRow.size(), idx+1));
						// For an implicit item, the cell holds the QName of the item's element.
						newRow.set(idx.intValue(), ci.getElement().getQName());						
					}
					
				}
				
				// A row shorter than the column count is padded with nulls by DefaultTableModel.
				addRow(newRow);
			}
			
		}
		private class ModeColumn extends TableColumn {

			private static final long serialVersionUID = -3310100291827199232L;

			private ModeColumn() {
				// Model index 0 matches the mode slot in every row.
				super(0);
				
			}

			/* (non-Javadoc)
			 * @see javax.swing.table.TableColumn#getHeaderValue()
			 */
			public Object getHeaderValue() {
				return "Model";
			}
			
			
		}
		private class SignColumn extends TableColumn {

			private static final long serialVersionUID = -8456275839146197954L;

			private SignColumn() {
				// Model index 1 matches the sign slot in every row.
				super(1);
				
			}

			/* (non-Javadoc)
			 * @see javax.swing.table.TableColumn#getHeaderValue()
			 */
			public Object getHeaderValue() {
				return "Sign";
			}
			
			
		}
		private class DimensionColumn extends TableColumn {
			
			private static final long serialVersionUID = 577371031652408472L;

			/**
			 * Dimension this column shows; it is also the column's identifier, which the selection
			 * listener uses to find the row in the edit table.
			 */
			private QName name;

			public DimensionColumn(QName name) {
				this.name = name;
			}
						
			



			/* (non-Javadoc)
			 * @see java.lang.Object#hashCode()
			 */
			@Override
			public int hashCode() {
				// Equality and hashing use only the dimension QName.
				return name.hashCode();
			}





			/* (non-Javadoc)
			 * @see java.lang.Object#equals(java.lang.Object)
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)	return true;
				if (obj instanceof DimensionColumn) {
					DimensionColumn dc = (DimensionColumn)obj;
					return name.equals(dc.name);
				}
				return false;
			}





			/* (non-Javadoc)
			 * @see javax.swing.table.TableColumn#getHeaderValue()
			 */
			public Object getHeaderValue() {
				// Header text is built from the DTS for the dimension QName.
				return QNameConceptToString.qnameToString(p.getDTS(), name);
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableColumn#getIdentifier()
			 */
			public Object getIdentifier() {
				return name;
			}
			
		}
	}

	/**
	 * Glue created once and reused, like the other lazily built parts.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	private Component getHorizontalGlue1() {
		if (horizontalGlue1 == null) {
			horizontalGlue1 = Box.createHorizontalGlue();
		}
		return horizontalGlue1;
	}
   
}
