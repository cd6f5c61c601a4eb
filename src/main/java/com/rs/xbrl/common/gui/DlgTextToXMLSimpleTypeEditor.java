/*
 * A modal dialog where the user types a single text value for an XML element whose type is a
 * simple schema type, checks it against that element's schema content validator, and hands it back
 * to the caller as an XdmAtomicValue. The caller must call setContainerElement, and may call
 * setDimension, before showing it. After it closes, the caller reads getStatus and getValue.
 * Validate and OK both run validateValue: Validate only reports the outcome, while OK stores the
 * text and closes on success. reset clears the text, status and value so the same instance can be
 * shown again.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;
import com.saxonica.ee.validate.ContentValidator;
import com.saxonica.ee.validate.StartTagBufferEE;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.om.NamespaceResolver;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

/**
 * To edit a data value which can be interpreted as a {@link XdmAtomicValue}
 */
public class DlgTextToXMLSimpleTypeEditor extends JDialog {

	/**
	 * The two values getStatus can return: OK only after a value passed validation and was stored,
	 * and CANCEL otherwise.
	 */
	public static final int OK = 0;
	public static final int CANCEL = -1;

	/**
	 * Starts as CANCEL, so closing the window through its frame without pressing a button leaves
	 * the result as CANCEL.
	 */
	private int status = CANCEL;

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JPanel topPanel = null;

	private JEditorPane jEditorPane = null;

	private JLabel jLabel = null;

	private JPanel pnlBottom = null;

	private JButton okButton = null;

	private JButton btnCancel = null;

	private JLabel lblDimensionName = null;

	/**
	 * Element whose type the text is checked against. It is null until setContainerElement runs,
	 * and validateValue and both message methods dereference it, so it must be set before Validate
	 * or OK is pressed.
	 */
	private XMLElementDefinition containerElement = null;

	/**
	 * Stays null unless OK succeeded; reset puts it back to null.
	 */
	private XdmValue value = null;
	private JPanel pnlType;
	private JLabel lblNewLabel;
	private JLabel lblDataType;
	private JButton btnValidate;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            The {@link Frame} that owns this dialog
	 */
	public DlgTextToXMLSimpleTypeEditor(Frame owner) {
		// The dialog is created modal. This means setVisible(true) blocks the caller until
		// dispose, so status and value can be read right after.
		super(owner, true);
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * Constructor
	 * 
	 * @param owner
	 *            The {@link Dialog} that owns this dialog
	 */
	public DlgTextToXMLSimpleTypeEditor(Dialog owner) {
		super(owner, true);
		initialize();
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The content pane is built here, so lblDimensionName and the other fields exist as soon
		// as the constructor returns.
		this.setSize(408, 146);
		this.setTitle(Messages
				.getString("DlgTextToXMLSimpleTypeEditor.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			gridBagConstraints21.weighty = 1.0D;
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 2;
			gridBagConstraints21.insets = new Insets(0, 5, 5, 5);
			gridBagConstraints21.weightx = 1.0D;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridy = 0;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Grid rows: row 0 is the label and dimension panel, row 1 is the type line, row 2 is
			// the editor and row 3 is the buttons. Only row 2 has weight, so the editor takes all
			// extra height when the dialog grows.
			gbl_jContentPane.rowWeights = new double[] { 0.0, 0.0, 1.0, 0.0 };
			gbl_jContentPane.columnWeights = new double[] { 1.0 };
			jContentPane.setLayout(gbl_jContentPane);
			jContentPane.add(getTopPanel(), gridBagConstraints7);
			GridBagConstraints gbc_pnlType = new GridBagConstraints();
			gbc_pnlType.insets = new Insets(0, 5, 5, 5);
			gbc_pnlType.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlType.gridx = 0;
			gbc_pnlType.gridy = 1;
			jContentPane.add(getPnlType(), gbc_pnlType);
			jContentPane.add(getJEditorPane(), gridBagConstraints21);
			jContentPane.add(getPnlBottom(), gridBagConstraints3);
		}
		return jContentPane;
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTopPanel() {
		if (topPanel == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.insets = new Insets(0, 3, 0, 0);
			gridBagConstraints12.weightx = 1.0;
			lblDimensionName = new JLabel();
			lblDimensionName.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 13));
			lblDimensionName.setText(""); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			jLabel = new JLabel();
			jLabel.setText(Messages
					.getString("DlgTextToXMLSimpleTypeEditor.jLabel.text")); //$NON-NLS-1$
			topPanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			// The label column keeps its natural width, and the dimension name column takes the
			// rest.
			gridBagLayout.columnWeights = new double[] { 0.0, 1.0 };
			topPanel.setLayout(gridBagLayout);
			topPanel.add(jLabel, gridBagConstraints11);
			topPanel.add(lblDimensionName, gridBagConstraints12);
		}
		return topPanel;
	}

	/**
	 * This method initializes jEditorPane
	 * 
	 * @return javax.swing.JEditorPane
	 */
	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JEditorPane();
			jEditorPane
					.setContentType(Messages
							.getString("DlgTextToXMLSimpleTypeEditor.jEditorPane.contentType")); //$NON-NLS-1$
			jEditorPane.setFont(new Font("Consolas", Font.PLAIN, 12)); //$NON-NLS-1$
			jEditorPane.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return jEditorPane;
	}

