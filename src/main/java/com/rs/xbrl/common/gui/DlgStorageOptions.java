/*
 * Modal Swing dialog where the user picks relative or absolute path storage, an instance file
 * extension, and three XML serialization settings: indent, omit declaration and output encoding. A
 * caller builds it, seeds it with setAbsoluteRelative, setFileExtension and setStorageProperties,
 * and can call setEnableInstance or setDisableInstance. It then shows the dialog, which blocks
 * until OK or Cancel disposes it, and afterwards reads getStatus and the getters. Each component
 * is created once by its getter and cached in a field, and initialize triggers the whole tree
 * through getJContentPane. Two static helpers translate between the localized Yes/No combo text
 * and the "yes"/"no" property values.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/*
 * DlgStorageOptions
 *     Manage model storage options in a dialog box.
 *     i.e., select between absolute and relative paths and specify an 
 *           extension for instance files. 
 */
public class DlgStorageOptions extends JDialog {
	/**
	 * Values held in status and returned by getStatus after the dialog closes.
	 */
	public static final int OK = 0;
	public static final int CANCEL = 1;

	private static final long serialVersionUID = 4801463498781787658L;
	private JPanel jContentPane = null;
	private ButtonGroup absoluteRelativeGroup = null;
	private JRadioButton relativeRadioButton = null;
	private JRadioButton absoluteRadioButton = null;
	private JPanel jPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JLabel jLabel = null;
	private JLabel lblExtension = null;
	private JTextField txtReportExtension = null;

	/**
	 * Starts as CANCEL, so closing the window any way other than the OK button reports CANCEL.
	 */
	private int status = CANCEL;
	private JPanel panel;
	private JLabel lblNewLabel;
	private JComboBox<String> cmbXMLIndent;
	private JLabel lblXmlOmitXml;
	private JLabel lblXmlEncoding;
	private JComboBox<String> cmbOmitXMLDecl;
	private JComboBox<String> cmbXMLEncoding;
	private Component horizontalGlue;

