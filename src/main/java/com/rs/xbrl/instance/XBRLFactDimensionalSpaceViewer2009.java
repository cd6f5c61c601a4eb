/*
 * Shows the dimensional coordinates of one selected fact item as a two-column name/value table
 * inside a panel. A fact arrives through update(), which reads the instance document pane's
 * selection, through instanceEvent(), or directly through setFact(). Each path wraps the item in
 * an XDTFactForApplications built from the provider's XDT processor and infoset, and the table
 * model then rebuilds every row. The provider pp and the typed-dimension controller are shared by
 * all of these paths. They must be set before a fact is shown, because the no-argument constructor
 * leaves both null.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerListener;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTFactForApplications;
import com.rs.lic.LicenseVerificationException;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.XBRLFactDimensionalSpaceViewerInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

public class XBRLFactDimensionalSpaceViewer2009 extends JPanel implements InstanceExplorerListener, XBRLFactDimensionalSpaceViewerInterface {

	private static final long serialVersionUID = -1008149368250256438L;

	private JLabel jLabel = null;
	private DimensionsPaneDataProvider pp = null;
	private TypedDimensionsDomainController typedDimensionsDomainController = null;
	private JScrollPane jScrollPane1 = null;
	private JTable jTable = null;

	/**
	 * Prefers the concept's label from the provider. When the DTS has no concept for the name, or
	 * the label is null, it falls back to prefix:localPart, so the result is never null.
	 */
	private String qnameToString(QName q) {

		XMLElementDefinition ed = pp.getDTS().getConcept(q);
		String label = null;
		if (ed instanceof XMLElementDefinition)
			label = pp.getLabelsProvider().getLabel((XMLElementDefinition) ed);
		return (label == null) ? q.getPrefix() + ":" + q.getLocalPart() :  label;
		
	}

	
	public XBRLFactDimensionalSpaceViewer2009(DimensionsPaneDataProvider pp, TypedDimensionsDomainController typedDimensionsDomainController) {
		super();
		this.pp = pp;
		this.typedDimensionsDomainController = typedDimensionsDomainController;
		initialize();
	}	
	
	/**
	 * This is the default constructor
	 */
	public XBRLFactDimensionalSpaceViewer2009() {
		super();
		initialize();
	}

	public void setInstancePaneDataProvider(DimensionsPaneDataProvider pp) {
		this.pp = pp;
	}
	
	public void setTypedDimensionsDomainController(TypedDimensionsDomainController typedDimensionsDomainController) {
		this.typedDimensionsDomainController = typedDimensionsDomainController;
	}


	/**
	 * Clears the table instead of reading the new instance; a fact appears again only on the next
	 * update, event or setFact call.
	 */
	@Override
	public void setInstance(XBRLInstance instance) {
		((DimensionalSpaceModel)getJTable().getModel()).setFact(null);
	}

	/**
	 * No DTS, no pane, no selection, or a selected fact that is not an item all leave the table
	 * empty.
	 */
	@Override
	public void update() {
		if (pp.getDTS() != null) {
			InstanceDocumentPane instDocPanel = pp.getInstanceDocumentPane();
			XBRLFact f = null;
			if(instDocPanel!=null){
				f = instDocPanel.getSelectedFact();
			}
			if (f instanceof XBRLFactItem) {
				setFact((XBRLFactItem) f);
			} else {
				setFact(null);
			}
		} else {
			setFact(null);
		}
	}

	@Override
	public void setFact(XBRLFactItem f) {


		XDTFactForApplications xf = null;
		// A fact with no context gets an empty table, and a failed license check is handled the
		// same way instead of being thrown to the caller.
		if (f != null && f.getContext() != null) {
			try {
				xf = new XDTFactForApplications(f, pp.getXDTProc(), pp.getXDTInfoset(), false); 
			} catch (LicenseVerificationException e) {
				xf = null;
			}
		}
		((DimensionalSpaceModel)getJTable().getModel()).setFact(xf);

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The caption sits in row 0 and stretches only horizontally; the scrolled table in row 1
		// takes all extra width and height.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.gridx = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.anchor = GridBagConstraints.CENTER;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(0, 2, 0, 0);
		gridBagConstraints2.gridy = 0;
		jLabel = new JLabel();
		jLabel.setText(Messages.getString("XBRLFactDimensionalSpaceViewer2009.factProperties.fact")); //$NON-NLS-1$
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.setBackground(SystemColor.window);
		this.add(jLabel, gridBagConstraints2);
		add(getJScrollPane1(), gridBagConstraints3);
	}

	private class DimensionalSpaceModel extends DefaultTableModel {
		
		private static final long serialVersionUID = -3615499457793895921L;
		
		public DimensionalSpaceModel() {
			super();
			addColumn(Messages.getString("XBRLFactDimensionalSpaceViewer2009.factProperties.fact.props")); //$NON-NLS-1$
			addColumn(Messages.getString("XBRLFactDimensionalSpaceViewer2009.factProperties.fact.values")); //$NON-NLS-1$
		}
		
		public void setFact(XDTFactForApplications xf) {
	
			// Old rows are dropped first, so a null fact leaves the table empty.
			setRowCount(0);

			// A dimension the iterator yields more than once produces a single row, taken from its
			// first occurrence.
			Set<QName> setPrevDims = new HashSet <QName> ();
			List<ClsPackRowValues> listRows = new LinkedList <ClsPackRowValues> ();
			if (xf != null) {
				for (Iterator<QName> it = xf.getDimensions(); it.hasNext(); ) {
					QName dim = it.next();
					
					if (setPrevDims.contains(dim))
						continue;
					setPrevDims.add(dim);
					// Skip default values unless they are to be shown
					 if (!pp.isShowDefaultValues() && xf.isDefaultValue(dim))
						 continue;
	
					String strDimName = qnameToString(dim);
					Object o = xf.getDimensionValue(dim);
					String val = null;
					
					// Explicit members are shown by label. A default member gets this far only
					// when default values are shown, and is then marked with a "(*) " prefix, e.g.
					// "(*) Total".
					if (o instanceof QName) {
						QName q = (QName) o;
						val = qnameToString(q);
						if (xf.isDefaultValue(dim))
							val = "(*) " + val;
					} else if (o instanceof XMLFragment) {
						// Typed dimension values are XML fragments rendered by the
						// typed-dimensions controller; any other non-null value uses toString().
						val = typedDimensionsDomainController.get(dim, (XMLFragment) o);
					}
					else if (o != null) {
						if (o instanceof QName) {
							val = qnameToString((QName) o);
							if (xf.isDefaultValue(dim))
								val = "(*) " + val;
						} else {
							val = o.toString();
						}
					}

					
					// A dimension whose value yields no text gets no row.
					if (val != null){
				    	ClsPackRowValues objPack = new ClsPackRowValues(); 
				    	objPack.strDimName = strDimName;
				    	objPack.strDimValue = val;
				    	listRows.add(objPack);
			    	}
					
				}
			}
			
		    // Rows are ordered by displayed dimension name with case-sensitive String.compareTo:
		    // labels "Segment" and "Area" put Area first, while "area" would sort after "Segment".
		    Collections.sort(listRows);
			
			for ( Iterator <ClsPackRowValues>it = listRows.iterator(); it.hasNext();) {
				ClsPackRowValues objPack = it.next();
				addRow(new Object[]{objPack.strDimName,objPack.strDimValue});

			}
		}

		
		// Inner class for packing of the values
	    class ClsPackRowValues implements Comparable<ClsPackRowValues>
    	{
	        // Member Variables
	        String strDimName;
	        String strDimValue;
	        
			@Override
			public int compareTo(ClsPackRowValues o) {
				// Compares display names only; these are never null because qnameToString always
				// falls back to prefix:localPart.
				return strDimName.compareTo(o.strDimName);
			}
			
    	}

	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getJTable());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		// Built lazily, once, with its own DimensionalSpaceModel; the casts to
		// DimensionalSpaceModel elsewhere rely on this model never being replaced.
		if (jTable == null) {
			jTable = new JTable();
			jTable.setModel(new DimensionalSpaceModel());
			jTable.setFillsViewportHeight(true);
		}
		return jTable;
	}
	
	@Override
	public void instanceEvent(InstanceExplorerEvent event) {
		// Only events with code 400 that carry a fact item change the table; unlike update(), any
		// other event or fact leaves the current rows in place.
		if (event.getEvent() == 400) {
			XBRLFact f = event.getFact();
			if (f instanceof XBRLFactItem) {
				setFact((XBRLFactItem) f);
			}
		}

	}

	public void clear() {
		
		((DimensionalSpaceModel)getJTable().getModel()).setRowCount(0);
		
	}
	

}
