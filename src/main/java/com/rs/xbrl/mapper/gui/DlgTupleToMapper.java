/*
 * Modal dialog that lets the user pick a tuple from the mapper's DTS and choose whether its child
 * columns come from the tuple's content model or from one of the presentation linkbase roles that
 * hold parent-child arcs from it. When the mapper has an Excel data source, it also shows an
 * editable preview table whose column 0 is the tuple's control cell and whose other columns are
 * the children, with rows for cell reference, context id, unit id and properties. Call
 * setRequiredComponents before setMapper, because filling the tuple combo uses the labels provider
 * and the combo selection triggers updateTable. After the dialog closes, the caller reads
 * getStatus and the array getters, which all skip column 0.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.instance.MapperContext;
import com.ihr.xbrl.mapper.instance.MapperPeriod;
import com.ihr.xbrl.mapper.source.ExcelDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLDimensionsContainer;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.taxonomy.XSDComposition;
import com.ihr.xbrl.om.taxonomy.XSDElementRef;
import com.ihr.xbrl.om.taxonomy.XSDParticle;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.IconsHandler;
import com.rs.xbrl.common.gui.LabelsProviderUI;
import com.rs.xbrl.common.gui.ListConcept;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.namespace.QName;

/**
 * Select a tuple and options...
 * OK or Cancel result
 * 
 */
public class DlgTupleToMapper extends JDialog {

	private static final long serialVersionUID = 6632010704122439140L;
	/**
	 * Values returned by getStatus after the modal dialog has closed.
	 */
	public static final int OK = 0;
	public static final int CANCEL = 1;
	/**
	 * Starts as CANCEL, and only the OK button sets OK, so closing the window any other way
	 * reports CANCEL.
	 */
	private int status = CANCEL;
	private javax.swing.JPanel pnlTuple = null;
	private javax.swing.JLabel lblSelectTuple = null;
	private javax.swing.JComboBox<ListConcept> cmbTuple = null;
	private javax.swing.JPanel pnlMethod = null;

	private javax.swing.JLabel lblSelectMethod = null;

	private javax.swing.JCheckBox chkUseContentModel = null;

	private javax.swing.JComboBox<XBRLRoleTypeWrapper> cmbPresLink = null;

	private javax.swing.JLabel lblSelectPresentationLinkbase = null;

	private javax.swing.JPanel pnlRows = null;

	private javax.swing.JLabel lblNumberOfRows = null;

	private javax.swing.JSpinner numberOfRows = null;

	private javax.swing.JPanel pnlBtn = null;

	private javax.swing.JButton btnCancel = null;

	private javax.swing.JButton btnOk = null;

	/**
	 * Supplies labels, colour settings and wrappers; it must be set through setRequiredComponents
	 * before setMapper fills the tuple combo.
	 */
	private PaneDataProvider paneDataProvider;
	private JScrollPane scrollPane;
	private JTable table;
	private JList<String> lstTableHeaders;
	/**
	 * Set by setMapper; updateTable reads its contexts and unit keys to prefill the context and
	 * unit rows.
	 */
	private Mapper masterMapper;
	private JLabel upLeft = null;
	/**
	 * Pixel width given to each row-header cell in the list beside the table.
	 */
	private static int rowHeadersWidth = 80;

	/**
	 * Passing true to the JDialog constructor makes the dialog modal, so showing it blocks the
	 * caller until OK or Cancel disposes it.
	 */
	public DlgTupleToMapper(java.awt.Frame owner) {
		super(owner, true);
		initialize();
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Must be called before setMapper, since setDTSContainer and the renderers dereference
	 * paneDataProvider.
	 */
	public void setRequiredComponents(PaneDataProvider paneDataProvider) {
		this.paneDataProvider = paneDataProvider;
	}

	/**
	 * Refills the tuple combo with every tuple declaration in the container, each wrapped with its
	 * label; a null container leaves the combo empty.
	 */
	@SuppressWarnings("unchecked")
	private void setDTSContainer(DTSContainer container) {
		DefaultComboBoxModel<ListConcept> model = (DefaultComboBoxModel<ListConcept>) getCmbTuple().getModel();
		// Removing the old entries fires a DESELECTED event, which also clears the
		// presentation-role combo through the tuple listener.
		model.removeAllElements();
		if (container != null) {
			Iterator<XBRLTuple> tuples = container.getTupleDeclarations();
			LabelsProviderUI labels = paneDataProvider.getLabelsProvider();
			while (tuples.hasNext()) {
				XBRLTuple tuple = tuples.next();
				model.addElement(new ListConcept(tuple, labels.getLabel(tuple), paneDataProvider));
			}
        }
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(590, 321);
		this.setTitle("Add tuple to mapper");
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.columnWeights = new double[] { 1.0 };
		// Only row 3, which holds the preview table, has weight, so extra dialog height goes to
		// the table.
		thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0 };
		this.getContentPane().setLayout(thisLayout);
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new java.awt.Insets(5, 5, 5, 0);
		gbc1.fill = java.awt.GridBagConstraints.BOTH;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		this.getContentPane().add(getPnlTuple(), gbc1);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.insets = new java.awt.Insets(0, 5, 5, 0);
		gbc2.fill = java.awt.GridBagConstraints.BOTH;
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		this.getContentPane().add(getPnlMethod(), gbc2);
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.insets = new java.awt.Insets(0, 5, 5, 0);
		gbc3.fill = java.awt.GridBagConstraints.BOTH;
		gbc3.gridx = 0;
		gbc3.gridy = 2;
		this.getContentPane().add(getPnlRows(), gbc3);
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.insets = new java.awt.Insets(0, 0, 5, 0);
		gbc5.fill = java.awt.GridBagConstraints.BOTH;
		gbc5.gridx = 0;
		gbc5.gridy = 3;
		this.getContentPane().add(getScrollPane(), gbc5);
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.insets = new java.awt.Insets(0, 5, 0, 0);
		gbc4.fill = java.awt.GridBagConstraints.BOTH;
		gbc4.gridx = 0;
		gbc4.gridy = 4;
		this.getContentPane().add(getPnlBtn(), gbc4);
	}