	/**
	 * Creates the modal dialog positioned relative to its owner
	 */
	public DlgStorageOptions(Frame owner) {
		// Passing true makes the dialog modal, so showing it blocks the caller until a button
		// handler calls dispose.
		super(owner, true);
		// Components must exist before positioning, and the public setters depend on the cached
		// fields this builds.
		initialize();
		setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// A fixed size is set instead of pack, so adding rows may need this height raised.
		this.setSize(393, 280);
		this.setTitle(Messages.getString("DlgStorageOptions.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built only once. Rows: 0 heading label, 1 radio panel, 2 extension label and field, 3 to
		// 5 the XML label and combo pairs, 6 the OK/Cancel panel spanning both columns.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(10, 0, 5, 5);
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 2;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.insets = new Insets(10, 5, 5, 5);
			gridBagConstraints8.gridy = 2;
			lblExtension = new JLabel();
			lblExtension.setText(Messages.getString("DlgStorageOptions.lblExtension.text"));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(5, 5, 5, 0);
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText(Messages.getString("DlgStorageOptions.jLabel.text")); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(10, 5, 5, 5);
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.gridy = 6;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Column 1 takes all extra width, so combos and the text field stretch while the
			// labels in column 0 keep their preferred width.
			gbl_jContentPane.columnWeights = new double[] { 0.0, 1.0 };
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.insets = new Insets(0, 5, 5, 0);
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			jContentPane.add(getPanel(), gridBagConstraints7);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 5, 5, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 3;
			jContentPane.add(getLblNewLabel(), gbc_lblNewLabel);
			GridBagConstraints gbc_cmbYesNo = new GridBagConstraints();
			gbc_cmbYesNo.insets = new Insets(0, 0, 5, 5);
			gbc_cmbYesNo.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbYesNo.gridx = 1;
			gbc_cmbYesNo.gridy = 3;
			jContentPane.add(getCmbXMLIndent(), gbc_cmbYesNo);
			GridBagConstraints gbc_lblXmlOmitXml = new GridBagConstraints();
			gbc_lblXmlOmitXml.anchor = GridBagConstraints.EAST;
			gbc_lblXmlOmitXml.insets = new Insets(0, 0, 5, 5);
			gbc_lblXmlOmitXml.gridx = 0;
			gbc_lblXmlOmitXml.gridy = 4;
			jContentPane.add(getLblXmlOmitXml(), gbc_lblXmlOmitXml);
			GridBagConstraints gbc_cmbOmitXMLDecl = new GridBagConstraints();
			gbc_cmbOmitXMLDecl.insets = new Insets(0, 0, 5, 5);
			gbc_cmbOmitXMLDecl.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbOmitXMLDecl.gridx = 1;
			gbc_cmbOmitXMLDecl.gridy = 4;
			jContentPane.add(getCmbOmitXMLDecl(), gbc_cmbOmitXMLDecl);
			GridBagConstraints gbc_lblXmlEncoding = new GridBagConstraints();
			gbc_lblXmlEncoding.anchor = GridBagConstraints.EAST;
			gbc_lblXmlEncoding.insets = new Insets(0, 0, 5, 5);
			gbc_lblXmlEncoding.gridx = 0;
			gbc_lblXmlEncoding.gridy = 5;
			jContentPane.add(getLblXmlEncoding(), gbc_lblXmlEncoding);
			GridBagConstraints gbc_cmbEncoding = new GridBagConstraints();
			gbc_cmbEncoding.insets = new Insets(0, 0, 5, 5);
			gbc_cmbEncoding.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbEncoding.gridx = 1;
			gbc_cmbEncoding.gridy = 5;
			jContentPane.add(getCmbXMLEncoding(), gbc_cmbEncoding);
			jContentPane.add(getJPanel(), gridBagConstraints5);
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(lblExtension, gridBagConstraints8);
			jContentPane.add(getTxtReportExtension(), gridBagConstraints9);
			// The radios were already added to the panel by getPanel; forming the group here makes
			// them mutually exclusive even if setAbsoluteRelative is never called.
			getAbsoluteRelativeButtonGroup(); // create button group
		}
		return jContentPane;
	}

	/**
	 * This method initializes absoluteRelativeGroup
	 * 
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getAbsoluteRelativeButtonGroup() {
		// Neither button is selected at creation, so getSaveAbsoluteRelative reports false until
		// the user or setAbsoluteRelative picks one.
		if (absoluteRelativeGroup == null) {
			absoluteRelativeGroup = new ButtonGroup();
			absoluteRelativeGroup.add(getAbsoluteRadioButton());
			absoluteRelativeGroup.add(getRelativeRadioButton());
		}
		return absoluteRelativeGroup;
	}

	/**
	 * Set radio button state
	 * 
	 * @param relative
	 */
	public void setAbsoluteRelative(boolean relative) {
		// Selecting through the group's model deselects the other button, keeping exactly one
		// choice after this call.
		if (relative) {
			getAbsoluteRelativeButtonGroup().setSelected(getRelativeRadioButton().getModel(), true);
		} else {
			getAbsoluteRelativeButtonGroup().setSelected(getAbsoluteRadioButton().getModel(), true);
		}
	}

	/**
	 * Get the radio button state
	 * 
	 * @return true if relative should be saved, false otherwise.
	 */
	public boolean getSaveAbsoluteRelative() {
		// True only when the relative button is selected; absolute or no selection both give
		// false.
		return getRelativeRadioButton().isSelected();
	}

	/**
	 * This method initializes relativeRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRelativeRadioButton() {
		if (relativeRadioButton == null) {
			relativeRadioButton = new JRadioButton();
			relativeRadioButton.setText(Messages.getString("DlgStorageOptions.relativeRadioButton.text")); //$NON-NLS-1$
			relativeRadioButton.setToolTipText(Messages.getString("DlgStorageOptions.relativeRadioButton.toolTipText")); //$NON-NLS-1$
		}
		return relativeRadioButton;
	}

	/**
	 * This method initializes absoluteRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAbsoluteRadioButton() {
		if (absoluteRadioButton == null) {
			absoluteRadioButton = new JRadioButton();
			absoluteRadioButton.setText(Messages.getString("DlgStorageOptions.absoluteRadioButton.text")); //$NON-NLS-1$
			absoluteRadioButton.setToolTipText(Messages.getString("DlgStorageOptions.absoluteRadioButton.toolTipText")); //$NON-NLS-1$
		}
		return absoluteRadioButton;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			// Cancel sits in column 2, after the glue in column 0 (weightx 1) and OK in column 1,
			// so both buttons are pushed to the right edge.
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 0;
			jPanel.add(getHorizontalGlue(), gridBagConstraints3);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			jPanel.add(getOkButton(), gridBagConstraints2);
			jPanel.add(getButtonCancel(), gridBagConstraints4);
		}
		return jPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(Messages.getString("DlgStorageOptions.okButton.text")); //$NON-NLS-1$
			// Gives OK the same preferred size as Cancel; this call also creates the cancel button
			// if it does not exist yet.
			okButton.setPreferredSize(getButtonCancel().getPreferredSize());
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Status is set before dispose so the caller, released from the modal show,
					// reads OK.
					status = OK;
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getButtonCancel() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(Messages.getString("DlgStorageOptions.cancelButton.text")); //$NON-NLS-1$
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Explicitly resets to CANCEL in case the field was changed earlier.
					status = CANCEL;
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes txtReportExtension
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtReportExtension() {
		if (txtReportExtension == null) {
			txtReportExtension = new JTextField();
			txtReportExtension.setToolTipText(Messages.getString("DlgStorageOptions.txtReportExtension.toolTipText")); //$NON-NLS-1$
		}
		return txtReportExtension;
	}

	/**
	 * Set the instance file extension
	 * 
	 * @param extension
	 *            the file extension
	 */
	public void setFileExtension(String extension) {
		getTxtReportExtension().setText(extension);
	}

	/**
	 * Get the instance file extension
	 * 
	 * @return the file extension
	 */
	public String getFileExtension() {
		return getTxtReportExtension().getText();
	}

	/**
	 * Get the dialog status
	 * 
	 * @return OK or CANCEL
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Holds the two radio buttons side by side, centered, in row 1 of the content pane.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			panel.add(getRelativeRadioButton());
			panel.add(getAbsoluteRadioButton());
		}
		return panel;
	}

	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgStorageOptions.lblNewLabel.text"));
		}
		return lblNewLabel;
	}

	private JLabel getLblXmlOmitXml() {
		if (lblXmlOmitXml == null) {
			lblXmlOmitXml = new JLabel(Messages.getString("DlgStorageOptions.lblXmlOmitXml.text"));
		}
		return lblXmlOmitXml;
	}

	private JLabel getLblXmlEncoding() {
		if (lblXmlEncoding == null) {
			lblXmlEncoding = new JLabel(Messages.getString("DlgStorageOptions.lblXmlEncoding.text"));
		}
		return lblXmlEncoding;
	}

	private JComboBox<String> getCmbXMLIndent() {
		if (cmbXMLIndent == null) {
			// Order is Yes then No, so before setStorageProperties runs the first item, Yes, is
			// shown, matching the indent default of "yes".
			String[] yesNo = new String[] { //
					Messages.getString("DlgStorageOptions.cmbYesNo.Yes.text"),
					Messages.getString("DlgStorageOptions.cmbYesNo.No.text") };
			cmbXMLIndent = new JComboBox<String>(yesNo);
		}
		return cmbXMLIndent;
	}

	private JComboBox<String> getCmbOmitXMLDecl() {
		if (cmbOmitXMLDecl == null) {
			// Reversed order, No then Yes, so the initial first item matches the omit-declaration
			// default of "no".
			String[] noYes = new String[] { //
					Messages.getString("DlgStorageOptions.cmbYesNo.No.text"),
					Messages.getString("DlgStorageOptions.cmbYesNo.Yes.text") };
			cmbOmitXMLDecl = new JComboBox<String>(noYes);
		}
		return cmbOmitXMLDecl;
	}

	private JComboBox<String> getCmbXMLEncoding() {
		if (cmbXMLEncoding == null) {
			// Create combo-list of available Charsets
			final Set<String> set = Charset.availableCharsets().keySet();
			final Vector<String> vector = new Vector<String>(set);
			cmbXMLEncoding = new JComboBox<String>(vector);
			// The default charset's name is a canonical name, so it matches an entry in the list
			// and becomes the initial selection.
			cmbXMLEncoding.setSelectedItem(Charset.defaultCharset().name());
		}
		return cmbXMLEncoding;
	}

	/*
	 * Get GUI text for property value
	 */
	private static String getGUITextForValue(final String val) {
		// Any value other than "yes" in any case, including null, maps to the No text; for example
		// "YES" gives Yes, while "true" or "1" give No.
		if ("yes".equalsIgnoreCase(val)) {
			return Messages.getString("DlgStorageOptions.cmbYesNo.Yes.text");
		}
		return Messages.getString("DlgStorageOptions.cmbYesNo.No.text");
	}

	/*
	 * Get property value for given GUI text
	 */
	private static String getPropTextForGUI(final String text) {
		// Inverse of getGUITextForValue: only the localized Yes text, ignoring case, yields "yes",
		// and every other string yields "no".
		if (Messages.getString("DlgStorageOptions.cmbYesNo.Yes.text").equalsIgnoreCase(text)) {
			return "yes";
		}
		return "no";
	}

	/*
	 * Sets the properties settings given the Properties object;
	 */
	public void setStorageProperties(Properties props) {
		// Get/set indent property
		final String indentProp = "http://www.reportingstandard.com/properties/serialization-output-indent";
		// Missing keys fall back to "yes" for indent, "no" for omit declaration and "UTF-8" for
		// encoding, before the values are mapped to combo text.
		final String indentVal = props.getProperty(indentProp, "yes");
		getCmbXMLIndent().setSelectedItem(getGUITextForValue(indentVal));
		// Get/set omit XML decl property
		final String omitXMLDeclProp = "http://www.reportingstandard.com/properties/serialization-output-omit-xml-declaration";
		final String omitXMLDeclVal = props.getProperty(omitXMLDeclProp, "no");
		getCmbOmitXMLDecl().setSelectedItem(getGUITextForValue(omitXMLDeclVal));
		// Get/set encoding property
		final String encodingProp = "http://www.reportingstandard.com/properties/serialization-output-encoding";
		final String encodingVal = props.getProperty(encodingProp, "UTF-8");
		// The raw name is selected directly; a name that is not a canonical entry in the list
		// leaves the previous selection, the default charset, unchanged.
		getCmbXMLEncoding().setSelectedItem(encodingVal);
	}

	/*
	 * Gets the indent setting
	 */
	public String getIndent() {
		// Returns "yes" or "no" for the property; the combo always has two items, so a selection
		// is present.
		return getPropTextForGUI(getCmbXMLIndent().getSelectedItem().toString());
	}

	/*
	 * Gets the omit XML decl setting
	 */
	public String getOmitXMLDecl() {
		// Same mapping as getIndent, applied to the omit-declaration combo, so the result is only
		// "yes" or "no".
		return getPropTextForGUI(getCmbOmitXMLDecl().getSelectedItem().toString());
	}

	/*
	 * Gets the XML encoding
	 */
	public String getXMLEncoding() {
		// Returns the selected canonical charset name unchanged, suitable for writing back to the
		// encoding property.
		return getCmbXMLEncoding().getSelectedItem().toString();
	}

	/*
	 * Set enable instance parameters
	 */
	public void setEnableInstance() {
		// Only the path-mode radios and the extension field are toggled; the XML combos stay
		// enabled in either state.
		getRelativeRadioButton().setEnabled(true);
		getAbsoluteRadioButton().setEnabled(true);
		getTxtReportExtension().setEnabled(true);
	}

	/**
	 * Disables the same three controls that setEnableInstance turns back on, leaving their values
	 * unchanged and still readable through the getters.
	 */
	public void setDisableInstance() {
		getRelativeRadioButton().setEnabled(false);
		getAbsoluteRadioButton().setEnabled(false);
		getTxtReportExtension().setEnabled(false);
	}

	/**
	 * Stretchable filler used in the button panel to take up leftover width to the left of the
	 * buttons.
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
}
