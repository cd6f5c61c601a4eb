/*
 * Shows a modal dialog in which the user picks one XDT dimension from a combo box and confirms
 * with OK. The caller must call setPrimaryItem before showing it: that stores the container type,
 * the dimensional primary item and the infoset consumer, then fills the combo box with every
 * dimension the consumer's XDT model lists. Each new selection runs the combo box's item listener,
 * which collects QNames from the chosen dimension's domains as used by the stored primary item or
 * items, and enables OK only when that set is not empty. Once the dialog is hidden, getStatus
 * tells OK from CANCEL and getDimensionName gives the chosen dimension's QName.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTDimensionUse;
import com.ihr.xbrl.om.xdt.XDTDimensionalPrimaryItem;
import com.ihr.xbrl.om.xdt.XDTHypercubeUse;
import com.ihr.xbrl.om.xdt.XDTInfosetConsumer;
import com.ihr.xbrl.om.xdt.XDTPrimaryItem;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

 /**
  * Extend JDialog. Explicit dimension selection.
  */

public class DlgSelectDimension extends JDialog {

	private static final long serialVersionUID	=	1L;
	
	public static final int OK			=	0;
	public static final int CANCEL		=	-1;
	/**
	 * Starts as CANCEL (-1), so closing the window without pressing OK reports a cancel.
	 */
	private int status					=	CANCEL;
	
	/**
	 * When a primary item is set, this selects which combinations the listener checks; only 3 and
	 * 4 are handled, and any other value leaves OK disabled.
	 */
	private int 	containerType	=	 0;

	private JPanel jContentPane = null;
	private JLabel lblDimensions = null;
	private JComboBox<Object> cmbDimensions = null;
	private JPanel jPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	private DTSContainer dts;

	private XDTDimensionalPrimaryItem xdpi	= null;
	private XDTInfosetConsumer
									 xd		= null;

	private JLabel lblNewLabel;

	public DlgSelectDimension(Frame owner, DTSContainer dts) {
		super(owner, true);
		this.dts	=	dts;
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}
	
