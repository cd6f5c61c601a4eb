/*
 * Shows a document URI in an editable field in a modal dialog and reports whether the user
 * accepted it. Typing in the field re-parses the text on every edit, and OK is enabled only while
 * the text parses. A caller constructs the dialog, calls setDocument, then setVisible(true), which
 * blocks because the dialog is modal. Once it returns, the caller reads getStatus and, on OK,
 * getDocumentURI. The dialog and its listeners share the status field: the buttons write it and
 * the caller reads it.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.instance.XBRLInstance;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlgConfirmDocumentURL extends JDialog
{
	public static final int OK     =  0;
	public static final int CANCEL = -1;
	
	/**
	 * Starts as CANCEL, and the OK button is the only place that sets OK, so any way of closing
	 * other than OK reports CANCEL.
	 */
	private int status = CANCEL;
	
	private static final long serialVersionUID = -270543758404323395L;
	
	private JPanel  jContentPane = null;
	private JLabel  jLabel = null;
	private JLabel  jLabel1 = null;
	private JTextField txtUrl = null;
	private JPanel  jPanel = null;
	private JButton btnOk = null;
	private JButton btnCancel = null;
	
	/**
	 * Passing true makes the dialog modal, so setVisible(true) does not return until a button or
	 * the title bar disposes or hides it.
	 */
	public DlgConfirmDocumentURL(Frame owner)
	{
		super(owner, true);
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}
	
	private void initialize()
	{
		this.setSize(new Dimension(607, 149));
        this.setContentPane(getJContentPane());
        this.setTitle(Messages.getString("DlgConfirmDocumentURL.this.title")); //$NON-NLS-1$
        
        // Resetting status when the window is activated means a dialog that is shown again after
        // an earlier OK reports CANCEL unless OK is pressed again, for example when the user
        // closes it from the title bar.
        this.addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent e)
			{
				status = CANCEL;
			}

			@Override
			public void windowClosed(WindowEvent e)
			{ }

			@Override
			public void windowClosing(WindowEvent e)
			{ }

			@Override
			public void windowDeactivated(WindowEvent e)
			{ }

			@Override
			public void windowDeiconified(WindowEvent e)
			{ }

			@Override
			public void windowIconified(WindowEvent e)
			{ }

			@Override
			public void windowOpened(WindowEvent e)
			{ }
		});
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane()
	{
		// Uses a three-column grid: row 0 is the prompt label across all columns, row 1 is the
		// field label plus the text field, which takes all spare width through weightx 1, and row
		// 2 is the button panel across all columns.
		if (jContentPane == null)
		{
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridy = 2;
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.gridx = 1;
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints2.gridy = 1;
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("DlgConfirmDocumentURL.jLabel1.text")); //$NON-NLS-1$
			
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgConfirmDocumentURL.jLabel.text")); //$NON-NLS-1$
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(jLabel1, gridBagConstraints2);
			jContentPane.add(getTxtUrl(), gridBagConstraints1);
			jContentPane.add(getJPanel(), gridBagConstraints5);
		}
		return jContentPane;
	}

	/**
	 * @param selectedInstance the instance whose document URI is shown
	 */
	public void setDocument(XBRLInstance selectedInstance)
	{
		// setText replaces the field's content, which fires the document listener, so the OK
		// button's state always matches the newly shown URI; a null URI clears the field.
		URI uri = selectedInstance.getDocumentURI();
		
		if (uri == null) getTxtUrl().setText(null);
		else getTxtUrl().setText(uri.toString());
	}
	
	/**
	 * This method initializes txtUrl	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtUrl()
	{
		if (txtUrl == null)
		{
			txtUrl = new JTextField();
			// All three document events go through the same check, so the OK button's state is
			// recomputed after every insert, removal or attribute change.
			txtUrl.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent e) { chkValidURL(); }

				@Override
				public void insertUpdate(DocumentEvent e) { chkValidURL(); }

				@Override
				public void removeUpdate(DocumentEvent e) { chkValidURL(); }

				// OK is enabled only while the text parses as a URI
				private void chkValidURL()
				{
					try
					{
						// The parsed URI is thrown away; only whether the constructor throws
						// matters here.
						new URI(getTxtUrl().getText());
						getBtnOk().setEnabled(true);
					}
					catch (URISyntaxException e)
					{
						getBtnOk().setEnabled(false);
					}
				}});
		}
		return txtUrl;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel()
	{
		if (jPanel == null)
		{
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			// The glue has weightx 1.0 and absorbs the panel's extra width, which pushes OK and
			// Cancel to the right edge.
			jPanel.add(getHorizontalGlue(), gridBagConstraints3);
			jPanel.add(getBtnOk(), gridBagConstraints);
			jPanel.add(getBtnCancel(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk()
	{
		if (btnOk == null)
		{
			btnOk = new JButton();
			btnOk.setText(Messages.getString("DlgConfirmDocumentURL.btnOk.text")); //$NON-NLS-1$
			// Copies Cancel's preferred size so that both buttons have the same width; calling
			// getBtnCancel here creates Cancel first if it does not exist yet.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			// Stays disabled until the first text change, usually from setDocument, runs the URI
			// check.
			btnOk.setEnabled(false);
			btnOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Status is set before dispose, so it is already OK when the caller's blocking
					// setVisible call returns.
					status = OK;
					dispose();
				}});
		}
		return btnOk;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel()
	{
		if (btnCancel == null)
		{
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgConfirmDocumentURL.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e)
				{
					status = CANCEL;
					dispose();
				}});
		}
		return btnCancel;
	}
	
	/**
	 * @return buttons status
	 */
	public int getStatus()
	{
		return status;
	}
	
	/**
	 * @return document URI
	 */
	public URI getDocumentURI()
	{
		// URI.create throws IllegalArgumentException on text that does not parse; after an OK
		// status the text parsed when OK was pressed, and the disposed dialog accepts no further
		// edits.
		return URI.create(getTxtUrl().getText());
	}
	private Component horizontalGlue;
	/**
	 * This method initializes horizontalGlue	
	 * 	
	 * @return java.awt.Component	
	 */
	private Component getHorizontalGlue()
	{
		if (horizontalGlue == null)
		{
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
