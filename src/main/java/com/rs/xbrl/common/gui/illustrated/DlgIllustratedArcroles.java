/*
 * Modal dialog listing the DTS arcrole types in a two-column table: a Show checkbox and the
 * arcrole. Each checkbox edit is written straight into IllustratedDatabase under the current
 * dtsKey. setDtsKey must be called before showing the dialog. It clears the table and resets
 * status to CANCEL, sorts the arcroles by lower-cased friendly name, and pre-checks those already
 * stored. It then appends one extra row that controls the export of assertions. OK and Cancel only
 * set status and dispose the dialog, so edits are already saved whichever is pressed. Each Swing
 * part is built lazily by a getter on its first call.
 */
package com.rs.xbrl.common.gui.illustrated;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.SortedCollection;
import com.rs.xbrl.common.gui.IntelligentURIWrapper;
import com.rs.xbrl.common.gui.JTableSelURI;
import com.rs.xbrl.common.gui.SelectableTableModel;
import com.rs.xbrl.taxonomy.gui.XBRLizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

public class 
DlgIllustratedArcroles extends JDialog
{

	private static final long serialVersionUID = -8745263481255402576L;

	/**
	 * Values reported by getStatus after the dialog closes.
	 */
	public static final int CANCEL = -1;
	public static final int OK     = 0;
	
	/**
	 * Starts as CANCEL, so closing the window without a button reports cancel.
	 */
	private int status = CANCEL;

	private JPanel jContentPane = null;
	private JPanel pnlBottom = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JPanel pnlMid = null;
	private JScrollPane jScrollPane = null;
	private JPanel pnlTop;
	private JTextPane textPane;
	private Component horizontalGlue;
	
	private JTableSelURI tblArcroles = null;	


	/**
	 * Key used both to read the pre-checked arcroles and to store each checkbox edit.
	 */
	private String dtsKey;
	
	public
	DlgIllustratedArcroles(JFrame owner)
	{
		super(owner, true);
		initialize();
		
		
		// Placed relative to the owner after initialize has set the size.
		setLocation(ExceptionDialog.relativePosition(owner));
		
		
	}


	
	/**
	 * dtsKey is stored before the null check, so the edit listener has a key even when no rows are
	 * added. The rows and the status of an earlier use are dropped.
	 */
	public void
	setDtsKey(String dtsKey, XBRLizer xbrl)
	{
		
		this.dtsKey = dtsKey;
		((SelectableTableModel)getTblArcroles().getModel()).clear();
		status = CANCEL;
		
		DTSContainer dts = xbrl.getDTS();
		
		// With no DTS, the table stays empty and even the assertions row is not added.
		if (dts==null) return;
		
		
		
		
		// URIs already stored for this key; a row starts checked when its URI is in this set.
		Set<String> hsV = new HashSet<String>(Arrays.asList (IllustratedDatabase.getInstance().getArcroles(this.dtsKey)));
		
		
		// 128 selects the generic labels
		SortedCollection<XBRLArcroleType> sortedRoleTypes = new SortedCollection<XBRLArcroleType>(
				
				(XBRLArcroleType r1, XBRLArcroleType r2) ->
		       {return (
                        r1.getFriendlyName(xbrl.isUseGenericLabelsForRoles() ? 128 : 0, null).toLowerCase().compareTo
                        (
                        	   r2.getFriendlyName(xbrl.isUseGenericLabelsForRoles() ? 128 : 0, null).toLowerCase()
                        )
                        );}
                          );
		
		// Each add places the arcrole using the comparator above, which compares friendly names in
		// lower case, so the order ignores case.
		for (XBRLArcroleType dtsr : 
			GeneralIterable.<XBRLArcroleType>asIterator(dts.getArcroleTypes()))
		{
			sortedRoleTypes.add(dtsr);
		}
		
		
		for (XBRLArcroleType dtsr : sortedRoleTypes)
		{
			
			// The wrapper is both what column 1 shows and where the edit listener reads the URI to
			// store.
			IntelligentURIWrapper uriw = new IntelligentURIWrapper(dtsr, xbrl);
			
			
			((SelectableTableModel)getTblArcroles().getModel())
				.addRow(new Object[] {
						               (hsV.contains(dtsr.getRoleAndArcroleURI()) ?
						            		   Boolean.TRUE : 
						            		   Boolean.FALSE),
						            		   
						            		 uriw  
						               
						             }
						);
        }
		

		
		// Add this fake URI to enable export assertions
		{

			// Added after the sorted loop, so this row always comes last; its checkbox is saved
			// through the same listener as the arcrole rows.
			IntelligentURIWrapper uriw = new IntelligentURIWrapper(URI.create("http://www.reportingstandard.com/virtualrole/exportillustrated/assertions"), 
																   ExportIllustrated.SPECIAL_URI_TO_EXPORT_ASSERTIONS_DESCRIPTION);
			
			
			((SelectableTableModel)getTblArcroles().getModel())
				.addRow(new Object[] {
						               (hsV.contains(uriw.getUri()) ?
						            		   Boolean.TRUE : 
						            		   Boolean.FALSE),
						            		   
						            		 uriw  
						               
						             }
						);
			
		}		
		
		
	}
	
	
	private void
	initialize()
	{
		this.setSize(460, 329);
		this.setTitle(Messages.getString("IllustratedDialog.this.title"));
		this.setContentPane(getJContentPane());
	}


	private JPanel
	getJContentPane()
	{
		if (jContentPane == null)
		{
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.ipady = 0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.ipadx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 2;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Only row 1, the table, has vertical weight, so resizing the dialog grows the table
			// while the text and buttons keep their height.
			gbl_jContentPane.rowWeights = new double[]{0.0, 1.0, 0.0};
			gbl_jContentPane.columnWeights = new double[]{1.0};
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_panelTop = new GridBagConstraints();
			gbc_panelTop.insets = new Insets(5, 5, 0, 5);
			gbc_panelTop.fill = GridBagConstraints.BOTH;
			gbc_panelTop.gridx = 0;
			gbc_panelTop.gridy = 0;
			jContentPane.add(getPanelTop(), gbc_panelTop);
			jContentPane.add(getPanelMid(), gridBagConstraints1);
			jContentPane.add(getPanelBottom(), gridBagConstraints);
		}
		return jContentPane;
	}


	private JPanel
	getPanelBottom()
	{
		if (pnlBottom == null)
		{
			
			GridBagConstraints gbc_cancelButton = new GridBagConstraints();
			gbc_cancelButton.gridy = 0;
			gbc_cancelButton.gridx = 4;
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 3;
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			gbl_pnlBottom.columnWeights = new double[]{1.0, 0.0, 0.0};
			pnlBottom.setLayout(gbl_pnlBottom);
			// The glue at gridx 2 takes the spare width and pushes OK and Cancel to the right.
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			gbc_horizontalGlue.fill = GridBagConstraints.HORIZONTAL;
			gbc_horizontalGlue.weightx = 1.0;
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = 2;
			gbc_horizontalGlue.gridy = 0;
			pnlBottom.add(getHorizontalGlue(), gbc_horizontalGlue);
			pnlBottom.add(getJOkButton(), gridBagConstraints2);
			pnlBottom.add(getJCancelButton(), gbc_cancelButton);
		}
		return pnlBottom;
	}


	public int
	getStatus()
	{
		return status;
	}


	private JButton
	getJOkButton()
	{
		if (jOkButton == null)
		{
			jOkButton = new JButton();
			jOkButton.setText(Messages.getString("IllustratedDialog.jOkButton.text"));
			// Copies Cancel's preferred size so both buttons match; this call creates the Cancel
			// button first if needed.
			jOkButton.setPreferredSize(getJCancelButton().getPreferredSize());
			jOkButton.addActionListener(e -> {
				// Status is set before dispose, so a caller reading getStatus once the modal
				// dialog returns sees OK.
				status = OK;
				dispose();
			});
		}
		return jOkButton;
	}


	private JButton
	getJCancelButton()
	{
		if (jCancelButton == null)
		{
			jCancelButton = new JButton();
			jCancelButton.setText(Messages.getString("IllustratedDialog.jCancelButton.text"));
			jCancelButton.addActionListener(e -> {
				status = CANCEL;
				dispose();
			});
		}
		return jCancelButton;
	}


	private JPanel
	getPanelMid()
	{
		if (pnlMid == null)
		{
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.weighty = 1.0D;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridx = 0;
			pnlMid = new JPanel();
			pnlMid.setLayout(new GridBagLayout());
			pnlMid.add(getJScrollPane(), gridBagConstraints5);
		}
		return pnlMid;
	}


	private JScrollPane
	getJScrollPane()
	{
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getTblArcroles());
		}
		return jScrollPane;
	}

	
	
	
	private JTableSelURI
	getTblArcroles()
	{
		if (tblArcroles == null)
		{
			// Column 0 holds the Boolean checkbox and column 1 the wrapper, matching the indices
			// read in the edit listener.
			tblArcroles = new JTableSelURI(new String[] {Messages.getString("IllustratedDialog.TablePane.Show"),
												         Messages.getString("IllustratedDialog.TablePane.ArcRole")});
			
			
			
			
			
			tblArcroles.setAutoCreateColumnsFromModel(true);
			tblArcroles.setColumnSelectionAllowed(false);
			tblArcroles.setRowSelectionAllowed(true);
			tblArcroles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tblArcroles.setShowVerticalLines(false);
			tblArcroles.setShowHorizontalLines(false);

			{
				// An explicit header is set so the column titles appear above the table inside the
				// scroll pane.
				JTableHeader tableHeader = new JTableHeader(tblArcroles.getColumnModel());
				tblArcroles.setTableHeader(tableHeader);				
			}
			
			
			// Make first column quite small
			tblArcroles.getColumnModel().getColumn(0).setMaxWidth(30);
			
		    
			// Store the checkbox changes in the illustrated database
			tblArcroles.getDefaultEditor(Boolean.class).addCellEditorListener(new CellEditorListener() {
				
				@Override
				public void editingStopped(ChangeEvent e)
				{

					
					// A negative value means no row edit is pending.
					int lastEditedRow = getTblArcroles().getLastEditedRow();
					
					// Nothing to do if it's < 0
					if (lastEditedRow>=0)
					{
						// Cleared first, so a later editingStopped with no new edit does nothing.
						getTblArcroles().resetLastEditedRow();
						
						IntelligentURIWrapper uriw = (IntelligentURIWrapper) getTblArcroles().getModel().getValueAt(lastEditedRow, 1);
						
						// Read after editing stopped, so this is the new checkbox value; column 0
						// holds a Boolean in every row added.
						Boolean v = (Boolean)(getTblArcroles().getModel().getValueAt(lastEditedRow, 0));
						// Checked adds the URI and unchecked deletes it, at once; pressing Cancel
						// later does not undo it.
						if (v.booleanValue())
							IllustratedDatabase.getInstance().addArcrole(dtsKey, uriw.getUri());
						else
							IllustratedDatabase.getInstance().deleteArcrole(dtsKey, uriw.getUri());
					}

					
					
				}
				
				@Override
				public void editingCanceled(ChangeEvent e)
				{
					// Nothing to do...
				}
			});
			
			
		}
		return tblArcroles;
	}
	

	private JPanel
	getPanelTop()
	{
		if (pnlTop == null)
		{
			pnlTop = new JPanel();
			pnlTop.setLayout(new GridLayout(0, 1, 0, 0));
			pnlTop.add(getTextPane());
		}
		return pnlTop;
	}
	
	
	
	private JTextPane
	getTextPane()
	{
		if (textPane == null)
		{
			textPane = new JTextPane();
			textPane.setOpaque(false);
			// Disabled, non-focusable and transparent, with black disabled text, so the pane acts
			// as a read-only HTML label.
			textPane.setRequestFocusEnabled(false);
			textPane.setDisabledTextColor(Color.BLACK);
			textPane.setEnabled(false);
			textPane.setFocusable(false);
			textPane.setEditable(false);
			textPane.setBackground(new Color(0, 0, 0, 0));
			textPane.setContentType("text/html");
			textPane.setText(Messages.getString("IllustratedDialog.textPane.text"));
		}
		return textPane;
	}
	
	
	private Component
	getHorizontalGlue()
	{
		if (horizontalGlue == null) {
			// Glue expands horizontally to fill the weighted column in the bottom panel.
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}

	
	
}
