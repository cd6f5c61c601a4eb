/*
 * Shows an application-modal dialog in which the user picks one scheme from a combo box filled
 * from a SchemesProvider, reads its description in a read-only pane, and can add, edit or delete
 * schemes. Components are built lazily by getter methods, all reached from initialize() in the
 * constructor, so each getter creates its widget once and later calls return the same object. New
 * and Edit reuse one DlgEditScheme and update the combo box when it reports status 0; Delete
 * removes the scheme from both the provider and the combo box. Callers show the dialog, then read
 * getStatus() and getScheme() once OK or Cancel has hidden it.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Scheme;
import com.ihr.xbrl.dts.SchemesProvider;
import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DlgSchemes extends JDialog {

	private static final long serialVersionUID = 1L;
	
	public static final int	OK			=	0;
	public static final int CANCEL		=	1;
	/**
	 * Starts at 1, the value of CANCEL, so closing the window without pressing a button reports a
	 * cancel; only the OK button sets OK.
	 */
	private int status					=	1;

	private JPanel jContentPane = null;
	private JComboBox<Scheme> cmbScheme = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JEditorPane jEditorPane = null;
	private JPanel pnlButtons = null;
	private JButton btnCancel = null;
	private JButton btnOk = null;
	private JButton btnNew = null;
	private JPanel pnlEdit = null;
	private JButton btnEdit = null;
	private JButton btnDelete = null;
	
	/**
	 * Created on first use by getDlgEditScheme and shared by the New and Edit actions, which each
	 * call setScheme on it before showing it.
	 */
	private DlgEditScheme dlgEditScheme = null;
	
	private SchemesProvider schemesP	=	null;
	private Component horizontalGlue;
	
	/**
	 * The dialog blocks input to every window of the application until hidden. The provider must
	 * be stored before initialize(), because building the combo box and the description pane reads
	 * it.
	 */
	public DlgSchemes(Window parent, SchemesProvider schemesP) {
		super(parent,  Dialog.ModalityType.APPLICATION_MODAL);
		this.schemesP	=	schemesP;
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(parent));
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(650, 228);
		this.setTitle(Messages.getString("DlgSchemeOptions.this.title"));
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Builds the grid once: column 0 holds the first label (row 0), the combo box (row 1), the
		// second label (row 2), the description pane (row 3, the only cell with vertical weight,
		// so it takes the extra height) and the OK/Cancel panel (row 4, spanning both columns);
		// column 1 holds the New/Edit/Delete panel across rows 0 to 3.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridheight = 4;
			gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(15, 5, 5, 5);
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.gridy = 4;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 2;
			jLabel1 = new JLabel();
			jLabel1.setText(Messages.getString("DlgSchemeOptions.JLabel1.text"));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgSchemeOptions.JLabel.text"));
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints5.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getCmbScheme(), gridBagConstraints5);
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(jLabel1, gridBagConstraints1);
			jContentPane.add(getJEditorPane(), gridBagConstraints2);
			jContentPane.add(getPnlButtons(), gridBagConstraints3);
			jContentPane.add(getPnlEdit(), gridBagConstraints4);
		}
		return jContentPane;
	}

	public int getStatus() {
		return status;
	}

	public Scheme getScheme(){
		// Returns whatever the combo box currently has selected, initially the provider's default
		// scheme.
		return	(Scheme) getCmbScheme().getSelectedItem();
	}

	/**
	 * This method initializes cmbScheme	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<Scheme> getCmbScheme() {
		if (cmbScheme == null) {
			cmbScheme = new JComboBox<Scheme>();
			cmbScheme.setModel(new SchemesModel(schemesP));
			cmbScheme.setRenderer(new SchemesRenderer());
			// The default is selected before the item listener is added, so no event updates the
			// description here; getJEditorPane fills in the default description itself.
			cmbScheme.setSelectedItem(schemesP.getDefaultScheme());
			cmbScheme.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					// A selection change also fires a DESELECTED event for the old item; only the
					// SELECTED event carries the new scheme whose description should be shown.
					if (e.getStateChange() == ItemEvent.SELECTED){
						getJEditorPane().setText(((Scheme)e.getItem()).getDescription());
					}
					
				}

			});
		}
		return cmbScheme;
	}

	/**
	 * This method initializes jEditorPane	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JEditorPane();
			jEditorPane.setEditable(false);
			// Seeds the text with the default scheme's description because the combo box's initial
			// selection happens before its listener exists; later changes arrive through that
			// listener.
			jEditorPane.setText(schemesP.getDefaultScheme().getDescription());
		}
		return jEditorPane;
	}

	/**
	 * This method initializes pnlButtons	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlButtons() {
		if (pnlButtons == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints11.gridx = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.insets = new Insets(0, 3, 0, 3);
			gridBagConstraints2.gridy = 0;
			pnlButtons = new JPanel();
			pnlButtons.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			// The glue in column 0 has weight 1 and absorbs the spare width, pushing OK (column 1)
			// and Cancel (column 2) to the right edge.
			pnlButtons.add(getHorizontalGlue(), gridBagConstraints3);
			pnlButtons.add(getBtnCancel(), gridBagConstraints2);
			pnlButtons.add(getBtnOk(), gridBagConstraints11);
		}
		return pnlButtons;
	}

	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgSchemeOptions.JButtonCancel.text"));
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
	 * This method initializes btnOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setText("OK");
			// Copies Cancel's preferred size so both buttons have the same width; calling
			// getBtnCancel here creates Cancel first if needed.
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
	 * This method initializes btnNew	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnNew() {
		if (btnNew == null) {
			btnNew = new JButton();
			btnNew.setText(Messages.getString("DlgSchemeOptions.JButtonNew.text"));
			btnNew.setPreferredSize(new Dimension(65, 23));
			btnNew.setMnemonic(KeyEvent.VK_UNDEFINED);
			btnNew.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					DlgEditScheme	dialog	=	getDlgEditScheme();
					// A blank scheme with an empty URI and a placeholder description is the
					// starting point that the edit dialog fills in.
					Scheme			scheme	=	new	Scheme();
					scheme.setScheme(URI.create(""));
					scheme.setDescription(Messages.getString("DlgSchemeOptions.DlgNewDescription.text"));
					dialog.setScheme(scheme);
					// getStatus is read as soon as setVisible returns, and the branch below acts
					// on whatever status the edit dialog holds at that point.
					dialog.setVisible(true);
					// 0: the edit dialog was confirmed
					if (dialog.getStatus() == 0){
						scheme	=	dialog.getScheme();
						((SchemesModel)getCmbScheme().getModel()).addElement(scheme);
						getCmbScheme().setSelectedItem(scheme);
					}
				}

			});
		}
		return btnNew;
	}

	/**
	 * This method initializes dlgEditScheme	
	 * 	
	 * @return com.rs.xbrl.common.gui.DlgEditScheme	
	 */
	private DlgEditScheme getDlgEditScheme() {
		if (dlgEditScheme == null) {
			dlgEditScheme = new DlgEditScheme(this, schemesP);
		}
		return dlgEditScheme;
	}

	/**
	 * This method initializes pnlEdit	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlEdit() {
		if (pnlEdit == null) {
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints10.gridy = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
			gridBagConstraints9.gridy = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(3, 3, 3, 3);
			// -1 is GridBagConstraints.RELATIVE; as the first component added, New lands at column
			// 0, row 0, above Edit (row 1) and Delete (row 2).
			gridBagConstraints8.gridy = -1;
			gridBagConstraints8.gridx = -1;
			pnlEdit = new JPanel();
			pnlEdit.setLayout(new GridBagLayout());
			pnlEdit.add(getBtnNew(), gridBagConstraints8);
			pnlEdit.add(getBtnEdit(), gridBagConstraints9);
			pnlEdit.add(getBtnDelete(), gridBagConstraints10);
		}
		return pnlEdit;
	}

	/**
	 * This method initializes btnEdit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnEdit() {
		if (btnEdit == null) {
			btnEdit = new JButton();
			btnEdit.setText(Messages.getString("DlgSchemeOptions.JButtonEdit.text"));
			btnEdit.setPreferredSize(new Dimension(65, 23));
			btnEdit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Scheme			scheme	=	(Scheme) getCmbScheme().getSelectedItem();
					DlgEditScheme	dialog	=	getDlgEditScheme();
					dialog.setScheme(scheme);
					dialog.setVisible(true);
					// 0: the edit dialog was confirmed
					if (dialog.getStatus() == 0){
						scheme	=	dialog.getScheme();
						// If the returned object equals the one already selected, JComboBox fires
						// no item event, so the description is set explicitly on the next line
						// instead of relying on the listener.
						getCmbScheme().setSelectedItem(scheme);
						getJEditorPane().setText(scheme.getDescription());
					}
				}

			});
		}
		return btnEdit;
	}

	/**
	 * This method initializes btnDelete	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnDelete() {
		if (btnDelete == null) {
			btnDelete = new JButton();
			btnDelete.setText(Messages.getString("DlgSchemeOptions.JButtonDelete.text"));
			btnDelete.setPreferredSize(new Dimension(65, 23));
			btnDelete.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Scheme	scheme	=	(Scheme) getCmbScheme().getSelectedItem();
					// The provider's default scheme, matched with equals, can never be deleted;
					// the user gets an information message and nothing changes.
					if (scheme.equals(schemesP.getDefaultScheme())){
						JOptionPane.showMessageDialog(DlgSchemes.this,
								Messages.getString("DlgSchemeOptions.CannotDeleteDefault"),
								DlgSchemes.this.getTitle(),
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// The scheme is removed from the provider first, then from the combo box;
					// removing the selected entry makes the model select a neighbouring one, whose
					// description the item listener then shows.
					schemesP.delScheme(scheme);
					getCmbScheme().removeItem(scheme);
				}

			});
		}
		return btnDelete;
	}

	/**
	 * Renders each scheme as the string form of its URI instead of the object's own toString; any
	 * other value is passed through unchanged.
	 */
	private class SchemesRenderer extends DefaultListCellRenderer{

		private static final long serialVersionUID = -3814383031106901993L;

		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(
				JList<?> list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			
			if (value instanceof Scheme){
				value	=	((Scheme)value).getScheme().toString();
			}
			
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		
	}
	
	/**
	 * Copies the provider's schemes into the model once, in the provider's iteration order; after
	 * that the list changes only through the add and remove calls in the button handlers.
	 */
	private class SchemesModel extends DefaultComboBoxModel<Scheme>{
		
		private static final long serialVersionUID = 2234943633341130439L;

		public SchemesModel(SchemesProvider schemesP) {
			Iterator<Scheme> schemes = schemesP.getSchemes();
			while (schemes.hasNext()){
				addElement(schemes.next());
			}
		}
		
	}
	/**
	 * This method initializes horizontalGlue	
	 * 	
	 * @return javax.swing.Component	
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	
}