	public DlgSelectDimension(Dialog owner, DTSContainer dts) {
		super(owner, true);
		this.dts	=	dts;
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(330, 120);
		this.setTitle(Messages.getString("DlgSelectDimension.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Row 0 holds the heading label across both columns, row 1 the right-aligned dimension
		// label and the stretching combo box, and row 2 the OK/Cancel panel across both columns.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.weighty = 0.0;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.weighty = 0.5;
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridy = 1;
			lblDimensions = new JLabel();
			lblDimensions.setText(Messages.getString("DlgSelectDimension.lblProperties.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
			gbc_lblNewLabel.gridwidth = 2;
			gbc_lblNewLabel.insets = new Insets(5, 5, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			jContentPane.add(getLblNewLabel(), gbc_lblNewLabel);
			jContentPane.add(lblDimensions, gridBagConstraints);
			jContentPane.add(getCmbDimensions(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints2);
		}
		return jContentPane;
	}

	private void setList(Iterator<XDTDimension> dts){
		// The list is cleared first so that a repeated setPrimaryItem call replaces the dimensions
		// instead of appending to them. The first item added to an empty model becomes selected,
		// which runs the item listener for it.
		getCmbDimensions().removeAllItems();
		boolean hasItem	=	false;
		while (dts.hasNext()){
			hasItem	=	true;
			XDTDimension dim = dts.next(); 
			getCmbDimensions().addItem(dim);
		}
		// With no dimensions nothing is selected and setSelectedIndex is skipped, since index 0
		// would not exist.
		if (hasItem){
			getCmbDimensions().setSelectedIndex(0);
		}
	}

	public int getStatus() {
		return status;
	}

	public QName getDimensionName(){
		Object item = getCmbDimensions().getSelectedItem();
		// The combo box is filled with XDTDimension objects, whose QName comes from their item; a
		// plain QName entry is returned as is, and no selection or any other type yields null.
		if (item instanceof XDTDimension) return ((XDTDimension)item).getItem().getQName();
		else if (item instanceof QName) return (QName)item;
		else return null;
	}

	public void setDimensionsSet(Set<QName> dims) {
	}

	/**
	 * This method initializes cmbDimensions    
	 *     
	 * @return javax.swing.JComboBox    
	 */
	private JComboBox<Object> getCmbDimensions() {
		if (cmbDimensions == null) {
			cmbDimensions = new JComboBox<Object>();
			cmbDimensions.setRenderer(new DimensionConceptListCellRenderer(dts));
			cmbDimensions.addItemListener(new ItemListener(){

				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED){
						final Object source	=	cmbDimensions.getSelectedItem();
						HashSet<QName> set = new HashSet<QName>();
						// Only XDTDimension selections are examined; for anything else the set
						// stays empty and OK is disabled.
						if (source != null && source instanceof XDTDimension) {
							if (getDimPrimaryItem() != null){
								Collection c = null;
								// 4: scenario, 3: segment
								if (containerType == 4) 
									c = getDimPrimaryItem().getScenarioCombinations();
								else if (containerType == 3) 
									c = getDimPrimaryItem().getSegmentCombinations();

								// The combinations collection is only tested for null and never
								// read: when the container type matches, domains are gathered from
								// the primary item's hypercubes.
								if (c!=null)	processPri(getDimPrimaryItem().getPrimaryItem(), source, set);
							}
							else{
								if (xd != null){
									Iterator<QName> pricon = xd.getPrimaryItems();
									// With a consumer but no primary items, the dimension's own
									// domain and the QName of every concept in the DTS are
									// accepted.
									if (!pricon.hasNext()){
										//Need to have collection of all applicable QNames (Concepts)!
										XDTDimension dim = (XDTDimension)source;
										addPropertyValues(dim.getDomain(), set);
										addPropertyValues(new IteratorDTSConceptQNames(dts.getConcepts()), set);
									}
									else{
										// Otherwise each primary item known to the consumer is
										// looked up by its QName and searched the same way as a
										// single item.
										while (pricon.hasNext()){
											processPri(xd.getPrimaryItem(pricon.next()).getPrimaryItem(), source, set);
										}
									}
								}
							}
						}
						// The collected QNames only decide whether OK is usable; the set is
						// discarded after this line.
						getBtnOk().setEnabled(!set.isEmpty());
					}
				}

				@SuppressWarnings({ "rawtypes", "unchecked" })
				private void processPri(XDTPrimaryItem pri, Object source, HashSet<QName> set){
					Iterator bases = pri.getBases();
					while (bases.hasNext()){
						Iterator con = pri.getHypercubes((DTSBase) bases.next());
						while (con.hasNext()){
							XDTHypercubeUse use = (XDTHypercubeUse) con.next();
							if (source instanceof XDTDimension){
								XDTDimensionUse dim = use.getDimension((((XDTDimension)source).getItem().getQName()));
								if (dim != null){
									addPropertyValues(dim.getDomain(), set);
								}
							}
						}
					}
				}

			});
		}
		return cmbDimensions;
	}

	private void addPropertyValues(Iterator<QName> property, HashSet<QName> set){
		while (property.hasNext()){
			QName property2	=	property.next();
			if (!set.contains(property2)){
				set.add(property2);
			}
		}
	}

	/**
	 * This method initializes jPanel   
	 *  
	 * @return javax.swing.JPanel   
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 0;
			jPanel = new JPanel();
			GridBagLayout gbl_jPanel = new GridBagLayout();
			// Column 0 holds no component but takes all spare width through this weight, pushing
			// OK (column 1) and Cancel (column 2) to the right.
			gbl_jPanel.columnWeights = new double[]{1.0, 0.0, 0.0};
			jPanel.setLayout(gbl_jPanel);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			jPanel.add(getBtnOk(), gridBagConstraints);
			jPanel.add(getBtnCancel(), gridBagConstraints3);
		}
		return jPanel;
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
			// Stays disabled until a selection makes the item listener find at least one QName.
			btnOk.setEnabled(false);
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = OK;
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
			btnCancel.setText(Messages.getString("DlgSelectDimension.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					status = CANCEL;
					setVisible(false);
				}
			});
		}
		return btnCancel;
	}

	/**
	 * Must be called before the dialog is shown: the fields are stored before the list is filled,
	 * because filling selects the first dimension and so runs the item listener, which reads them.
	 */
	public void setPrimaryItem(XDTDimensionalPrimaryItem pItem, XDTInfosetConsumer dts, int containerType) {
		this.containerType	=	containerType;
		xdpi				=	pItem;
		xd					=	dts;

		setList(dts.getXdt().getDimensions());
	}

	public QName getSelectedDimension() {
		return null;
	}

	private XDTDimensionalPrimaryItem getDimPrimaryItem() {
		return xdpi;
	}

	/**
	 * Swaps an XDTDimension for its item's QName before delegating, so the parent renderer, built
	 * with the DTS, shows dimensions the same way as plain QNames.
	 */
	public class DimensionConceptListCellRenderer extends QNameConceptListCellRenderer {

		private static final long serialVersionUID = -4854536331825034196L;
		public DimensionConceptListCellRenderer(DTSContainer	dts){
			super(dts);
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof XDTDimension){
				value	=	((XDTDimension)value).getItem().getQName();
			}
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
		
	}

	/**
	 * Adapts an iterator of element definitions into an iterator of their QNames, converting each
	 * one only as next is called; remove goes to the underlying iterator.
	 */
	private class IteratorDTSConceptQNames implements Iterator<QName>{

		private Iterator<XMLElementDefinition> baseIter	=	null;

		public IteratorDTSConceptQNames(Iterator<XMLElementDefinition> iterator) {
			baseIter	=	iterator;
		}
		public boolean hasNext() {
			return baseIter.hasNext();
		}
		public QName next() {
			return baseIter.next().getQName();
		}
		public void remove() {
			baseIter.remove();
		}
		
	}
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgSelectDimension.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}
}
