/*
 * Modal dialog that asks the user for the value of a formula variable. It shows the variable's
 * name read-only, offers a fixed list of XML Schema types and a free-text value field, and has a
 * checkbox saying whether the value should be stored. The public methods support this sequence:
 * reset, setVarName and setDataType before showing it, then getStatus, getValue, getDataType and
 * getStore after it closes. Because the dialog is modal, showing it blocks until OK, Cancel or the
 * window frame closes it. Each component is built lazily by its getter and cached in a field, and
 * initialize forces all of them to exist during construction.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.formula.XBRLVariableParameter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.xml.namespace.QName;

public class DlgUserParameter extends JDialog {
	private static final long serialVersionUID = -7716101506852266083L;
	/**
	 * Values returned by getStatus; only the OK button sets OK, and every other way of closing
	 * leaves CANCEL.
	 */
	public static final int OK=0;
	public static final int CANCEL=-1;
	private JPanel jContentPane = null;
	private JTextPane txtPane;
	private JLabel jLabel1 = null;
	private JTextField jTextField = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JTextField jTextField2 = null;
	private JPanel jPanel = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	/**
	 * Starts as CANCEL and only the OK listener changes it to OK, so closing through the window
	 * frame reports a cancel.
	 */
	private int status=CANCEL;
	private JComboBox<String> jComboBox = null;
	private JCheckBox chkPermanent = null;
	private XBRLVariableParameter parameter = null;
	
	/**
	 * The order defines the combo box entries, and index 0 (string) is what reset selects. The
	 * array must hold the same names as the values in htMap so that setSelectedItem in setDataType
	 * finds them.
	 */
	private static String[] typeName=			{
		"string", "double", "decimal", "long", "int", "short", "byte",
		"anyURI", "QName", "float", "boolean",
		"time","date","dateTime",
		"duration"
	};

	/**
	 * Maps an XML Schema type QName to its combo entry. QName equality ignores the prefix, so
	 * xs:date and xsd:date both find date. Types outside these 15, such as xs:integer, are absent,
	 * and setDataType falls back to string for them.
	 */
	private static Hashtable<QName, String> htMap=new Hashtable<QName, String>();
	static {
		htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "string"), "string"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "double"), "double"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "decimal"), "decimal"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "long"), "long"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "int"), "int"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "short"), "short"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "byte"), "byte"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "anyURI"), "anyURI"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "QName"), "QName"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "float"), "float"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "boolean"), "boolean"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "time"), "time"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "date"), "date"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "dateTime"), "dateTime"); 
	    htMap.put(new QName("http://www.w3.org/2001/XMLSchema", "duration"), "duration"); 
	}
	
	
	/**
	 * @param owner 
	 * 
	 */
	public DlgUserParameter(Frame owner) {
		// Owned by the given frame; initialize builds every component before the dialog is
		// positioned.
		super(owner);
		initialize();
		// Placed at the location ExceptionDialog.relativePosition computes for the owner, after
		// setSize in initialize has already run.
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(452, 348);
		this.setTitle(Messages.getString("DlgUserParameter.Window.text")); //$NON-NLS-1$
		// Modal, so making the dialog visible blocks the caller until a button calls dispose or
		// the window is closed.
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Lays out a two-column grid. Row 0 is the explanatory text across both columns, row 1 the
		// name label and read-only name field, row 2 the type label and combo box, row 3 the value
		// label and value field, and row 4 the checkbox and buttons across both columns. Only
		// column 1 has weightx, so widening the dialog widens the fields but not the labels.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints6.gridy = 4;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.gridx = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			jLabel3 = new JLabel();
			jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
			jLabel3.setText(Messages.getString("DlgUserParameter.jLabel3.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			jLabel2 = new JLabel();
			jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
			jLabel2.setText(Messages.getString("DlgUserParameter.jLabel2.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.gridx = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			jLabel1 = new JLabel();
			jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
			jLabel1.setText(Messages.getString("DlgUserParameter.jLabel1.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridy = 0;
			txtPane = new JTextPane();
			txtPane.setText(Messages.getString("DlgUserParameter.jLabel.text")); //$NON-NLS-1$
			// Alpha 0 makes the pane background fully transparent, so the read-only text appears
			// directly on the dialog.
			txtPane.setBackground(new Color(0, 0, 0, 0));
			txtPane.setEditable(false);
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(txtPane, gridBagConstraints);
			jContentPane.add(jLabel1, gridBagConstraints1);
			jContentPane.add(getJTextField(), gridBagConstraints2);
			jContentPane.add(jLabel2, gridBagConstraints3);
			jContentPane.add(jLabel3, gridBagConstraints4);
			jContentPane.add(getJTextField2(), gridBagConstraints5);
			jContentPane.add(getJPanel(), gridBagConstraints6);
			jContentPane.add(getJComboBox(), gridBagConstraints7);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			// The name is only displayed, filled in by setVarName, and is never typed by the user.
			jTextField.setEditable(false);
		}
		return jTextField;
	}

	/**
	 * This method initializes jTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField2() {
		if (jTextField2 == null) {
			jTextField2 = new JTextField();
		}
		return jTextField2;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// The checkbox in column 0 takes all the spare width (weightx 1) and hugs the left
			// edge, which pushes OK and Cancel in columns 1 and 2 to the right.
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 2;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.weightx = 1;
			gridBagConstraints11.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJOkButton(), gridBagConstraints21);
			jPanel.add(getJCancelButton(), gridBagConstraints22);
			jPanel.add(getChkPermanent(),gridBagConstraints11);
		}
		return jPanel;
	}

	/**
	 * This method initializes jOkButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJOkButton() {
		if (jOkButton == null) {
			jOkButton = new JButton();
			jOkButton.setText("OK"); //$NON-NLS-1$
			// Copying Cancel's preferred size gives both buttons the same size; this call creates
			// the Cancel button first if it does not exist yet.
			jOkButton.setPreferredSize(getJCancelButton().getPreferredSize());
			jOkButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The result is recorded before dispose, because the blocked caller reads
					// getStatus once the modal dialog closes.
					status = OK;
					dispose();
				}
			});
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText(Messages.getString("DlgUserParameter.jCancelButton.text")); //$NON-NLS-1$
			jCancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status = CANCEL;
					dispose();
				}
			});
		}
		return jCancelButton;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Clears the name, tooltip, value and stored parameter, selects string, and returns status to
	 * CANCEL so that a previous OK is not reported again. The permanent checkbox keeps its last
	 * state.
	 */
	public void reset() {
		getJTextField().setText(null);
		getJTextField().setToolTipText(null);
		getJComboBox().setSelectedIndex(0);
		getJTextField2().setText(null);
		parameter=null;
		status=CANCEL;
	}

	/**
	 * @param name
	 */
	public void setVarName(QName name) {
		// An empty prefix yields only the local part, while QName(ns, rate, p) shows p:rate. The
		// namespace appears only in the tooltip. A null name throws NullPointerException.
		getJTextField().setText((name.getPrefix().isEmpty()?"":name.getPrefix()+":")+name.getLocalPart());
		getJTextField().setToolTipText(name.getNamespaceURI());
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<String> getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox<String>();
			for (int i = 0; i < typeName.length; i++) {
				((DefaultComboBoxModel<String>)jComboBox.getModel()).addElement(typeName[i]);
			}
		}
		return jComboBox;
	}

	/**
	 * @param dataType
	 */
	public void setDataType(QName dataType) {
		// A null type and a type missing from htMap both select string, so the combo always ends
		// up on a listed entry.
		String dt = dataType==null?"string":htMap.get(dataType);
		if (dt==null)
			dt="string";
		getJComboBox().setSelectedItem(dt);
	}

	/**
	 * This method initializes chkPermanent	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkPermanent() {
		if (chkPermanent == null) {
			chkPermanent = new JCheckBox();
			chkPermanent.setText(Messages.getString("DlgUserParameter.chkPermanent.text")); //$NON-NLS-1$
			// Checked by default, so getStore returns true unless the user unchecks it.
			chkPermanent.setSelected(true);
			chkPermanent.setToolTipText(Messages.getString("DlgUserParameter.chkPermanent.toolTipText")); //$NON-NLS-1$
		}
		return chkPermanent;
	}

	/**
	 * @return true if the value should be stored permanently
	 */
	public boolean getStore() {
		return getChkPermanent().isSelected();
	}

	/**
	 * @return the selected data type as an XML Schema QName
	 */
	public QName getDataType() {
		// The combo is not editable, so the item is always one of typeName. The result, for
		// example xs:decimal, uses the XML Schema namespace and the xs prefix, and setDataType
		// maps it back to the same entry.
		String sItm = (String) getJComboBox().getSelectedItem();
		return new QName("http://www.w3.org/2001/XMLSchema", sItm, "xs");
	}

	/**
	 * @return the entered value
	 */
	public String getValue() {
		return getJTextField2().getText();
	}

	/**
	 * @param parameter
	 */
	public void setParameter(XBRLVariableParameter parameter) {
		// Only kept in the field; reset clears it again.
		this.parameter=parameter;
	}
}
