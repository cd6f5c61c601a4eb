/*
 * Shows the dimension members of the selected fact in two tables, scenario on top and segment
 * below, inside a vertical split pane. An instance explorer event with code 400 that carries a
 * fact item calls setFact, which wraps the item in an XDTFactForApplications and hands it to both
 * table models; each model lists the dimensions of its own container number, 3 for segment and 4
 * for scenario. Dimension names and explicit members are shown through labels from the data
 * provider, typed members through the typed dimensions domain controller. Both collaborators must
 * be set before a fact arrives, since the no-argument constructor leaves them null.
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
import com.rs.xbrl.common.gui.XBRLFactDimensionalSpaceViewerInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.xml.namespace.QName;

public class XBRLFactDimensionalSpaceViewer2006 extends JPanel implements InstanceExplorerListener, XBRLFactDimensionalSpaceViewerInterface {

	/**
	 * Default version identifier.
	 */
	private static final long serialVersionUID = -1008149368250256438L;
	/**
	 * Header label in row 0, above the split pane.
	 */
	private JLabel jLabel = null;

	/**
	 * Supplies the DTS, the labels and the XDT processor and infoset; read by qnameToString and
	 * setFact.
	 */
	private DimensionsPaneDataProvider dataProvider = null;
	/**
	 * Turns typed dimension XML fragments into display text in the table models.
	 */
	private TypedDimensionsDomainController typedDimensionsDomainController = null;
	private JScrollPane jScrollPane = null;
	private JTable jTableSegment = null;
	private JSplitPane jSplitPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JScrollPane jScrollPane1 = null;
	private JTable jTableScenario = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	/**
	 * Two-column table model of dimension and value pairs for one container of a fact.
	 */
	private class DimensionalSpaceModel extends DefaultTableModel {

		/**
		 * Default version identifier.
		 */
		private static final long serialVersionUID = -3615499457793895921L;
		
		/**
		 * Container number handed to getDimensions and getDimensionValue; this class builds models
		 * with 3 for the segment table and 4 for the scenario table.
		 */
		private int container;
		
		public DimensionalSpaceModel(int container) {
			this.container = container;
			addColumn(Messages.getString("XBRLFactDimensionalSpaceViewer2006.factProperties.fact.props")); //$NON-NLS-1$
			addColumn(Messages.getString("XBRLFactDimensionalSpaceViewer2006.factProperties.fact.values")); //$NON-NLS-1$
		}
		
		public void setFact(XDTFactForApplications xfac) {
			// Rows are cleared first so a null fact leaves the table empty and a new fact never
			// adds to the rows of the previous one.
			setRowCount(0); // clear all entries
			if (xfac != null) {
				Iterator<QName> it = xfac.getDimensions(container);
				while (it.hasNext()) {
					QName qn = it.next();
					String dvShow = qnameToString(qn);
					// The type of the value picks the display path: an explicit member QName gets
					// a label, a typed member fragment goes through the controller, and anything
					// else uses toString.
					Object obj = xfac.getDimensionValue(container, qn);
					String val = null;
					if (obj instanceof QName) {
						QName qValue = (QName)obj;
						val = qnameToString(qValue);
					}
					else if (obj instanceof XMLFragment) {
						// Needs typedDimensionsDomainController to be set; the no-argument
						// constructor leaves it null.
						val = typedDimensionsDomainController.get(qn, (XMLFragment)obj);
					}
					else if (obj != null) {
						if (obj instanceof QName) {
							val = qnameToString((QName) obj);
						}
						else {
							val = obj.toString();
						}						
					}
					// A dimension whose value renders as null, such as a typed member the
					// controller returns null for, gets no row.
					if (val != null) {
						addRow(new Object[]{dvShow, val});						
					}
				}
			}
		}
		
	}
	
	/**
	 * Looks the concept up in the DTS and uses its label; the instanceof test also skips a null
	 * concept. Without a label it falls back to prefix and local part, e.g. prefix "dim" and local
	 * part "Region" give "dim:Region".
	 */
	private String qnameToString(QName name) {
		XMLElementDefinition xdef = dataProvider.getDTS().getConcept(name);
		String label = null;
		if (xdef instanceof XMLElementDefinition) {
			label = dataProvider.getLabelsProvider().getLabel((XMLElementDefinition)xdef);
		}
		if (label == null) {
			label = name.getPrefix() + ":" + name.getLocalPart(); //$NON-NLS-1$
		}
		return label;
	}
	
	/**
	 * Creates a new viewer with the given data provider and typed dimensions domain controller
	 */
	public XBRLFactDimensionalSpaceViewer2006(DimensionsPaneDataProvider dataProvider, TypedDimensionsDomainController typedDimensionsDomainController) {
		// Both collaborators are stored before initialize, since later fact updates read them.
		this.dataProvider = dataProvider;
		this.typedDimensionsDomainController = typedDimensionsDomainController;
		initialize();
	}

	/**
	 * Leaves the data provider and controller null; they must be set through the setters before
	 * setFact runs or an event arrives.
	 */
	public XBRLFactDimensionalSpaceViewer2006() {
		initialize();
	}
	
	/**
	 * Sets the data provider to be used 
	 * 
	 * @param dataProvider	Data provider to be set
	 */
	public void setInstancePaneDataProvider(DimensionsPaneDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	/**
	 * Sets the typed dimensions domain controller to be used
	 * 
	 * @param typedDimensionsDomainController TypedDimensionsDomainController
	 */
	public void setTypedDimensionsDomainController(TypedDimensionsDomainController typedDimensionsDomainController) {
		this.typedDimensionsDomainController = typedDimensionsDomainController;
	}

	/**
	 * Sets the XBRLInstance to update
	 * 
	 * @param instance	Instance to set
	 */
	public void setInstance(XBRLInstance instance) {
		((DimensionalSpaceModel)getJTableSegment().getModel()).setFact(null);
		((DimensionalSpaceModel)getJTableScenario().getModel()).setFact(null);
	}

	/**
	 * Updates the internal display
	 */
	public void update() {
	}
	
	/**
	 * Sets the current Fact to update
	 * 
	 * @param fact	Fact to be set
	 */
	public void setFact(XBRLFactItem fact) {
		// Stays null for a null fact, so both tables are cleared.
		XDTFactForApplications xfac = null;		
		if (fact != null)  {
			try {
				xfac = new XDTFactForApplications(fact,
						dataProvider.getXDTProc(), dataProvider
								.getXDTInfoset(), false);
			} catch (LicenseVerificationException e) {
				// A license failure while building the wrapper clears both tables instead of
				// propagating.
				xfac = null;
			} 
		}
		((DimensionalSpaceModel)getJTableSegment().getModel()).setFact(xfac);
		((DimensionalSpaceModel)getJTableScenario().getModel()).setFact(xfac);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The split pane in row 1 takes all extra space both ways; the header label in row 0
		// stretches only horizontally.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.weightx = 1.0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		gridBagConstraints.gridy = 0;
		jLabel = new JLabel();
		jLabel.setText(Messages.getString("XBRLFactDimensionalSpaceViewer2006.factProperties.fact")); //$NON-NLS-1$
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.setBackground(SystemColor.window);
		this.add(jLabel, gridBagConstraints);
		// getJSplitPane builds the whole nested tree of panels, scroll panes and tables on this
		// first call.
		this.add(getJSplitPane(), gridBagConstraints3);
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		// Each getter below builds its component on first call and caches it, so setFact,
		// setInstance and clear always reach the same table instances shown on screen.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableSegment());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTableSegment	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableSegment() {
		if (jTableSegment == null) {
			jTableSegment = new JTable();
			// Container 3 makes this table list the segment dimensions.
			jTableSegment.setModel(new DimensionalSpaceModel(3));
			jTableSegment.setFillsViewportHeight(true);
		}
		return jTableSegment;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// A proportional divider location only takes effect once the split pane is realized on
			// screen, as JSplitPane documents.
			jSplitPane.setDividerLocation(.5);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setBackground(SystemColor.window);
			// The scenario panel goes on top and the segment panel at the bottom.
			jSplitPane.setTopComponent(getJPanel1());
			jSplitPane.setBottomComponent(getJPanel());
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints2.gridy = 0;
			jLabel2 = new JLabel();
			jLabel2.setText("Segment:"); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBackground(SystemColor.window);
			jPanel.add(jLabel2, gridBagConstraints2);
			jPanel.add(getJScrollPane(), gridBagConstraints1);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints4.gridy = 0;
			jLabel1 = new JLabel();
			jLabel1.setText("Scenario:"); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.weighty = 1.0;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setBackground(SystemColor.window);
			jPanel1.add(jLabel1, gridBagConstraints4);
			jPanel1.add(getJScrollPane1(), gridBagConstraints5);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getJTableScenario());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jTableScenario	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableScenario() {
		if (jTableScenario == null) {
			jTableScenario = new JTable();
			// Container 4 makes this table list the scenario dimensions.
			jTableScenario.setModel(new DimensionalSpaceModel(4));
			jTableScenario.setFillsViewportHeight(true);
		}
		return jTableScenario;
	}

	/**
	 * Facts that are not XBRLFactItem, and other event codes, leave the tables unchanged.
	 */
	public void instanceEvent(InstanceExplorerEvent event) {
		// 400: the selected fact changed
		if (event.getEvent() == 400) {
			XBRLFact fact = event.getFact();
			if (fact instanceof XBRLFactItem) {
				setFact((XBRLFactItem) fact);
			}
		}
	}

	/**
	 * Empties both tables without touching the data provider or controller.
	 */
	public void clear() {
		((DimensionalSpaceModel)getJTableScenario().getModel()).setRowCount(0);
		((DimensionalSpaceModel)getJTableSegment().getModel()).setRowCount(0);
	}
	
}