	/**
	 * This method initializes pnlTuple
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPnlTuple() {
		// Each component getter creates its component once on first call and returns the same
		// instance afterwards, so initialize and the listeners can call them in any order.
		if (pnlTuple == null) {
			pnlTuple = new javax.swing.JPanel();
			GridBagLayout gbl_pnlTuple = new GridBagLayout();
			gbl_pnlTuple.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlTuple.rowHeights = new int[] { 0, 0, 0 };
			gbl_pnlTuple.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			gbl_pnlTuple.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
			pnlTuple.setLayout(gbl_pnlTuple);
			GridBagConstraints gbc_lblSelectTuple = new GridBagConstraints();
			gbc_lblSelectTuple.insets = new Insets(0, 0, 0, 5);
			gbc_lblSelectTuple.anchor = GridBagConstraints.WEST;
			gbc_lblSelectTuple.gridx = 0;
			gbc_lblSelectTuple.gridy = 0;
			pnlTuple.add(getLblSelectTuple(), gbc_lblSelectTuple);
			GridBagConstraints gbc_cmbTuple = new GridBagConstraints();
			gbc_cmbTuple.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbTuple.gridx = 1;
			gbc_cmbTuple.gridy = 0;
			pnlTuple.add(getCmbTuple(), gbc_cmbTuple);
		}
		return pnlTuple;
	}

	/**
	 * This method initializes lblSelectTuple
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getLblSelectTuple() {
		if (lblSelectTuple == null) {
			lblSelectTuple = new javax.swing.JLabel();
			lblSelectTuple.setText("Select tuple:");

		}
		return lblSelectTuple;
	}

	/**
	 * This method initializes cmbTuple
	 * 
	 * @return javax.swing.JComboBox
	 */
	private javax.swing.JComboBox<ListConcept> getCmbTuple() {
		if (cmbTuple == null) {
			cmbTuple = new javax.swing.JComboBox<ListConcept>();
			cmbTuple.setRenderer(new TupleRenderer());
			// Keeps the presentation-role combo and the method checkbox consistent with the chosen
			// tuple. JComboBox fires DESELECTED for the old item before SELECTED for the new one,
			// so the role list is emptied before the new roles are added.
			cmbTuple.addItemListener(new java.awt.event.ItemListener() {
				@Override
				@SuppressWarnings("unchecked")
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					DefaultComboBoxModel<XBRLRoleTypeWrapper> model = (DefaultComboBoxModel<XBRLRoleTypeWrapper>) getCmbPresLink().getModel();
					// Adds one role entry for every presentation base role in which the tuple is
					// the source of at least one parent-child relationship.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						boolean hasParent = false;
						XMLElementDefinition el = ((ListConcept) cmbTuple.getSelectedItem()).getElement();
						DTSContainer c = el.getContainer();
						XBRLArcroleType parentChild = c.getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/parent-child");
						Iterator<XBRLRoleType> roles = c.getBaseRoles(PresentationLinkbase.lbType);
						while (roles.hasNext()) {
							XBRLRoleType role = roles.next();
							Iterator<XBRLRelationship> rels = el.getFromRelationships(parentChild, c.getBase(PresentationLinkbase.lbType, role));
							// Only whether at least one relationship exists matters here; the
							// relationships themselves are read later in updateTable.
							if (rels.hasNext()) {
								hasParent = true;
								// Adding the first element to an empty DefaultComboBoxModel
								// selects it, which fires the role combo's SELECTED listener and
								// so calls updateTable.
								model.addElement(new XBRLRoleTypeWrapper(role, 256, paneDataProvider));
							}
						}
						// The checkbox can only be turned off when a presentation role exists to
						// build the columns from instead.
						getChkUseContentModel().setEnabled(hasParent);
						// Without any presentation role, the content model is the only source, so
						// it is forced on and the table is rebuilt from it directly.
						if (!hasParent) {
							getChkUseContentModel().setSelected(true);
							getCmbPresLink().setEnabled(false);
							updateTable();
						}else if (!getChkUseContentModel().isSelected()) {
							getCmbPresLink().setEnabled(true);
						}
					}
					// Clearing the roles on deselection keeps roles from the previous tuple out of
					// the list for the next one.
					if (e.getStateChange() == ItemEvent.DESELECTED) {
						model.removeAllElements();
					}
				}
			});
		}
		return cmbTuple;
	}

	/**
	 * This method initializes pnlMethod
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPnlMethod() {
		if (pnlMethod == null) {
			pnlMethod = new javax.swing.JPanel();
			GridBagLayout gbl_pnlMethod = new GridBagLayout();
			gbl_pnlMethod.columnWidths = new int[] { 0, 0, 0, 0 };
			gbl_pnlMethod.rowHeights = new int[] { 0, 0, 0 };
			gbl_pnlMethod.columnWeights = new double[] { 0.0, 0.0, 1.0,
					Double.MIN_VALUE };
			gbl_pnlMethod.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
			pnlMethod.setLayout(gbl_pnlMethod);
			GridBagConstraints gbc_lblSelectMethod = new GridBagConstraints();
			// The method label spans both rows so it sits beside the checkbox and the role
			// selector.
			gbc_lblSelectMethod.gridheight = 2;
			gbc_lblSelectMethod.insets = new Insets(0, 0, 0, 5);
			gbc_lblSelectMethod.gridx = 0;
			gbc_lblSelectMethod.gridy = 0;
			pnlMethod.add(getLblSelectMethod(), gbc_lblSelectMethod);
			GridBagConstraints gbc_chkUseContentModel = new GridBagConstraints();
			gbc_chkUseContentModel.anchor = GridBagConstraints.WEST;
			gbc_chkUseContentModel.gridwidth = 2;
			gbc_chkUseContentModel.insets = new Insets(0, 0, 5, 0);
			gbc_chkUseContentModel.gridx = 1;
			gbc_chkUseContentModel.gridy = 0;
			pnlMethod.add(getChkUseContentModel(), gbc_chkUseContentModel);
			GridBagConstraints gbc_lblSelectPresentationLinkbase = new GridBagConstraints();
			gbc_lblSelectPresentationLinkbase.insets = new Insets(0, 0, 0, 5);
			gbc_lblSelectPresentationLinkbase.anchor = GridBagConstraints.EAST;
			gbc_lblSelectPresentationLinkbase.gridx = 1;
			gbc_lblSelectPresentationLinkbase.gridy = 1;
			pnlMethod.add(getLblSelectPresentationLinkbase(),
					gbc_lblSelectPresentationLinkbase);
			GridBagConstraints gbc_cmbPresLink = new GridBagConstraints();
			gbc_cmbPresLink.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbPresLink.gridx = 2;
			gbc_cmbPresLink.gridy = 1;
			pnlMethod.add(getCmbPresLink(), gbc_cmbPresLink);
		}
		return pnlMethod;
	}

	/**
	 * This method initializes lblSelectMethod
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getLblSelectMethod() {
		if (lblSelectMethod == null) {
			lblSelectMethod = new javax.swing.JLabel();
			lblSelectMethod.setText("Select method:");
		}
		return lblSelectMethod;
	}

	/**
	 * This method initializes chkUseContentModel
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private javax.swing.JCheckBox getChkUseContentModel() {
		if (chkUseContentModel == null) {
			chkUseContentModel = new javax.swing.JCheckBox();
			chkUseContentModel.setText("Use tuple content model");
			// Toggling the option switches the column source, so the role combo is enabled only
			// when the content model is not used, and the table is rebuilt.
			chkUseContentModel
					.addActionListener(new java.awt.event.ActionListener() {
						@Override
						public void actionPerformed(java.awt.event.ActionEvent e) {
							getCmbPresLink().setEnabled(!chkUseContentModel.isSelected());
							updateTable();
						}
					});
		}
		return chkUseContentModel;
	}

	/**
	 * The scroll pane's visibility is the Excel flag: setMapper makes it visible only when the
	 * mapper has an ExcelDataSource.
	 */
	public boolean isExcelSource(){
		return getScrollPane().isVisible();
	}
	
	/**
	 * Assumes a tuple is selected; the combo holds only tuple declarations, so the cast matches
	 * what setDTSContainer added.
	 */
	public XBRLTuple getTuple(){
		return (XBRLTuple) ((ListConcept) getCmbTuple().getSelectedItem()).getElement();
	}
	
	/**
	 * Rebuilds the preview table for the selected tuple and prefills it. It first builds the
	 * column list, with the control column first, then replaces the table's columns and fills the
	 * cell, context, unit and properties rows using contexts and units chosen from masterMapper.
	 */
	private void updateTable() {
		// Without an Excel source the table is hidden and nothing is built.
		if(!isExcelSource()){
			return;
		}
		List<TColumn> columns = new ArrayList<TColumn>();
		XBRLTuple tuple = getTuple();
		// Column 0 always represents the tuple itself and holds the control cell; the getters skip
		// it.
		TColumn tColumn = new TColumn();
		tColumn.columnName = "Control";
		tColumn.elDef = tuple;
		columns.add(tColumn);
		
		// The content-model path reads the tuple's schema composition; the presentation path reads
		// parent-child arcs in the selected role.
		if (getChkUseContentModel().isSelected()) {
			try {
				XSDComposition composition = tuple.getComposition();
				// Composition types 0 and 1 are rejected with UnsupportedOperationException, which
				// the catch below does not handle; type 2 is walked particle by particle, and any
				// other type adds no child columns.
				switch (composition.getType()) {
				case 0:
					throw new UnsupportedOperationException("ALL not supported");
				case 1:
					throw new UnsupportedOperationException("CHOICE not supported");
				case 2:
					for (Iterator<XSDParticle> particle = composition.iterator(); particle.hasNext();) {
						XSDParticle xsdParticle = particle.next();
						if (xsdParticle instanceof XSDElementRef) {
							XSDElementRef elementRef = (XSDElementRef) xsdParticle;
							XMLElementDefinition element = elementRef.getElement();
							TColumn column = new TColumn();
							column.columnName = XMLTools.qnameToString2(element.getQName());
							column.elDef = element;
							// Occurrence bounds come from the schema reference, so getMinOccurs
							// and getMaxOccurs report the content model's limits for each child.
							column.minOccurs = elementRef.getMinoccurs();
							column.maxOccurs = elementRef.getMaxoccurs();
							columns.add(column);
						} else {
							// Only element references are turned into columns; any other particle
							// aborts the rebuild with an unchecked exception.
							throw new UnsupportedOperationException(
									"Particle not supported");
						}
					}
					break;
				}
			} catch (XBRLValidationException e) {
				ExceptionDialog.showMessage(e);
			}
		} else {
			// Requires a selected role; the role combo is filled before its selection triggers
			// this path.
			XBRLRoleType role = ((XBRLRoleTypeWrapper) getCmbPresLink().getSelectedItem()).getRole();
			DTSContainer c = tuple.getContainer();
			DTSBase base = c.getBase(PresentationLinkbase.lbType, role);
			
			// The comparator fixes the column order to the relationship order within the chosen
			// base.
			Collection<XBRLRelationship> fromRelationships = tuple.getFromRelationships(c.getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/parent-child"), base, XBRLRelationship.OrderComparator2);
			for (XBRLRelationship relationship : fromRelationships) {
				XBRLRoleType preferredLabelRole = PresentationLinkbase.getPreferredLabel(relationship);
				XMLFragment to = relationship.getTo();
				if (to instanceof XMLElementDefinition) {
					XMLElementDefinition el = (XMLElementDefinition) to;
					TColumn column = new TColumn();
					// Headers use the label of the arc's preferred label role, which may differ
					// from the standard label.
					column.columnName = paneDataProvider.getLabelsProvider().getLabel(el, preferredLabelRole);
					// Presentation arcs carry no occurrence bounds, so each child is taken as
					// exactly one occurrence.
					column.minOccurs = 1;
					column.maxOccurs = 1;
					column.elDef = el;
					columns.add(column);
				}else{
					throw new UnsupportedOperationException("Unkown children type in relationship to: "+relationship.toString());
				}
			}
		}
		
		TColumn[] tColumns = columns.toArray(new TColumn[columns.size()]);
		TableTupleModel model = (TableTupleModel) getTable().getModel();
		// The control column is always present, so this is 3; getValueAt still answers row 3
		// (properties), which getProperties reads even though only three rows are counted.
		model.setRows(tColumns.length>0?3:0);
		model.setColumns(tColumns);
		TableColumnModel columnModel = getTable().getColumnModel();
		// The table does not auto-create columns, so the old columns must be removed by hand
		// before adding new ones.
		while(columnModel.getColumnCount()>0){
			columnModel.removeColumn(columnModel.getColumn(0));
		}
		for (int i = 0; i < tColumns.length; i++) {
			TableColumn c = new TableColumn(i);
			// The TColumn itself is the header value: its toString gives the header text, and the
			// getters cast it back to read the concept and the bounds.
			c.setHeaderValue(tColumns[i]);
			columnModel.addColumn(c);
		}
		
		// Picks one instant and one duration context. The first context of each kind is taken, and
		// it is replaced by later ones until a dimension-free one is found. After that, only
		// dimension-free contexts with an earlier date at the given index replace it.
		MapperContext instantContext = null;
		boolean instantContextDimensionFree = false;
		MapperContext durationContext = null;
		boolean durationContextDimensionFree = false;
		//Select the instant and duration contexts without dimensions and with the earliest date
		Collection<MapperContext> contexts = masterMapper.getContexts();
		for (MapperContext cx : contexts) {
			MapperPeriod period = cx.getPeriod();
			if(period.isInstant()){
				if(instantContext==null || !instantContextDimensionFree){
					instantContext = cx;
					instantContextDimensionFree = checkDimFree(cx);
					continue;
				}
				// Once a dimension-free instant context is held, contexts with dimensions are
				// ignored.
				if(!checkDimFree(cx)){
					continue;
				}
				GregorianCalendar date = period.getRawGregorianCalendarDate(0);
				GregorianCalendar currentSelection = instantContext.getPeriod().getRawGregorianCalendarDate(0);
				if(currentSelection.after(date)){
					instantContext = cx;
				}
			}
			// The instant branch above ends with continue on every path, so a context is only
			// tested here when it is not instant.
			if(period.isDuration()){
				if(durationContext==null || !durationContextDimensionFree){
					durationContext = cx;
					durationContextDimensionFree = checkDimFree(cx);
				}else if(checkDimFree(cx)){
					GregorianCalendar date = period.getRawGregorianCalendarDate(2);
					GregorianCalendar currentSelection = durationContext.getPeriod().getRawGregorianCalendarDate(2);
					if(currentSelection.after(date)){
						durationContext = cx;
					}
				}
			}
		}
		//take the last unit with a single iso4217 numerator and no denominator
		XBRLUnit su = null;
		// The first unit is taken and replaced by each following unit until one passes checkUnit;
		// after that only passing units replace it, so the last passing unit wins.
		boolean validUnit = false;
		Set<String> unitKeys = masterMapper.getUnitKeys();
		for (String key : unitKeys) {
			XBRLUnit u = masterMapper.getUnitForKey(key);
			if(su==null || !validUnit){
				su = u;
				validUnit = checkUnit(su);
				continue;
			}
			if(checkUnit(u)){
				su = u;
			}
		}
		
		// The name used in cell references is limited to 31 characters. The code tries the local
		// name, then the label, then the label without spaces, and finally "Tuple" plus the
		// 1-based combo index, for example "Tuple3" for index 2.
		String tupleName = tuple.getQName().getLocalPart();
		if(tupleName.length()>31){
			tupleName = paneDataProvider.getLabelsProvider().getLabel(tuple);
			if(tupleName.length()>31){
				tupleName = tupleName.replace(" ", "");
				if(tupleName.length()>31){
					tupleName = "Tuple" + (getCmbTuple().getSelectedIndex() + 1);
				}
			}
		}
		
		for (int i = 0; i < tColumns.length; i++) {
			// Writes a reference in row 10 for each column, with letters from shortToChars(i + 1).
			// For tuple name "Invoice", column 0 (the control) gets "Invoice!B10" and column 1
			// gets "Invoice!C10".
			model.setValueAt(tupleName + "!" + shortToChars((short) (i + 1))+ "10" , 0, i);
			// Context ids are assigned only to item columns, chosen by the item's period type;
			// tuple columns keep null context, unit and properties entries.
			XMLElementDefinition conceptOrTuple = tColumns[i].getConcept();
			if(conceptOrTuple instanceof XBRLItem){
				XBRLItem.PeriodType periodType = ((XBRLItem)conceptOrTuple).getPeriodType();
				// A missing context only produces a message; the cell stays null and the loop
				// continues.
				if(periodType == XBRLItem.PeriodType.DURATION){
					if(durationContext==null){
						JOptionPane.showMessageDialog(this, "The XBRLT file requires a duration context without dimensions");
					}else{
						model.setValueAt(durationContext.getId(), 1, i);
					}
				}
				if(periodType == XBRLItem.PeriodType.INSTANT){
					if(instantContext==null){
						JOptionPane.showMessageDialog(this, "The XBRLT file requires an instant context without dimensions");
					}else{
						model.setValueAt(instantContext.getId(), 1, i);
					}
				}
				// Numeric items also get the selected unit id and a fresh Properties with mult and
				// exactModeValue preset; non-numeric items keep null in both rows.
				if(((XBRLItem)conceptOrTuple).isNumeric()){
					if(su==null){
						JOptionPane.showMessageDialog(this, "The XBRLT file requires an unit in the iso4217 namespace without denominator");
					}else{
						model.setValueAt(su.getId(), 2, i);
					}
					Properties properties = new Properties();
					properties.setProperty("mult", "1000");
					properties.setProperty("exactModeValue", "-3");
					model.setValueAt(properties, 3, i);
				}
			}
			
			if(conceptOrTuple instanceof XBRLTuple){
			}
		}
		// With column auto-creation off, the structure change refreshes rows and headers without
		// discarding the column model built above.
		model.fireTableStructureChanged();
		getLstTableHeaders().setEnabled(true);
	}

	/**
	 * A unit passes when it has no denominator and exactly one numerator measure in the iso4217
	 * namespace.
	 */
	private boolean checkUnit(XBRLUnit u) {
		return u.getDenominator().isEmpty() && u.getNumerator().size()==1 && "http://www.xbrl.org/2003/iso4217".equals(((QName) u.getNumerator().iterator().next()).getNamespaceURI());
	}

	/**
	 * A context is dimension-free when both its entity segment and its scenario are null or empty.
	 */
	private boolean checkDimFree(MapperContext context){
		return isNullOrEmpty(context.getEntity().getSegment()) && isNullOrEmpty(context.getScenario());
	}
	
	private boolean isNullOrEmpty(XBRLDimensionsContainer dimCont) {
		return dimCont==null || dimCont.isEmpty();
	}

	/**
	 * Returns the concept of each child column, skipping the control column, in table column
	 * order; the other array getters use the same order, so their entries line up by index.
	 */
	public XMLElementDefinition[] getTupleFacts() {
		ArrayList<XMLElementDefinition> facts = new ArrayList<XMLElementDefinition>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			facts.add(((TColumn)getTable().getColumnModel().getColumn(i).getHeaderValue()).getConcept());
		}
		return facts.toArray(new XMLElementDefinition[facts.size()]);
	}

	public int[] getMinOccurs() {
		ArrayList<Integer> minOccurs = new ArrayList<Integer>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			minOccurs.add(((TColumn)getTable().getColumnModel().getColumn(i).getHeaderValue()).minOccurs);
		}
		int[] tMinOccurs = new int[minOccurs.size()];
		for (int i = 0; i < tMinOccurs.length; i++) {
			tMinOccurs[i] = minOccurs.get(i);
		}
		return tMinOccurs;
	}

	public int[] getMaxOccurs() {
		ArrayList<Integer> maxOccurs = new ArrayList<Integer>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			maxOccurs.add(((TColumn)getTable().getColumnModel().getColumn(i).getHeaderValue()).maxOccurs);
		}
		int[] tMinOccurs = new int[maxOccurs.size()];
		for (int i = 0; i < tMinOccurs.length; i++) {
			tMinOccurs[i] = maxOccurs.get(i);
		}
		return tMinOccurs;
	}

	public String[] getContextIds() {
		ArrayList<String> contextIds = new ArrayList<String>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			// String.valueOf turns an unset null entry into the text "null".
			contextIds.add(String.valueOf(getTable().getValueAt(1, i)));
		}
		return contextIds.toArray(new String[contextIds.size()]);
	}
	
	public String[] getUnitIds(){
		ArrayList<String> unitIds = new ArrayList<String>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			unitIds.add(String.valueOf(getTable().getValueAt(2, i)));
		}
		return unitIds.toArray(new String[unitIds.size()]);
	}
	
	/**
	 * Row 0, column 0 holds the tuple's control cell reference.
	 */
	public String getControl() {
		return String.valueOf(getTable().getValueAt(0, 0));
	}
	
	public Properties[] getProperties() {
		ArrayList<Properties> properties = new ArrayList<Properties>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			Object object = getTable().getValueAt(3, i);
			// Columns without properties (non-numeric or tuple children) yield null entries,
			// keeping the array aligned with getTupleFacts.
			if (object instanceof Properties) {
				properties.add((Properties) object);
			}else{
				properties.add(null);
			}
		}
		return properties.toArray(new Properties[properties.size()]);
	}

	/**
	 * Returns the row-0 cell reference of each child column.
	 */
	public String[] getMappedCells() {
		ArrayList<String> cells = new ArrayList<String>(getTable().getColumnCount()-1);
		for (int i = 1; i < getTable().getColumnCount(); i++) {
			cells.add(String.valueOf(getTable().getValueAt(0, i)));
		}
		return cells.toArray(new String[cells.size()]);
	}
	
	/**
	 * Converts a zero-based number into spreadsheet-style column letters: 0 gives "A", 25 gives
	 * "Z", 26 gives "AA". It first works out the letter count, then emits digits from most to
	 * least significant, with every position except the last offset by one.
	 */
	public static String shortToChars(short numero) {

		StringBuilder resul = new StringBuilder();

		// For 26, calcNChars(27) is 2, so the loop runs for x = 1 and x = 0.
		for (int x = calcNChars((short) (numero + 1)) - 1; x >= 0; x--) {
			double div = Math.pow(26, x);
			// For 26 at x = 1, floor(26 / 26) - 1 = 0 gives 'A'; the remainder becomes 26 - (0 +
			// 1) * 26 = 0, and at x = 0 that gives another 'A'.
			int letraOrdinal = (int) Math.floor(numero / div) - (x > 0 ? 1 : 0);
			resul.append((char) ('A' + letraOrdinal));
			numero = (short) (numero - (letraOrdinal + (x > 0 ? 1 : 0)) * div);
		}
		return resul.toString();
	}

	/**
	 * Counts how many letters are needed for a one-based value by adding 26, 676 and so on until
	 * the total reaches i; for example, 26 needs 1 letter and 27 needs 2.
	 */
	private static int calcNChars(short i) {
		int nChars = 0;
		double last = 0;
		while (i > last) {
			nChars++;
			last += Math.pow(26, nChars);
		}
		return nChars;
	}

	private javax.swing.JComboBox<XBRLRoleTypeWrapper> getCmbPresLink() {
		if (cmbPresLink == null) {
			cmbPresLink = new javax.swing.JComboBox<XBRLRoleTypeWrapper>();
			// Choosing another presentation role rebuilds the table from that role's arcs;
			// deselection needs no action.
			cmbPresLink.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						updateTable();
					}
					if (e.getStateChange() == ItemEvent.DESELECTED) {

					}
				}
			});
		}
		return cmbPresLink;
	}

	/**
	 * This method initializes lblSelectPresentationLinkbase
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getLblSelectPresentationLinkbase() {
		if (lblSelectPresentationLinkbase == null) {
			lblSelectPresentationLinkbase = new javax.swing.JLabel();
			lblSelectPresentationLinkbase
					.setText("Select presentation linkbase:");
		}
		return lblSelectPresentationLinkbase;
	}

	/**
	 * This method initializes pnlRows
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPnlRows() {
		if (pnlRows == null) {
			pnlRows = new javax.swing.JPanel();
			GridBagLayout gbl_pnlRows = new GridBagLayout();
			gbl_pnlRows.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlRows.rowHeights = new int[] { 0, 0 };
			gbl_pnlRows.columnWeights = new double[] { 0.0, 1.0,
					Double.MIN_VALUE };
			gbl_pnlRows.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlRows.setLayout(gbl_pnlRows);
			GridBagConstraints gbc_lblNumberOfRows = new GridBagConstraints();
			gbc_lblNumberOfRows.insets = new Insets(0, 0, 0, 5);
			gbc_lblNumberOfRows.gridx = 0;
			gbc_lblNumberOfRows.gridy = 0;
			pnlRows.add(getLblNumberOfRows(), gbc_lblNumberOfRows);
			GridBagConstraints gbc_numberOfRows = new GridBagConstraints();
			gbc_numberOfRows.fill = GridBagConstraints.HORIZONTAL;
			gbc_numberOfRows.gridx = 1;
			gbc_numberOfRows.gridy = 0;
			pnlRows.add(getSpinnerNumberOfRows(), gbc_numberOfRows);
		}
		return pnlRows;
	}

	/**
	 * This method initializes lblNumberOfRows
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getLblNumberOfRows() {
		if (lblNumberOfRows == null) {
			lblNumberOfRows = new javax.swing.JLabel();
			lblNumberOfRows.setText("Number of rows:");
		}
		return lblNumberOfRows;
	}

	/**
	 * This method initializes numberOfRows
	 * 
	 * @return javax.swing.JSpinner
	 */
	private javax.swing.JSpinner getSpinnerNumberOfRows() {
		if (numberOfRows == null) {
			numberOfRows = new javax.swing.JSpinner();
			// Spinner limited to 1..100 in steps of 1, starting at 1.
			numberOfRows
					.setModel(new javax.swing.SpinnerNumberModel(1, 1, 100, 1));
		}
		return numberOfRows;
	}

	/**
	 * Reads the spinner's current value as an int.
	 */
	public int getNumberOfRows(){
		return ((Number)getSpinnerNumberOfRows().getModel().getValue()).intValue();
	}
	
	/**
	 * This method initializes pnlBtn
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPnlBtn() {
		if (pnlBtn == null) {
			pnlBtn = new javax.swing.JPanel();
			pnlBtn.setLayout(new java.awt.FlowLayout(
					java.awt.FlowLayout.RIGHT, 5, 0));
			pnlBtn.add(getBtnOk());
			pnlBtn.add(getBtnCancel());
		}
		return pnlBtn;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new javax.swing.JButton();
			btnCancel.setText("Cancel");
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = CANCEL;
					DlgTupleToMapper.this.dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new javax.swing.JButton();
			btnOk.setText("OK");
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Records the result before disposing, so getStatus returns OK once the modal
					// call returns.
					status = OK;
					DlgTupleToMapper.this.dispose();
				}
			});
			// Gives OK the same preferred size as Cancel so both buttons look equal.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
		}
		return btnOk;
	}

	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
			scrollPane.setRowHeaderView(getLstTableHeaders());
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					getUpLeftCorner());
			// Hidden until setMapper finds an Excel source; isExcelSource depends on this
			// visibility.
			scrollPane.setVisible(false);
		}
		return scrollPane;
	}
	
	private Component getUpLeftCorner() {
		if (upLeft == null) {
			upLeft = new JLabel("#");
			// Copies the header's colours and font so the corner cell matches the column headers.
			JTableHeader tableHeader = getTable().getTableHeader();
			upLeft.setOpaque(true);
			upLeft.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			upLeft.setHorizontalAlignment(SwingConstants.CENTER);
			upLeft.setForeground(tableHeader.getForeground());
			upLeft.setBackground(tableHeader.getBackground());
			upLeft.setFont(tableHeader.getFont());
		}
		return upLeft;
	}

	/**
	 * This method initializes table	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getTable() {
		if (table == null) {
			table = new JTable(new TableTupleModel());
			// Turning off auto-creation lets updateTable own the column model and put TColumn
			// objects in the headers.
			table.setAutoCreateColumnsFromModel(false);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}

	/**
	 * This method initializes lstTableHeaders	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList<String> getLstTableHeaders() {
		if (lstTableHeaders == null) {
			lstTableHeaders = new JList<String>();
			// A colour with alpha 0, so the row-header list is transparent.
			lstTableHeaders.setBackground(new Color(0, true));
			lstTableHeaders.setEnabled(false);
			lstTableHeaders.setVisibleRowCount(3);
			// Labels for the model rows 0 to 3 in order; only three rows are visible at a time.
			lstTableHeaders.setListData(new String[] { "Cell", "ContextId", "UnitId" , "Properties"});
			// Matching the table's row height keeps each label level with its table row.
			lstTableHeaders.setFixedCellHeight(getTable().getRowHeight());
			lstTableHeaders.setMinimumSize(new Dimension(rowHeadersWidth, getTable().getRowHeight()));
			lstTableHeaders.setCellRenderer(new ListCellRenderer<String>() {
				JLabel l = new JLabel("");
				@Override
				public java.awt.Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected, boolean cellHasFocus) {
					// While the table has columns, the labels are drawn with the table header
					// renderer so they look like headers; otherwise a blank label of the same size
					// is returned.
					if (getTable().getColumnCount() > 0) {
						TableCellRenderer renderer = getTable().getTableHeader().getDefaultRenderer();
						Component comp = renderer.getTableCellRendererComponent(getTable(), value, isSelected, false, index, 0);
						comp.setPreferredSize(new Dimension(rowHeadersWidth, getTable().getRowHeight()));
						return comp;
					}else{
						l.setPreferredSize(new Dimension(rowHeadersWidth, getTable().getRowHeight()));
						return l;
					}
				}
			});
		}
		return lstTableHeaders;
	}
	
	/**
	 * Stores the mapper, shows the preview table when any source is an ExcelDataSource, then loads
	 * the tuples. The visibility must be set before setDTSContainer, because selecting the first
	 * tuple runs updateTable, which does nothing while the table is hidden.
	 */
	public void setMapper(Mapper mapper) throws MapConfigurationFileException {
		this.masterMapper = mapper;
		Set<String> dataSourceKeys = mapper.getSourceKeys();
		for (String key : dataSourceKeys) {
			Object ds = mapper.getSourceForKey(key);
			if (ds instanceof ExcelDataSource) {
				getScrollPane().setVisible(true);
			}
		}
		// The container comes from the mapper, so masterMapper is already set when the combo
		// selection triggers updateTable.
		setDTSContainer(mapper.getContainer());
	}
	
	/**
	 * Describes one table column: the concept, the header text and the occurrence bounds. The
	 * defaults of 0 and Integer.MAX_VALUE stay only on the control column, which the getters skip.
	 */
	private static class TColumn {
		XMLElementDefinition elDef;
		@Override
		public String toString() {
			return columnName;
		}

		String columnName;
		int minOccurs = 0;
		int maxOccurs = Integer.MAX_VALUE;

		public XMLElementDefinition getConcept() {
			return elDef;
		}
	}
	
	/**
	 * Stores one value per child column in parallel vectors indexed by column - 1, plus a single
	 * control value for column 0. Row 0 holds cells, row 1 context ids, row 2 unit ids and row 3
	 * properties.
	 */
	private class TableTupleModel extends AbstractTableModel {

		private static final long serialVersionUID = 8597394081325160054L;
		protected Vector<TColumn> columnIdentifiers = new Vector<TColumn>();
		protected Vector<String> cells = new Vector<String>();
		protected Vector<String> contextIds = new Vector<String>();
		protected Vector<String> unitIds = new Vector<String>();
		protected Vector<Properties> properties = new Vector<Properties>();
		protected String columnControl = null;
		/**
		 * The row count is set by updateTable rather than derived from the data.
		 */
		private int rows = 0;

		public TableTupleModel() {
		}

		@Override
		public int getRowCount() {
			return rows;
		}

		@Override
		public int getColumnCount() {
			return columnIdentifiers.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Column 0 has a value only in row 0; every other column-0 cell returns null.
			if(row==0 && column==0){
				return columnControl;
			}else if (row == 0 && column > 0) {
				return cells.elementAt(column - 1);
			}else if(row == 1 && column>0){
				return contextIds.elementAt(column-1);
			}else if(row == 2 && column>0){
				return unitIds.elementAt(column-1);
			}else if(row == 3 && column>0){
				return properties.elementAt(column-1);
			}
			return null;
		}

		/**
		 * Values of the wrong type are dropped silently, for example a String edited into the
		 * properties row, and column 0 only accepts the control value.
		 */
		public void setValueAt(Object value, int row, int column) {
			if(row==0 && column==0 && value instanceof String){
				this.columnControl = (String) value;
			}
			if (row == 0 && column > 0 && value instanceof String) {
				cells.setElementAt((String) value, column - 1);
			}
			if(row == 1 && column>0 && value instanceof String){
				this.contextIds.setElementAt((String)value, column-1);
			}
			if(row == 2 && column>0 && value instanceof String){
				this.unitIds.setElementAt((String)value, column-1);
			}
			if(row == 3 && column>0 && value instanceof Properties){
				this.properties.setElementAt((Properties)value, column-1);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// The control cell is always editable; other cells are editable only after updateTable
			// has filled them, so tuple children and non-numeric items stay read-only in rows 1 to
			// 3.
			return (row==0 && column==0) || (row == 0 && column > 0 && cells.elementAt(column - 1)!=null) || (row == 1 && column>0 && contextIds.elementAt(column-1)!=null) || (row == 2 && column>0 && unitIds.elementAt(column-1)!=null) || (row == 3 && column>0 && properties.elementAt(column-1)!=null);
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		/**
		 * Replaces the column list and resets every per-column vector to columns.length - 1 null
		 * entries, one for each non-control column; this must run before any setValueAt on the new
		 * columns.
		 */
		public void setColumns(TColumn[] columns) {
			this.columnIdentifiers.clear();
			for (TColumn column : columns) {
				columnIdentifiers.add(column);
			}
			this.contextIds.clear();
			contextIds.setSize(columns.length-1);
			this.cells.clear();
			cells.setSize(columns.length-1);
			this.unitIds.clear();
			unitIds.setSize(columns.length-1);
			this.properties.clear();
			properties.setSize(columns.length-1);			
		}
		
	}

	/**
	 * Draws tuple entries with an icon, label and qualified-name tooltip, coloured by namespace
	 * when colorized taxonomies are on.
	 */
	public class TupleRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 6911942021420532271L;

		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			ListConcept concept = (ListConcept) value;
			// A null value, as in an empty combo, throws NullPointerException at
			// concept.getElement(), which the catch turns into default rendering.
			try {
				setIcon(IconsHandler.getIcon(concept.getElement()));
				setText(concept.toString());
				list.setToolTipText(XMLTools.jClarkNoPrefix(concept.getElement().getQName()));
				// The namespace colour replaces the normal selection background; otherwise the
				// default renderer supplies the background and the icon is set again, since that
				// call resets it.
				if(paneDataProvider.isUseColorizedTaxonomies()){
					setBackground(paneDataProvider.getPermanentColorProvider().getColor(concept.getElement().getQName().getNamespaceURI()));
				}else{
					setBackground(super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus).getBackground());
					setIcon(IconsHandler.getIcon(concept.getElement()));
				}
			} catch (NullPointerException e) {
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
			return this;
		}
	}
}
