/*
 * Shows a loaded XBRL instance as a read-only table with one row per fact. A tuple's row is
 * followed by its nested facts, indented one level deeper. setInstance and update rebuild the rows
 * through InstanceTableModel and set the label to the size of the root fact list. setLoaderOutput
 * groups the loader's fact messages by fact into a shared map, and an extra "Events" column then
 * lists each fact's event identifiers. A right-click on selected rows asks the data provider, when
 * it is a MapperEditor, to create events for those concepts.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.PaneDataProvider;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.xml.namespace.QName;

/**
 * This panel will show the instance document after it was loaded.
 */
public class InstanceDocumentViewer extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JLabel jLabel = null;
	private PaneDataProvider dataProvider;
	private XBRLInstance instance;
	/**
	 * Null means no loader output is shown, and rows get no Events cell; when non-null, a fact
	 * missing from the map shows "not included".
	 */
	private Map<XBRLFact, List<MapperEditorLoaderResultMessage>> htFactMessageData = null;
	private JPopupMenu jTableMenu = null;
	private JMenuItem jAddFiltersMenuItem = null;

	/**
	 * The provider supplies the label languages used for concept names and, if it is a
	 * MapperEditor, receives create-event requests from the popup menu.
	 */
	public InstanceDocumentViewer(PaneDataProvider mapperEditor){
		super();
		this.dataProvider = mapperEditor;
		initialize();
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The table fills row 0 and takes all extra space; the fact-count label sits in row 1,
		// left-aligned and not stretched.
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollPane(), gridBagConstraints);
		this.add(getJLabel(), gridBagConstraints4);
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
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(new InstanceTableModel());		
			// Both press and release are checked because platforms differ on which mouse event is
			// the popup trigger.
			jTable.addMouseListener(new java.awt.event.MouseAdapter() { 			
				public void mouseReleased(java.awt.event.MouseEvent e) {
					maybeShowPopup(e);
				}
				public void mousePressed(java.awt.event.MouseEvent e) {
					maybeShowPopup(e);
				}
				
				private void maybeShowPopup(java.awt.event.MouseEvent e) {
			        if (e.isPopupTrigger()) {
			        	// No menu appears without a selection, since the menu action works only on
			        	// the selected rows.
			        	if (getJTable().getSelectedRowCount() == 0) {
	                        return;
                        }
			        	// JTable returns null here unless overridden, so the mouse coordinates are
			        	// used instead.
			        	Point popupPosition = jTable.getPopupLocation(e);
			        	if (popupPosition == null) {
                            popupPosition = new Point(e.getX(), e.getY());
                        }
			        	getJTableMenu().show(e.getComponent(), popupPosition.x, popupPosition.y);
			        }
			    }
			});
			
			// These indexes match the four columns added by the InstanceTableModel constructor.
			TableColumnModel columnModel = jTable.getColumnModel();
			columnModel.getColumn(0).setCellRenderer(new ConceptNameCellRenderer());
			columnModel.getColumn(1).setCellRenderer(new DataCellRenderer());
			columnModel.getColumn(2).setCellRenderer(new ContextCellRenderer());
			columnModel.getColumn(3).setCellRenderer(new UnitCellRenderer());
		}
		return jTable;
	}
	
	/**
	 * This method initializes jLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText("Facts: 0");
		}
		return jLabel;
	}
	
	/**
	 * Set the instance document to be displayed.
	 * 
	 * @param instance
	 */
	public void setInstance(XBRLInstance instance){
		// Passing the same instance does nothing; call update() to refresh it.
		if (this.instance == instance) {
            return;
        }
		// Clearing first runs update() with no instance, which empties the rows and drops any
		// loader output and Events column, so a new instance never shows stale messages.
		this.instance = null;
		update();
		if (instance != null) {
			this.instance = instance;
			update();
		}
	}
	
	/**
	 * Update the table.
	 */
	public void update(){
		if (instance == null) {
			((InstanceTableModel) getJTable().getModel()).setRowCount(0);
        	setLoaderOutput(null, false);
        	getJLabel().setText("Facts: 0");
			return;
		} 
		
		((InstanceTableModel) getJTable().getModel()).setInstance(instance);
		// Renderers are set again because adding a column to the model makes the JTable recreate
		// its columns, which discards the renderers set earlier.
		getJTable().getColumnModel().getColumn(0).setCellRenderer(new ConceptNameCellRenderer());
		getJTable().getColumnModel().getColumn(1).setCellRenderer(new DataCellRenderer());
		getJTable().getColumnModel().getColumn(2).setCellRenderer(new ContextCellRenderer());
		getJTable().getColumnModel().getColumn(3).setCellRenderer(new UnitCellRenderer());
		// Column 4 exists only after setLoaderOutput has added "Events".
		if(getJTable().getColumnModel().getColumnCount() > 4){
			getJTable().getColumnModel().getColumn(4).setCellRenderer(new LoaderResultRenderer());
		}
		getJLabel().setText("Facts: " + instance.getInstanceRootNode().size());
	}
	
	/**
	 * Only elements of results that are Lists are read, and only FACT_MESSAGE entries are grouped
	 * by their fact. With updateTable false the caller must call update() later for the Events
	 * column to be filled.
	 */
	public void setLoaderOutput(Object [] results, boolean updateTable){
		TableColumnModel columnModel = getJTable().getColumnModel();
		if(results == null){
			htFactMessageData = null;
			if(columnModel.getColumnCount() > 4){
				// The column is removed from both the view's column model and the model's
				// identifiers so the two stay in step.
				columnModel.removeColumn(columnModel.getColumn(4));
				((InstanceTableModel) getJTable().getModel()).removeColumn(4);
			}
		} else {
			htFactMessageData = new HashMap<XBRLFact, List<MapperEditorLoaderResultMessage>>();
			// The check keeps repeated calls from adding a second Events column.
			if(columnModel.getColumnCount() < 5){
				((InstanceTableModel) getJTable().getModel()).addColumn("Events");
			}
			for (Object result : results) {
				if(result instanceof List<?>){
					for (MapperEditorLoaderResultMessage msg : (List<MapperEditorLoaderResultMessage>)result) {
						if(msg.getType() == MapperEditorLoaderResultMessage.FACT_MESSAGE){
							XBRLFact fact = (XBRLFact)msg.getObject();
							// Messages for one fact accumulate in arrival order; two messages with
							// identifiers "a" and "b" become the cell text "a, b".
							List<MapperEditorLoaderResultMessage> factMsgs = htFactMessageData.get(fact);
							if(factMsgs == null){
								factMsgs = new LinkedList<MapperEditorLoaderResultMessage>();
								htFactMessageData.put(fact, factMsgs);
							}
							factMsgs.add(msg);
						}
					}
				}
			}
		}
		
		if(updateTable){
			update();
		}
	}
	
	/**
	 * This method initializes jTableMenu
	 *
	 * @return javax.swing.JPopupMenu
	 */
	private JPopupMenu getJTableMenu() {
		if (jTableMenu == null) {
			jTableMenu = new JPopupMenu();
			jTableMenu.add(getJAddFiltersMenuItem());
		}
		return jTableMenu;
	}

	/**
	 * This method initializes jAddFiltersMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getJAddFiltersMenuItem() {
		if (jAddFiltersMenuItem == null) {
			jAddFiltersMenuItem = new JMenuItem();
			jAddFiltersMenuItem.setText("Create events");
			jAddFiltersMenuItem.setToolTipText("Automatically creates loading events for the selected concepts in the instance table");
			jAddFiltersMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {					
					// Each selected row's column-0 cell supplies the concept, and the events GUI
					// is refreshed after each created event.
					for (int row : getJTable().getSelectedRows()) {
						CellItemAndIdentation cell = (CellItemAndIdentation)getJTable().getModel().getValueAt(row, 0);
						if (dataProvider instanceof MapperEditor) {
							((MapperEditor)dataProvider).createEventForConcept(cell.element);
							((MapperEditor)dataProvider).updateEventsGUI();
						}
					} 
				}
			});
		}
		return jAddFiltersMenuItem;
	}
	
	private class InstanceTableModel extends DefaultTableModel {
		private static final long serialVersionUID = -6243759267855033966L;

		private InstanceTableModel(){
			this.addColumn("Concept");
			this.addColumn("Value");
			this.addColumn("Context");
			this.addColumn("Unit");
		}
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		public void setInstance(XBRLInstance instance){
			// Rows are cleared first, so calling this again rebuilds the table instead of
			// appending duplicates.
			this.setNumRows(0);
			addFactList(instance.getInstanceRootNode(), 0);
		}

		/**
		 * The level is the indentation depth; it rises by one each time addFactRow recurses into a
		 * tuple.
		 */
		private void addFactList(XBRLFactsList factList, int level) {
			for (Iterator iterator = factList.iterator(); iterator.hasNext();) {
				XBRLFact fact = (XBRLFact) iterator.next();
				addFactRow(fact, level);
			}
		}		
		
		@SuppressWarnings({"unchecked", "rawtypes"})
		private void addFactRow(XBRLFact fact, int level){
			Vector v = new Vector();
		
			XMLElementDefinition ed = fact.getElementDefinition();
			// This tree node is built only to look up the concept's label under the standard label
			// role.
			XBRLTreeNode nfact = new XBRLTreeNode(null, 
					fact.getElementDefinition(), 
					null, 
					fact.getContainer().getStaticRoleTypeByURI("http://www.xbrl.org/2003/role/label"), 
					null);
			
			CellItemAndIdentation cell = new CellItemAndIdentation();
			cell.element = fact.getElementDefinition();
			// The first label for the provider's languages is used; if none is returned, next()
			// throws NoSuchElementException.
			cell.factName = (String) nfact.getLabel(dataProvider.getLangs()).iterator().next();
			cell.identation = level;
			
			v.add(cell);
			
			// For an item, the fact object itself goes in the Value column so DataCellRenderer can
			// format it by type. Non-numeric facts get "-" for the unit.
			if(fact instanceof XBRLFactItem){
				v.add(fact);
				v.add(((XBRLFactItem) fact).getContext());
				if(fact instanceof XBRLFactNumeric){
					v.add(((XBRLFactNumeric) fact).getUnit());
				}else{
					v.add("-");
				}
				// A null result, meaning no loader output, leaves the row with four cells;
				// otherwise a fifth cell fills the Events column.
				String msg = getMessageData(fact);
				if(msg != null){
					v.add(msg);
				}
				this.addRow(v);
			}else{
				// The tuple row is added before its children so the nested facts appear directly
				// beneath it.
				v.add("Tuple");
				v.add("-");
				v.add("-");
				String msg = getMessageData(fact);
				if(msg != null){
					v.add(msg);
				}
				this.addRow(v);
				addFactList((XBRLFactTuple) fact, level + 1);
			}			
	
		}

		/**
		 * Returns null when no loader output is set, "not included" when the fact has no messages,
		 * or the identifiers joined by ", ".
		 */
		private String getMessageData(XBRLFact fact) {
			if (htFactMessageData != null) {
				List<MapperEditorLoaderResultMessage> list = htFactMessageData.get(fact);
				if(list == null){
					return "not included";
				}else{
					Iterator<MapperEditorLoaderResultMessage> it = list.iterator();
					StringBuilder sb = new StringBuilder();
					while(it.hasNext()){
						sb.append(it.next().getIdentifier());
						if(it.hasNext()){
							sb.append(", ");
						}
					}
					return sb.toString();
				}
			}else{
				return null;
			}
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Only the header identifier is dropped; no event is fired and row data is left in place.
		 */
		public void removeColumn(int index){
			this.columnIdentifiers.remove(index);
		}
	}
	
	private class CellItemAndIdentation {
		XMLElementDefinition element;
		String factName;
		int identation;
	}
	
	private class ConceptNameCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -1984881046266902561L;
		
		public Component getTableCellRendererComponent( JTable table,
				  Object value, boolean isSelected, boolean hasFocus, int row, int column ){
			StringBuilder sb = new StringBuilder();
			if (value instanceof CellItemAndIdentation) {
				CellItemAndIdentation cell = (CellItemAndIdentation)value;
				// Four spaces per level: a fact at level 2 gets eight leading spaces.
				for(int x=cell.identation; x>0; x--){
					sb.append("    ");
				}
				sb.append(cell.factName);
				// The tooltip shows the concept element's id.
				setToolTipText(cell.element.getId());
			} else {
				setToolTipText(null);
			}
			// Values that are not CellItemAndIdentation render as an empty string with no tooltip.
			return 	super.getTableCellRendererComponent(table, sb.toString(),  isSelected, hasFocus, row, column);					
		}
	}
	
	private class DataCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 6785224245181884303L;
		
		public Component getTableCellRendererComponent( JTable table,
				  Object value, boolean isSelected, boolean hasFocus, int row, int column ){

			StringBuilder sb = new StringBuilder();
			if(value instanceof XBRLFactItem){
				if(value instanceof XBRLFactNumeric){
					// Formatting uses the default locale. Converting the BigDecimal to double
					// loses digits beyond double precision; in a US locale 1234567.5 shows as
					// "1,234,567.5".
					NumberFormat numberFormat = NumberFormat.getInstance();
					if(((XBRLFactNumeric)value).isNumber()){
						sb.append(numberFormat.format(((XBRLFactNumeric)value).getBigDecimal().doubleValue()));
					}else{
						sb.append(numberFormat.format(((XBRLFactNumeric)value).getFractionValue()));
					}
					// Alignment is set on every call because the same renderer component is reused
					// for every cell of the column.
					setHorizontalAlignment(SwingConstants.RIGHT);
				}else{
					sb.append(((XBRLFactNonNumeric)value).getStringValue());
					setHorizontalAlignment(SwingConstants.LEFT);					
				}
			}else{
				// Non-fact values, such as the "Tuple" placeholder, are shown as their string
				// form.
				sb.append(value.toString());
			}
			return 	super.getTableCellRendererComponent(table, sb.toString(),  isSelected, hasFocus, row, column);					
		}
	}
	
	private class ContextCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -272090457870046312L;
		
		public Component getTableCellRendererComponent( JTable table,
				  Object value, boolean isSelected, boolean hasFocus, int row, int column ){
			// The cell shows only the context id, or "-" for placeholders; the details go into an
			// HTML tooltip.
			String str = "-";
			StringBuilder sb = null;
			if(value instanceof XBRLContext){
				str = ((XBRLContext) value).getId();
				sb = new StringBuilder("<html>");
				sb.append("Scheme: ").append(((XBRLContext) value).getEntity().getScheme());
				sb.append("<br>Entity: ").append(((XBRLContext) value).getEntity().getIdentifier());
				sb.append("<br>");
				if(((XBRLContext) value).getPeriod().isForever()){
					sb.append("Period: Forever");
				}else if(((XBRLContext) value).getPeriod().isDuration()){
					// Date index 1 is shown first and index 2 second for durations; index 0 is
					// used for an instant.
					sb.append("Period: Duration ").append(((XBRLContext) value).getPeriod().getDate(1)).append(" - ").append(((XBRLContext) value).getPeriod().getDate(2));
				}else if(((XBRLContext) value).getPeriod().isInstant()){
					sb.append("Period: Instant ").append(((XBRLContext) value).getPeriod().getDate(0));
				}
				if(((XBRLContext) value).getEntity().getSegment() != null){
					sb.append("<br>Segment: ").append(((XBRLContext) value).getEntity().getSegment().toString());
				}
				if(((XBRLContext) value).getScenario() != null){
					sb.append("<br>Scenario: ").append(((XBRLContext) value).getScenario().toString());
				}								
				sb.append("</html>");
			}
			
			// The tooltip is set after the base call, and null is passed for placeholders, which
			// clears a tooltip left from a previously rendered cell.
			Component cmp = super.getTableCellRendererComponent(table, str,  isSelected, hasFocus, row, column);
			if(cmp instanceof JComponent){
				((JComponent) cmp).setToolTipText(sb == null ? null : sb.toString());
			}
			setHorizontalAlignment(SwingConstants.RIGHT);
			return cmp;
		}
	}

	private class UnitCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1116333409611612830L;
		
		public Component getTableCellRendererComponent( JTable table,
				  Object value, boolean isSelected, boolean hasFocus, int row, int column ){
			String str = "-";
			StringBuilder sb = null;
			// The tooltip shows the numerator measures, then a horizontal rule and the denominator
			// measures if the denominator is non-empty.
			if(value instanceof XBRLUnit){
				str = ((XBRLUnit) value).getId();
				sb = new StringBuilder("<html>");
				sb.append(getUnitString(((XBRLUnit) value).getNumerator()));
				Collection<QName> denominator = ((XBRLUnit) value).getDenominator();
				if(denominator != null && denominator.size() > 0){
					sb.append("<hr>").append(getUnitString(denominator));
				}							
				sb.append("</html>");
			}
			
			Component cmp = super.getTableCellRendererComponent(table, str,  isSelected, hasFocus, row, column);
			if(cmp instanceof JComponent){
				((JComponent) cmp).setToolTipText(sb == null ? null : sb.toString());
			}
			setHorizontalAlignment(SwingConstants.RIGHT);
			return cmp;
		}
		
		/**
		 * Measures are joined as prefix:localPart with " x "; two measures a:m and b:n give "a:m x
		 * b:n".
		 */
		private String getUnitString(Collection<QName> unitSingle){
			StringBuilder sb = new StringBuilder();
			Iterator<QName> it = unitSingle.iterator();
			while(it.hasNext()){
				QName qname = it.next();
				sb.append(qname.getPrefix() + ":" + qname.getLocalPart());
				
				if(it.hasNext()){
					sb.append(" x ");
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * This renderer adds nothing to the default renderer, so Events cells show their plain string.
	 */
	private class LoaderResultRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 5898168386966651397L;
	}
}
