/*
 * Modal dialog that collects a namespace prefix and an absolute namespace URI and returns them as
 * a QName. Each constructor builds the components lazily through the get* methods, which create
 * each widget on first call and cache it in its field. Edits to the prefix field or the combo's
 * editor, and combo selections, all run checkForm, which enables OK only while the combo text
 * parses as an absolute URI. OK and Cancel set status and hide the dialog, so a caller shows it,
 * then reads getStatus and, on OK, getNamespace. The focus flag set by the combo's focus listener
 * decides where checkForm reads its text.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.namespace.QName;

import net.sf.saxon.om.NamespaceBinding;

@SuppressWarnings("deprecation")
public class DlgNamespace extends JDialog {
	
	private static final long serialVersionUID = -564265257685602537L;
	public static final int OK = 0;
	public static final int CANCEL = -1;
	
	/**
	 * Starts at -1, the CANCEL value; only the OK button sets it to OK, so any other way of
	 * closing reads as cancelled.
	 */
	private int status = -1;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JButton btnCancel = null;
	private JButton btnOk = null;
	private JComboBox<String> cmbNamespace = null;
	private JTextField txtPrefix = null;
	private JPanel panel;
	private JLabel lblPrefix;
	private JPanel pnlBottom;
	/**
	 * Kept up to date by the focus listener added in getCmbNamespace and read only by checkForm.
	 */
	private boolean bComboHasFocus = false;
	
	public DlgNamespace(Frame owner) {
		super(owner, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}
	public DlgNamespace(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}
	/**
	 * setNamespace must come after initialize, because it fills the prefix field and combo that
	 * initialize creates.
	 */
	public DlgNamespace(Frame owner, QName qn) {
		super(owner, true);
		initialize();
		setNamespace(qn);
		setLocation(ExceptionDialog.relativePosition(owner));
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(517, 115);
		this.setTitle(Messages.getString("DlgNamespace.title")); //$NON-NLS-1$
        this.setContentPane(getJContentPane());
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Row weights 1 and 0 give any extra height to the form row, while the button row
			// keeps its preferred height.
			gbl_jContentPane.rowWeights = new double[]{1, 0};
			gbl_jContentPane.columnWeights = new double[]{1};
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.insets = new Insets(5, 5, 5, 5);
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 0;
			jContentPane.add(getPanel(), gbc_panel);
			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.fill = GridBagConstraints.BOTH;
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.gridy = 1;
			jContentPane.add(getPnlBottom(), gbc_pnlBottom);
		}
		return jContentPane;
	}
	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setText(Messages.getString("DlgNamespace.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					status = -1;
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
			btnOk.setText(Messages.getString("DlgNamespace.btnOk.text")); //$NON-NLS-1$
			// Starts disabled until checkForm sees an absolute URI. Copying Cancel's preferred
			// size makes both buttons the same width, and creates the Cancel button here if it
			// doesn't exist yet.
			btnOk.setEnabled(false);
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					status = OK;
					setVisible(false);
				}
			});
		}
		return btnOk;
	}
	/**
	 * This method initializes cmbNamespace	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<String> getCmbNamespace() {
		if (cmbNamespace == null) {
			cmbNamespace = new JComboBox<>();
			cmbNamespace.setEditable(true);
			cmbNamespace.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent arg0) {
					bComboHasFocus = true;
				}
				public void focusLost(FocusEvent e) {
					bComboHasFocus = false;
				}
			});
			// Only SELECTED events are handled, so the DESELECTED event for the previous item
			// doesn't trigger a second check.
			cmbNamespace.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent arg0) {
					if(arg0.getStateChange()==ItemEvent.SELECTED)
						checkForm();
				}
			});
			// Typing into an editable combo changes its editor's document rather than its
			// selection, so a document listener on the editor is needed for OK to follow each
			// keystroke.
			Component co = cmbNamespace.getEditor().getEditorComponent();
			if( co instanceof JTextField ) {
				((JTextField) co).getDocument().addDocumentListener(new DocumentListener() {
					public void removeUpdate(DocumentEvent arg0) {
						checkForm();
					}
					public void insertUpdate(DocumentEvent arg0) {
						checkForm();
					}
					public void changedUpdate(DocumentEvent arg0) {
						checkForm();
					}
				});
			}
		}
		return cmbNamespace;
	}
	
	public void removeAllNamespaces() {
		this.getCmbNamespace().removeAllItems();
	}
	
	public int getStatus()
	{
		return status;
	}
	/**
	 * A non-null qname adds its URI as a new item and selects it, so calling this twice with the
	 * same URI lists it twice. Null clears the prefix and every combo item.
	 */
	public void setNamespace(QName qname)
	{
		if(qname!=null) {
			getTxtPrefix().setText(qname.getPrefix());
			getCmbNamespace().addItem(qname.getNamespaceURI());
			getCmbNamespace().setSelectedItem(qname.getNamespaceURI());
		} else {
			getTxtPrefix().setText("");
			getCmbNamespace().removeAllItems();
		}
	}
	/**
	 * The local part is always "foo", so callers should use only the namespace URI and prefix of
	 * the result. NamespaceBinding items give their URI; if the selection is neither type, the URI
	 * stays null, which the QName constructor turns into the empty namespace.
	 */
	public QName getNamespace() {
		Object o = getCmbNamespace().getSelectedItem();
		String strNamespace = null;
		if( o instanceof NamespaceBinding ) strNamespace = ((NamespaceBinding) o).getURI();
		else if( o instanceof String ) strNamespace = (String) o;
		String prefix = getTxtPrefix().getText();
		return new QName( strNamespace, "foo", prefix);
	}
	/**
	 * With the combo focused, the selected item is read; otherwise the editor's raw text is read.
	 * "urn:a" has a scheme and enables OK, "a/b" is relative and disables it, and "a b" makes
	 * URI.create throw, which also disables it. Empty or null text always disables OK. The prefix
	 * is never checked. This reads the cmbNamespace field directly, so the combo must already
	 * exist when it runs.
	 */
	private void checkForm() {
		String sCombo = null;
		if (bComboHasFocus) {
			Object o = getCmbNamespace().getSelectedItem();
			if( o!=null ) sCombo = o.toString();
		} else {
			Component co = cmbNamespace.getEditor().getEditorComponent();
			if( co instanceof JTextField ) {
				sCombo = ((JTextField) co).getText();
			}
		}		
		boolean bOk = false;
		if( sCombo!=null && !sCombo.isEmpty() ) {
			try {
				bOk = URI.create(sCombo).isAbsolute();
			} catch( Exception ex) {
				XMLTools.noopExceptionIgnored(ex);
				bOk = false;
			}
		}
		this.getBtnOk().setEnabled(bOk);
	}
	private JTextField getTxtPrefix() {
		if (txtPrefix == null) {
			txtPrefix = new JTextField();
			txtPrefix.setColumns(4);
			// Prefix edits re-run checkForm, but the outcome depends only on the namespace text.
			txtPrefix.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent arg0) {
					checkForm();
				}
				public void removeUpdate(DocumentEvent arg0) {
					checkForm();
				}
				public void changedUpdate(DocumentEvent arg0) {
					checkForm();
				}
			});
		}
		return txtPrefix;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0};
			// Columns hold the prefix label, prefix field, namespace label and combo. Weights 0,
			// 1, 0, 1 split extra width between the prefix field and the combo.
			gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_lblPrefix = new GridBagConstraints();
			gbc_lblPrefix.insets = new Insets(0, 0, 0, 5);
			gbc_lblPrefix.gridx = 0;
			gbc_lblPrefix.gridy = 0;
			panel.add(getLblPrefix(), gbc_lblPrefix);
			GridBagConstraints gbc_txtPrefix = new GridBagConstraints();
			gbc_txtPrefix.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPrefix.insets = new Insets(0, 0, 0, 5);
			gbc_txtPrefix.gridx = 1;
			gbc_txtPrefix.gridy = 0;
			panel.add(getTxtPrefix(), gbc_txtPrefix);
			jLabel = new JLabel();
			GridBagConstraints gbc_jLabel = new GridBagConstraints();
			gbc_jLabel.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel.gridx = 2;
			gbc_jLabel.gridy = 0;
			panel.add(jLabel, gbc_jLabel);
			jLabel.setText(Messages.getString("DlgNamespace.namespace")); //$NON-NLS-1$
			GridBagConstraints gbc_cmbNamespace = new GridBagConstraints();
			gbc_cmbNamespace.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbNamespace.gridx = 3;
			gbc_cmbNamespace.gridy = 0;
			panel.add(getCmbNamespace(), gbc_cmbNamespace);
		}
		return panel;
	}
	private JLabel getLblPrefix() {
		if (lblPrefix == null) {
			lblPrefix = new JLabel(Messages.getString("DlgNamespace.lblPrefix.text")); //$NON-NLS-1$
		}
		return lblPrefix;
	}
	private JPanel getPnlBottom() {
		if (pnlBottom == null) {
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			// The empty first column takes all extra width, which pushes OK and Cancel to the
			// right edge.
			gbl_pnlBottom.columnWeights = new double[]{1.0, 0.0, 0.0};
			pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 1;
			gbc_btnOk.gridy = 0;
			pnlBottom.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.gridx = 2;
			gbc_btnCancel.gridy = 0;
			pnlBottom.add(getBtnCancel(), gbc_btnCancel);
		}
		return pnlBottom;
	}
}
