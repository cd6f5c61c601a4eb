/*
 * Modal dialog that lets the user pick one XBRL context from a list, or build a new one and add it
 * to that list. A caller fills the list with setContexts (and optionally setItem), shows the
 * dialog, and after it hides reads getStatus and getContext. A selection listener keeps
 * selectedContext and the OK button's enabled state in step with the list. The Add button
 * assembles a default context from the company key, the period type and the instance DTS, passes
 * it to a reused DlgEditContext, and adds the edited result to the list when that dialog reports
 * status 0 or 1. Widgets are built lazily by their getters, so each is created once, on first use.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DlgAskContext extends JDialog {

	private static final long serialVersionUID = 746011826739769621L;

	public final static int OK		=  0;
	public final static int CANCEL	= -1;
	
	/**
	 * Starts as CANCEL so that closing the dialog from the window frame, which runs neither button
	 * handler, reads as a cancel to the caller.
	 */
	private int status = CANCEL;
	
	
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JList<XBRLContext> lstContexts = null;
	private JPanel jPanel = null;
	private JButton btnAddContext = null;
	private JButton btnCancel = null;
	private JButton btnOk = null;
	private JScrollPane jScrollPane = null;

	/**
	 * Written only by the list selection listener, so it also follows selections made in code by
	 * setContexts and addContext; this is what getContext returns.
	 */
	private XBRLContext selectedContext;

	private InstancePaneDataProvider pp;

	private DimensionsPaneDataProvider dp;

	private CompanyKey ck;

	private DlgEditContext editContext = null;

	/**
	 * Used by the owner-only constructor; it is the period type InstanceExplorer.make receives
	 * when Add builds a new context.
	 */
	private XBRLItem.PeriodType periodType = XBRLItem.PeriodType.INSTANT;

	private XBRLItem item = null;
	/**
	 * @wbp.parser.constructor
	 */
	public DlgAskContext(Frame owner) {
		// Leaves pp, dp and ck null, so the list keeps Swing's default cell renderer.
		super(owner, true);
		initialize();
	}
	
	public DlgAskContext(Frame owner, InstancePaneDataProvider pp, DimensionsPaneDataProvider dp, CompanyKey ck, XBRLItem.PeriodType periodType) {
		super(owner, true);
		this.pp = pp;
		this.dp = dp;
		this.ck = ck;
		this.periodType = periodType;
		// initialize must run after the fields are set, because getLstContexts reads pp when it
		// decides whether to install the coloured renderer.
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setTitle(Messages.getString("DlgAskContext.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * Three rows in one column: the label anchored west in row 0, the scrolling list in row 1
	 * filling both ways and taking all spare space through its 1.0 weights, and the button panel
	 * in row 2 stretched horizontally only.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.weightx = 1.0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgAskContext.jLabel.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(getJScrollPane(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * Appends in iteration order without clearing or de-duplicating the model, then selects the
	 * first element; the local selectedContext shadows the field, which the listener fills when
	 * the selection fires. For contexts c1, c2, c3 the list shows all three, c1 is selected and OK
	 * is enabled.
	 */
	public void setContexts(Collection<XBRLContext> contexts){
		ContextListModel lm = (ContextListModel)getLstContexts().getModel();
		XBRLContext selectedContext = null;
		for(XBRLContext context : contexts){
			if(selectedContext == null){
				selectedContext = context;
			}
			lm.addElement(context);
		}
		getLstContexts().setSelectedValue(selectedContext, true);
	}
	
	/**
	 * Kept only to be handed to the edit dialog when Add is pressed.
	 */
	public void setItem(XBRLItem item) {
		this.item = item;
	}
	
	/**
	 * Adds only when ContextListModel.contains reports the context absent, then selects it so it
	 * becomes the result; an already listed context leaves the current selection untouched.
	 */
	private void addContext(XBRLContext context) {
		ContextListModel lm = (ContextListModel)getLstContexts().getModel();
		if(!lm.contains(context)){
			lm.addElement(context);
			getLstContexts().setSelectedValue(context, true);
		}
	}

	/**
	 * OK (0) or CANCEL (-1); meaningful once the dialog has been hidden.
	 */
	public int getStatus(){
		return status;
	}
	
	public XBRLContext getContext() {
		return selectedContext;
	}

	/**
	 * This method initializes lstContexts	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList<XBRLContext> getLstContexts() {
		if (lstContexts == null) {
			lstContexts = new JList<XBRLContext>();
			ContextListModel model = new ContextListModel();
			lstContexts.setModel(model);
			// Single selection makes getSelectedValue identify the one context the dialog returns.
			lstContexts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (pp != null) {
				lstContexts.setCellRenderer(new ContextListRenderer(pp.getColorProvider()));
			}
			lstContexts.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// While a selection gesture is still adjusting OK stays disabled; only the
					// final event records the value and enables OK if something is selected, so OK
					// never acts on an intermediate value.
					if(!e.getValueIsAdjusting()){
						selectedContext = DlgAskContext.this.lstContexts.getSelectedValue();
						getBtnOk().setEnabled(selectedContext != null);
					}
					else{
						getBtnOk().setEnabled(false);
					}
				}
			
			});
			
		}
		return lstContexts;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Add sits in column 0, the glue in column 1 takes weightx 1.0 and absorbs the spare
		// width, pushing OK (column 2) and Cancel (column 3) to the right edge.
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.gridx = 3;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			jPanel.add(getHorizontalGlue(), gridBagConstraints6);
			jPanel.add(getBtnAddContext(), gridBagConstraints3);
			jPanel.add(getBtnOk(), gridBagConstraints5);
			jPanel.add(getBtnCancel(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes btnAddContext	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnAddContext() {
		if (btnAddContext == null) {
			btnAddContext = new JButton();
			btnAddContext.setText(Messages.getString("DlgAskContext.btnAddContext.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so the buttons share one width; getBtnCancel builds
			// Cancel first if needed.
			btnAddContext.setPreferredSize(getBtnCancel().getPreferredSize());
			btnAddContext.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A fresh context is assembled from the company key's scheme and identifier, a
					// period of this dialog's period type and the instance DTS; it is only the
					// starting value shown in the edit dialog.
					XBRLEntity entity = new XBRLEntity(pp.getDTS(), ck.getScheme(), ck.getIdentifier(), null);
					
					XBRLPeriod period = InstanceExplorer.make(periodType , 1, pp.getDTS());
					
					XBRLContext context = new XBRLContext(pp.getDTS(), entity , period, null);
					
					// The edit dialog is reused across clicks; company identifier and period type
					// are locked so the new context stays with this company and the period type
					// asked for.
					editContext = getEditContext();
					editContext.setEditCompanyIdentifier(false);
					editContext.setEditPeriodType(false);
					editContext.setContext(context);
					editContext.setItem(item);
					editContext.setVisible(true);
					
					// Status is read right after setVisible returns; both 0 and 1 count as
					// accepted, any other value drops the edited context, and addContext skips one
					// already listed.
					if(editContext.getStatus() == 1 || editContext.getStatus() == 0){
						addContext(editContext.getContext());
					}
				}
			});
		}
		return btnAddContext;
	}

	private DlgEditContext getEditContext() {
		if(editContext == null){
			// This dialog is the owner, and dp is passed for both provider arguments.
			editContext = new DlgEditContext(this, dp, dp);
		}
		return editContext;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgAskContext.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hides rather than disposes, so the caller can still read status and context
					// and the dialog can be shown again.
					status = CANCEL;
					DlgAskContext.this.setVisible(false);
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
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgAskContext.btnOk.text")); //$NON-NLS-1$
			// Stays disabled until the selection listener sees a non-null selection.
			btnOk.setEnabled(false);
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// No selection check here: the button is enabled only while selectedContext is
					// non-null.
					status = OK;
					DlgAskContext.this.setVisible(false);
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getLstContexts());
		}
		return jScrollPane;
	}

	private Component horizontalGlue;

	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