	/**
	 * Reset to initial state
	 */
	public void reset() {
		// Clears the text and returns status and value to their initial state.
		getJEditorPane().setText(null);
		// The container element and the dimension label are left as they are; only the entered
		// data and the outcome are cleared.
		status = CANCEL;
		value = null;
	}

	/**
	 * This method initializes pnlBottom
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlBottom() {
		if (pnlBottom == null) {
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			gbl_pnlBottom.columnWeights = new double[] { 1.0, 0.0, 0.0 };
			pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_btnValidate = new GridBagConstraints();
			gbc_btnValidate.anchor = GridBagConstraints.WEST;
			gbc_btnValidate.insets = new Insets(0, 0, 0, 5);
			gbc_btnValidate.gridx = 0;
			gbc_btnValidate.gridy = 0;
			pnlBottom.add(getBtnValidate(), gbc_btnValidate);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			pnlBottom.add(getOkButton(), gridBagConstraints6);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 0;
			pnlBottom.add(getBtnCancel(), gridBagConstraints5);
		}
		return pnlBottom;
	}

	/**
	 * Validate the current value against {@link #containerElement}
	 * 
	 * @return true if the current value is valid
	 */
	@SuppressWarnings("serial")
	private boolean validateValue() {

		// Element as a fragment
		XMLFragment xmlFragment = new XMLFragment(containerElement
				.getContainer());
		// The fragment gets the element's QName, and the fragment's XPath namespace context is
		// later used to resolve prefixes.
		xmlFragment.setNodeName(containerElement.getQName());

		// Error listener
		XBRLSchemaErrorListener validator = new XBRLSchemaErrorListener();
		// A fresh pipeline configuration whose error listener collects validation errors. The
		// result is decided by whether this listener stays empty.
		PipelineConfiguration pipe2 = containerElement.getContainer()
				.getConfiguration().getUnderlyingConfiguration()
				.makePipelineConfiguration();
		pipe2.setErrorListener(validator);

		// Start tag buffer
		class LocalStartTagBuffer extends StartTagBufferEE {
			/**
			 * Prefix lookups made on this start tag buffer during validation are answered from the
			 * fragment's namespace context, not from any real start tag.
			 */
			private NamespaceResolver ns;
			LocalStartTagBuffer(XMLFragment fragment) {
					super(new XBRLXSDTypeDefinition.ClsIgnoreAllReceiver(containerElement.getContainer().
					getConfiguration().getUnderlyingConfiguration()
					.makePipelineConfiguration()));
				ns = fragment.getXPathNamespaceContext();
			}
			public String getURIForPrefix(String prefix, boolean useDefault) {
				return ns.getURIForPrefix(prefix, useDefault);
			}
			public Iterator<String> iteratePrefixes() {
				return ns.iteratePrefixes();
			}
		};

		// The buffer's own underlying receiver is an ignore-all receiver on a separate pipeline.
		// Below, its pipeline configuration is switched to pipe2, so reports go to the collecting
		// listener.
		StartTagBufferEE startTagBuffer = new LocalStartTagBuffer(xmlFragment);

		// Content validator
		ContentValidator contentValidator = containerElement
				.getContentValidator();

		// Put in carefully wrappers
		startTagBuffer.setPipelineConfiguration(pipe2);
		// The content validator comes from the element definition, so it is rewired on every call.
		// The buffer, receiver and pipeline must all be set before any event is fed to it.
		contentValidator.setStartTagBuffer(startTagBuffer);
		XBRLXSDTypeDefinition.ClsIgnoreAllReceiver receiver = new XBRLXSDTypeDefinition.ClsIgnoreAllReceiver(pipe2);
		contentValidator.setUnderlyingReceiver(receiver);
		contentValidator.setPipelineConfiguration(pipe2);
		
		boolean result = false;
		// This local variable shadows the value field; the field is only written by the OK
		// handler.
		String value = getJEditorPane().getText();
		try {
			// The editor text is fed as the element's content and then the element is closed. A
			// value counts as valid only when neither call throws and the listener recorded no
			// errors. For example, if an error is only reported to the listener, the result is
			// still false.
			contentValidator.characters(value, 0, 0);
			contentValidator.endElement();
			// Pass?
			result = validator.getErrors().isEmpty();
		} catch (XPathException e) {
			// Invalid data
			result = false;
		} finally {
			// This runs on both the pass and the throw path, so the receiver is detached from
			// pipe2 whatever the outcome.
			receiver.setPipelineConfiguration(null);
		}

		return result;

	}
	
	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			// Cancel is built first, and its preferred size is copied, so OK and Cancel are shown
			// with equal size.
			Dimension size = getBtnCancel().getPreferredSize();
			okButton = new JButton();
			okButton.setText(Messages
					.getString("DlgTextToXMLSimpleTypeEditor.okButton.text")); //$NON-NLS-1$
			okButton.setPreferredSize(size);
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Validation is repeated here even if Validate was already pressed, because
					// the text may have changed since.
					if (validateValue()) {
						// Store value and quit
						value = new XdmAtomicValue(getJEditorPane().getText());
						status = OK;
						dispose();
					} else {
						// Send error message
						showInvalidValueMessage();

					}
				}
			});
		}
		return okButton;
	}

	/**
	 * Formats the message with the entered text and the element type's QName string, shown as a
	 * warning owned by this dialog.
	 */
	private void showInvalidValueMessage() {
		JOptionPane.showMessageDialog(getInstance(), String.format(Messages
				.getString("DlgTextToXMLSimpleTypeEditor.validate.DataValueError"),
				getJEditorPane().getText(), XMLTools.qnameToString2(
						containerElement.getType().getName())), Messages
				.getString("DlgTextToXMLSimpleTypeEditor.validate.DataValueErrorTitle"),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Uses the same two format arguments as the invalid message, shown as a plain message.
	 */
	private void showValidValueMessage() {
		JOptionPane.showMessageDialog(getInstance(), String.format(Messages
				.getString("DlgTextToXMLSimpleTypeEditor.validate.DataValueOK"),
				getJEditorPane().getText(), XMLTools.qnameToString2(containerElement.getType().getName())),
				Messages.getString("DlgTextToXMLSimpleTypeEditor.validate.DataValueOKTitle"),
				JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Returns the dialog itself, so the anonymous listeners can pass it as the message box owner.
	 * Inside those listeners, this would refer to the listener.
	 */
	private DlgTextToXMLSimpleTypeEditor getInstance() {
		return this;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel
					.setText(Messages
							.getString("DlgTextToXMLSimpleTypeEditor.btnCancel.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Status is set explicitly, so a Cancel after an earlier run still reports
					// CANCEL even if reset was not called.
					status = CANCEL;
					dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param element
	 *            the element to set. Element must not be null
	 */
	public void setContainerElement(XMLElementDefinition element) {
		// The type label is updated at once, so the element must not be null; a null would fail
		// here on getType.
		containerElement = element;
		getLblDataType().setText(element.getType().getTypeName());
	}

	/**
	 * @return the value
	 */
	public XdmValue getValue() {
		return value;
	}

	/**
	 * @param dim
	 *            the dimension whose name is shown
	 */
	public void setDimension(com.ihr.xbrl.dts.Dimension<?> dim) {
		// lblDimensionName is created during construction by getTopPanel, so this can be called
		// any time after the constructor.
		lblDimensionName.setText(dim.getDimensionName());
	}

	private JPanel getPnlType() {
		if (pnlType == null) {
			pnlType = new JPanel();
			GridBagLayout gbl_pnlType = new GridBagLayout();
			gbl_pnlType.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlType.rowHeights = new int[] { 0, 0 };
			// The third column and second row have only a tiny weight. The type label column, at
			// weight 1.0, takes the spare width, so the type name stays left-aligned next to its
			// caption.
			gbl_pnlType.columnWeights = new double[] { 0.0, 1.0,
					Double.MIN_VALUE };
			gbl_pnlType.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlType.setLayout(gbl_pnlType);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			pnlType.add(getLblNewLabel(), gbc_lblNewLabel);
			GridBagConstraints gbc_lblDataType = new GridBagConstraints();
			gbc_lblDataType.anchor = GridBagConstraints.WEST;
			gbc_lblDataType.gridx = 1;
			gbc_lblDataType.gridy = 0;
			pnlType.add(getLblDataType(), gbc_lblDataType);
		}
		return pnlType;
	}

	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgTextToXMLSimpleTypeEditor.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}

	private JLabel getLblDataType() {
		if (lblDataType == null) {
			lblDataType = new JLabel(""); //$NON-NLS-1$
			lblDataType.setFont(new Font("SansSerif", Font.BOLD, 13));
		}
		return lblDataType;
	}

	private JButton getBtnValidate() {
		if (btnValidate == null) {
			btnValidate = new JButton(Messages.getString("DlgTextToXMLSimpleTypeEditor.btnNewButton.text")); //$NON-NLS-1$
			btnValidate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The same check as OK, but the dialog stays open and nothing is stored,
					// whatever the result.
					if (validateValue()) {
						showValidValueMessage();
					} else {
						// Send error message
						showInvalidValueMessage();

					}
				}
			});
		}
		return btnValidate;
	}
}
