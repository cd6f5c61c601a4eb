/*
 * Runs a modal dialog that collects a company identifier and a scheme string, with Next enabled
 * only while the identifier is non-empty. The scheme field is read-only: it starts with the
 * provider's default scheme and changes only through a separate scheme-picker dialog or setScheme.
 * When AppContext.isExpress() holds and OEM.isSchemeVisible() does not, the scheme row is left out
 * and the dialog is shorter. Next and Cancel store a status and dispose the dialog, and a checkbox
 * records whether the user wants to be asked again. The caller shows the dialog and then reads
 * getStatus, getIdentifier, getScheme and getAskAgain.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Scheme;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.OEM;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgEditCompany extends JDialog 
{
	private static final long serialVersionUID = -7021933912187734558L;

	public static final int OK     =  0;
	public static final int CANCEL = -1;
	
	private int status = CANCEL;
	
    private JPanel    jContentPane = null;
    private JTextField txtCompanyName = null;
    private JTextField txtScheme = null;
    private JButton btnPopularSchemes = null;
    private JPanel btnPanel = null;
    private JButton btnNext = null;
    private JButton btnCancel = null;

    /**
     * The provider supplies the default scheme for the field and is handed on to the scheme
     * picker.
     */
    private transient SchemesProvider schemesP = null;
    /**
     * Created on first use and then reused for every later press of the schemes button.
     */
    private DlgSchemes                dlgSchemes = null;
	public DlgEditCompany(Frame owner, SchemesProvider schemesP)
	{
		super(owner, true);
		this.schemesP = schemesP;
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}
	private DlgEditCompany getInstance()
	{
		return this;
	}
    private void initialize()
    {
        // The height is chosen to match the rows that getJContentPane lays out: 130 without the
        // scheme row, 170 with it.
        this.setSize(457, getCustomHeight());
        this.setTitle(Messages.getString("DlgEditCompany.this.title")); //$NON-NLS-1$
        this.setModal(true);
        this.setContentPane(getJContentPane());
        // Next is rechecked on activation because setIdentifier changes the text without key
        // events, so the key listener alone would leave Next disabled after a caller fills in the
        // identifier.
        this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowActivated(WindowEvent e)
			{
				getBtnNext().setEnabled(getTxtCompanyName().getText().length() > 0);
			}});
    }
    
    private int getCustomHeight()
    {
    	// The same express/scheme-visible test appears in getJContentPane both for the button
    	// panel's row and for whether the scheme widgets are added, so the height and the layout
    	// must change together.
    	if (AppContext.isExpress() && !OEM.isSchemeVisible()) return 130;
    	else return 170;
    }

    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
        	// Grid rows: 0 is the name label, 1 is the name field, 2 is the scheme label, 3 is the
        	// scheme field plus the schemes button, and 4 is the button panel; without the scheme
        	// row the button panel moves up to row 2.
        	GridBagConstraints btnPanelCons = new GridBagConstraints();
        	btnPanelCons.gridx = 0;
        	btnPanelCons.gridwidth = 2;
        	btnPanelCons.insets = new Insets(0, 5, 5, 5);
        	btnPanelCons.fill = GridBagConstraints.HORIZONTAL;
        	if (AppContext.isExpress() && !OEM.isSchemeVisible()) btnPanelCons.gridy = 2;
        	else btnPanelCons.gridy = 4;

            GridBagConstraints btnCons = new GridBagConstraints();
            btnCons.gridx = 1;
            btnCons.insets = new Insets(0, 0, 0, 5);
            btnCons.gridy = 3;

            GridBagConstraints txtSchemeCons = new GridBagConstraints();
            txtSchemeCons.fill = GridBagConstraints.HORIZONTAL;
            txtSchemeCons.gridy = 3;
            txtSchemeCons.weightx = 1.0;
            txtSchemeCons.insets = new Insets(0, 5, 0, 5);
            txtSchemeCons.gridx = 0;

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridwidth = 2;
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.gridy = 2;
            JLabel lblScheme = new JLabel();
            lblScheme.setText(Messages.getString("DlgEditCompany.lblScheme.text")); //$NON-NLS-1$

            GridBagConstraints compNameCons = new GridBagConstraints();
            compNameCons.fill = GridBagConstraints.HORIZONTAL;
            compNameCons.gridy = 1;
            compNameCons.weightx = 1.0;
            compNameCons.insets = new Insets(0, 5, 5, 5);
            compNameCons.gridwidth = 2;
            compNameCons.gridx = 0;

            GridBagConstraints lblCompNameCons = new GridBagConstraints();
            lblCompNameCons.gridwidth = 2;
            lblCompNameCons.gridx = 0;
            lblCompNameCons.insets = new Insets(5, 5, 5, 5);
            lblCompNameCons.anchor = GridBagConstraints.WEST;
            lblCompNameCons.gridy = 0;
            JLabel lblCompName = new JLabel();
            lblCompName.setText(Messages.getString("DlgEditCompany.lblCompName.text")); //$NON-NLS-1$

            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(lblCompName, lblCompNameCons);
            jContentPane.add(getTxtCompanyName(), compNameCons);
            // When the scheme widgets are left out, getScheme still returns text, because
            // getTxtScheme creates the field on demand with the default scheme.
            if (!(AppContext.isExpress() && !OEM.isSchemeVisible()))
            {
                jContentPane.add(lblScheme, gridBagConstraints4);
                jContentPane.add(getTxtScheme(), txtSchemeCons);
                jContentPane.add(getBtnPopularSchemes(), btnCons);
            }
            jContentPane.add(getBtnPanel(), btnPanelCons);
        }
        return jContentPane;
    }

    private JTextField getTxtCompanyName()
    {
        if (txtCompanyName == null)
        {
            txtCompanyName = new JTextField();
            txtCompanyName.setText(Messages.getString("DlgEditCompany.txtCompanyName.text")); //$NON-NLS-1$
            // The check runs on key release, after the typed character is already in the text;
            // changes that arrive without a key release are caught by the window-activation check
            // instead.
            txtCompanyName.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) { }

				@Override
				public void keyReleased(KeyEvent e)
				{
					chkEnable();
				}

				@Override
				public void keyTyped(KeyEvent e) { }});
            txtCompanyName.setToolTipText(Messages.getString("DlgEditCompany.txtCompanyName.toolTipText")); //$NON-NLS-1$
        }
        return txtCompanyName;
    }

    // Next is enabled only while a company name is entered
    private void chkEnable()
    {
    	boolean isEnable = getTxtCompanyName().getText().length() > 0;
    	
    	getBtnNext().setEnabled(isEnable);
    }
    
    private JTextField getTxtScheme()
    {
        if (txtScheme == null)
        {
            txtScheme = new JTextField();
            txtScheme.setToolTipText(Messages.getString("DlgEditCompany.txtScheme.toolTipText")); //$NON-NLS-1$
            txtScheme.setEditable(false);
            // Requires getDefaultScheme() and its getScheme() to return non-null values when the
            // field is created; otherwise field creation throws a NullPointerException.
            txtScheme.setText(schemesP.getDefaultScheme().getScheme().toString());
        }
        return txtScheme;
    }

    private JButton getBtnPopularSchemes()
    {
        if (btnPopularSchemes == null)
        {
            btnPopularSchemes = new JButton();
            btnPopularSchemes.setText(Messages.getString("DlgEditCompany.btnPopularSchemes.text")); //$NON-NLS-1$
            btnPopularSchemes.setToolTipText(Messages.getString("DlgEditCompany.btnPopularSchemes.toolTipText")); //$NON-NLS-1$
            btnPopularSchemes.addActionListener(e ->
            {
            	// The picker is modal, so setVisible(true) blocks until it closes, and its status
            	// can be read right afterwards.
            	DlgSchemes dlg = getDlgSchemes();
            	
            	dlg.setVisible(true);
            	
            	// Only a picker status of 0 copies the chosen scheme into the field; Next is then
            	// rechecked against the current name.
            	if (dlg.getStatus() == 0)
            	{
            		Scheme s = dlg.getScheme();

            		getTxtScheme().setText(s.getScheme().toString());
            		getBtnNext().setEnabled((getTxtCompanyName().getText().length() > 0));
            	}
            });
        }
        return btnPopularSchemes;
    }

    private DlgSchemes getDlgSchemes()
    {
    	if (dlgSchemes == null)
    	{
    		dlgSchemes = new DlgSchemes(getInstance(), schemesP);
    	}
    	return dlgSchemes;
    }
    private JPanel getBtnPanel()
    {
        if (btnPanel == null)
        {
            // Columns: the ask-again checkbox at 0, glue with weightx 1 at 1 taking the spare
            // width, then Next and Cancel at 2 and 3, so both buttons sit on the right.
            GridBagConstraints chkAskAgainCons = new GridBagConstraints();
            chkAskAgainCons.gridx = 0;
            chkAskAgainCons.gridy = 0;
            chkAskAgainCons.insets = new Insets(0, 0, 0, 5);
            
            GridBagConstraints glueCons = new GridBagConstraints();
            glueCons.gridx = 1;
            glueCons.gridy = 0;
            glueCons.weightx = 1.0;
            glueCons.insets = new Insets(0, 0, 0, 5);
            
            GridBagConstraints btnNextCons = new GridBagConstraints();
            btnNextCons.gridx = 2;
            btnNextCons.gridy = 0;
            btnNextCons.insets = new Insets(0, 0, 0, 5);
            
            GridBagConstraints btnCancelCons = new GridBagConstraints();
            btnCancelCons.gridx = 3;
            btnCancelCons.gridy = 0;
            
            btnPanel = new JPanel();
            btnPanel.setLayout(new GridBagLayout());
            btnPanel.add(getChkAskAgain(), chkAskAgainCons);
            btnPanel.add(getHorizontalGlue(), glueCons);
            btnPanel.add(getBtnNext(), btnNextCons);
            btnPanel.add(getBtnCancel(), btnCancelCons);
        }
        return btnPanel;
    }

    private JButton getBtnNext()
    {
        if (btnNext == null)
        {
            btnNext = new JButton();
            btnNext.setText(Messages.getString("DlgEditCompany.btnNext.text")); //$NON-NLS-1$
            btnNext.setPreferredSize(getBtnCancel().getPreferredSize());
            btnNext.setToolTipText(Messages.getString("DlgEditCompany.btnNext.toolTipText")); //$NON-NLS-1$
            btnNext.setEnabled(false);
            btnNext.addActionListener(e ->
            {
            	// Status is set before dispose, so the caller sees OK as soon as its blocking
            	// setVisible call returns.
            	status = OK;
            	dispose();
            });
        }
        return btnNext;
    }

    private JButton getBtnCancel()
    {
        if (btnCancel == null)
        {
            btnCancel = new JButton();
            btnCancel.setText(Messages.getString("DlgEditCompany.btnCancel.text")); //$NON-NLS-1$
            btnCancel.addActionListener(e ->
            {
            	// Closing from the title bar sets nothing, so status keeps its current value,
            	// which is CANCEL on a newly constructed dialog.
            	status = CANCEL;
            	dispose();
            });
        }
        return btnCancel;
    }
    
    /**
     * @return status OK, CANCEL
     */
    public int getStatus() {
		return status;
	}
    
    /**
     * Returns the inverse of the checkbox: the default is true while the box is unchecked, and it
     * becomes false once the box is checked.
     */
    public boolean getAskAgain()
    {
    	return askAgain;
    }

	/**
	 * Returns the field's text, which is the provider's default scheme unless the picker or
	 * setScheme changed it, even when the scheme row is hidden.
	 */
	public String getScheme()
    {
    	return getTxtScheme().getText();
    }
    public String getIdentifier()
    {
    	return getTxtCompanyName().getText();
    }
    
    /**
     * Bypasses the picker, so any string is accepted and shown.
     */
    public void  setScheme(String s)
    {
    	getTxtScheme().setText(s);
    }
    /**
     * setText fires no key events, so Next is brought up to date only at the next window
     * activation.
     */
    public void setIdentifier(String s)
    {
    	getTxtCompanyName().setText(s);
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
	private JCheckBox chkAskAgain;
	private boolean   askAgain = true;
	/**
	 * This method initializes chkAskAgain	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkAskAgain()
	{
		if (chkAskAgain == null)
		{
			chkAskAgain = new JCheckBox(Messages.getString("DlgEditCompany.chkAskAgain.text"));
			// Checking the box gives a SELECTED change and sets askAgain to false; unchecking it
			// sets askAgain back to true.
			chkAskAgain.addItemListener(e -> askAgain = e.getStateChange() == ItemEvent.DESELECTED);
		}
		return chkAskAgain;
	}
}
