/*
 * Modal dialog for editing the exactitude settings of numeric facts, per concept and per data
 * type: whether decimals or precision applies and its value, plus a lock flag and a unit choice.
 * The caller supplies a DTSContainer and a NumericFactHelper. Once both are set, the concept and
 * data-type combos are filled from the DTS's numeric item declarations and from the helper's
 * stored keys. Selecting an entry loads its stored settings into the radio buttons and the value
 * field, and leaving an entry writes the on-screen settings back to the helper under that entry's
 * key. The onExit flag stops those write-backs while the models are rebuilt or cleared, and the
 * caller reads getStatus after the dialog closes to learn whether OK was pressed.
 */
package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.JUnitComboBox;
import com.rs.xbrl.common.gui.XBRLGDecimalsPrecisionValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.type.SchemaType;

/**
 * The dialog is modal. Callers construct it, call setDTS and setNumericFactsHelper in either
 * order, make it visible, and then read getStatus and getUnit.
 */
public class DlgNumericFactOptions extends JDialog {

	private static final long serialVersionUID = -6579949342686333291L;
	/**
	 * These are the result codes returned by getStatus. Status starts as CANCEL and only the OK
	 * button sets OK, so closing through the window frame also reports CANCEL.
	 */
	public static final int OK = 0;
	public static final int CANCEL = -1;
	private int status = CANCEL;
	private JPanel jContentPane;
	private JPanel pnlDataType;
	private JLabel lblDataType;
	private JComboBox<QName> cmbDataType;
	private JPanel pnlMid;
	private JPanel pnlBottom;
	private JButton btnCancel;
	private Component horizontalGlue;
	private JLabel jLabel = null;
	private JRadioButton radioPrecision = null;
	private JRadioButton radioDecimals = null;
	private XBRLGDecimalsPrecisionValue txtValue = null;
	private JPanel jPanel1 = null;
	private ButtonGroup btnG = null;
	private JPanel pnlMidLeft;
	private JPanel pnlMidRight;
	private JButton btnMillions = null;
	private JButton btnMil = null;
	private JButton btnExact = null;
	private JButton btnInf = null;
	/**
	 * This helper stores the exactitude mode and value string keyed by a concept or data-type
	 * QName. Every save and load goes through it, and windowClosed sets it back to null.
	 */
	private NumericFactHelper numericFactsHelper = null;
	/**
	 * ConceptRenderer also reads this field to label concepts. It is cleared on close, after which
	 * labels fall back to QName text.
	 */
	private DTSContainer dts = null;
	private JButton btnReset;
	private JButton btnOk;
	/**
	 * While this is true, deselect events from the two combos do not save the on-screen values. It
	 * is raised while the combos are cleared on close and while Reset rebuilds them, because those
	 * rebuilds fire deselect events that would otherwise write stale field values back into the
	 * helper. windowActivated lowers it again.
	 */
	private boolean onExit = false;
	private JPanel pnlConcept;
	private JLabel lblConcept;
	private JComboBox<QName> cmbConcept;
	private Component horizontalGlue_1;
	private JPanel pnlText;
	private JTextPane textPane;
	private JPanel pnlUnit;
	private JUnitComboBox jComboBox = null;
	private JLabel unitLbl = null;
	private JPanel panelLockDecPrec;
	private JCheckBox chkLockExactitudeInGUI;

	/**
	 * Passes null to initialize, so the title carries no owner prefix.
	 */
	public DlgNumericFactOptions(JFrame owner) {
		super(owner, true);
		initialize(null);
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	/**
	 * Prefixes the owner dialog's title. For example, an owner titled "Settings" gives "Settings:
	 * " followed by this dialog's own title text.
	 */
	public DlgNumericFactOptions(JDialog owner) {
		super(owner, true);
		initialize(owner);
		this.setLocation(ExceptionDialog.relativePosition(owner));

	}

	public int getStatus() {
		return status;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(JDialog owner) {
		this.setSize(427, 570);
		if (owner != null)
			this.setTitle(owner.getTitle() + ": "
					+ Messages.getString("DlgNumericFactOptions.this.title"));
		else
			this.setTitle(Messages
					.getString("DlgNumericFactOptions.this.title"));
		this.setContentPane(getJContentPane());
		// windowClosed runs after dispose, whether that comes from OK, Cancel or the frame's close
		// button. It raises onExit first so that emptying the models triggers no saves. Only on OK
		// does it save the displayed values, because the entry still selected was never deselected
		// and so was never stored. The default concept entry saves under the selected data type,
		// as the concept combo's listener does. It then empties both models and drops dts and the
		// helper.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				onExit = true;
				if (getStatus() == DlgNumericFactOptions.OK) {
					QName concept = (QName) getCmbConcept().getSelectedItem();
					if (!NumericFactHelper.defaultValueKey.equals(concept))
						saveConceptValue(concept);
					else
						saveTypeValue((QName) getCmbDataType()
								.getSelectedItem());
				}
				((DataTypesModel) getCmbDataType().getModel()).clear();
				((ConceptsModel) getCmbConcept().getModel()).clear();
				dts = null;
				numericFactsHelper = null;
			}

			// Lowers onExit whenever the window gains focus, undoing a value left raised by an
			// earlier close of this same dialog.
			public void windowActivated(WindowEvent arg0) {
				onExit = false;
			}
		});
		// Disposing is what fires windowClosed. With JDialog's default hide-on-close behaviour,
		// the save-and-clear block above would not run when the frame's close button is used.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private Container getJContentPane() {
		if (jContentPane == null) {

			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Rows 3 and 4, the exactitude panel and the lock panel, take any extra height when
			// the dialog is resized. The other rows keep their preferred height.
			gbl_jContentPane.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0,
					1.0, 0.0, 0.0 };
			gbl_jContentPane.columnWeights = new double[] { 1.0 };
			jContentPane.setLayout(gbl_jContentPane);
			GridBagConstraints gbc_pnlText = new GridBagConstraints();
			gbc_pnlText.insets = new Insets(5, 5, 5, 5);
			gbc_pnlText.fill = GridBagConstraints.BOTH;
			gbc_pnlText.gridx = 0;
			gbc_pnlText.gridy = 0;
			jContentPane.add(getPnlText(), gbc_pnlText);
			GridBagConstraints gbc_pnlConcept = new GridBagConstraints();
			gbc_pnlConcept.insets = new Insets(0, 5, 5, 5);
			gbc_pnlConcept.fill = GridBagConstraints.BOTH;
			gbc_pnlConcept.gridx = 0;
			gbc_pnlConcept.gridy = 1;
			jContentPane.add(getPnlConcept(), gbc_pnlConcept);
			GridBagConstraints gbc_pnlDataType = new GridBagConstraints();
			gbc_pnlDataType.weightx = 1.0;
			gbc_pnlDataType.insets = new Insets(0, 5, 5, 5);
			gbc_pnlDataType.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlDataType.gridx = 0;
			gbc_pnlDataType.gridy = 2;
			jContentPane.add(getPnlDataType(), gbc_pnlDataType);
			GridBagConstraints gbc_pnlMid = new GridBagConstraints();
			gbc_pnlMid.weightx = 1.0;
			gbc_pnlMid.weighty = 1.0;
			gbc_pnlMid.insets = new Insets(0, 5, 5, 5);
			gbc_pnlMid.fill = GridBagConstraints.BOTH;
			gbc_pnlMid.gridx = 0;
			gbc_pnlMid.gridy = 3;
			jContentPane.add(getPnlMid(), gbc_pnlMid);
			GridBagConstraints gbc_panelLockDecPrec = new GridBagConstraints();
			gbc_panelLockDecPrec.weightx = 1.0;
			gbc_panelLockDecPrec.insets = new Insets(0, 5, 5, 5);
			gbc_panelLockDecPrec.fill = GridBagConstraints.HORIZONTAL;
			gbc_panelLockDecPrec.gridx = 0;
			gbc_panelLockDecPrec.gridy = 4;
			jContentPane.add(getPanelLockDecPrec(), gbc_panelLockDecPrec);
			GridBagConstraints gbc_pnlUnit = new GridBagConstraints();
			gbc_pnlUnit.insets = new Insets(0, 5, 5, 5);
			gbc_pnlUnit.fill = GridBagConstraints.BOTH;
			gbc_pnlUnit.gridx = 0;
			gbc_pnlUnit.gridy = 5;
			jContentPane.add(getPnlUnit(), gbc_pnlUnit);
			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.weightx = 1.0;
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.gridy = 6;
			jContentPane.add(getPnlBottom(), gbc_pnlBottom);
		}
		return jContentPane;
	}

	/**
	 * This method initializes pnlDataType
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlDataType() {
		if (pnlDataType == null) {
			pnlDataType = new JPanel();
			GridBagLayout gbl_pnlDataType = new GridBagLayout();
			pnlDataType.setLayout(gbl_pnlDataType);
			GridBagConstraints gbc_lblDataType = new GridBagConstraints();
			gbc_lblDataType.insets = new Insets(0, 0, 0, 5);
			gbc_lblDataType.anchor = GridBagConstraints.EAST;
			gbc_lblDataType.gridx = 0;
			gbc_lblDataType.gridy = 0;
			pnlDataType.add(getLblDataType(), gbc_lblDataType);
			GridBagConstraints gbc_cmbDataType = new GridBagConstraints();
			gbc_cmbDataType.weighty = 1.0;
			gbc_cmbDataType.weightx = 1.0;
			gbc_cmbDataType.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbDataType.gridx = 1;
			gbc_cmbDataType.gridy = 0;
			pnlDataType.add(getCmbDataType(), gbc_cmbDataType);
		}
		return pnlDataType;
	}

	private JLabel getLblDataType() {
		if (lblDataType == null) {
			lblDataType = new JLabel(Messages.getString("DlgNumericFactOptions.lblDataType.text"));
		}
		return lblDataType;
	}

	private JComboBox<QName> getCmbDataType() {
		if (cmbDataType == null) {
			cmbDataType = new JComboBox<QName>();
			cmbDataType.setModel(new DataTypesModel());
			// A selection change fires DESELECTED for the old item and then SELECTED for the new
			// one. The old type's values are therefore read from the fields and saved before
			// updateValue overwrites those fields with the new type's values.
			cmbDataType.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.DESELECTED) {
						// save the values of the type being left
						if (!onExit) {
							QName dataType = (QName) e.getItem();
							saveTypeValue(dataType);
						}
					} else {
						updateValue();
					}
				}
			});
			cmbDataType.setRenderer(new DataTypeRenderer());
		}
		return cmbDataType;
	}

	private JComboBox<QName> getCmbConcept() {
		if (cmbConcept == null) {
			cmbConcept = new JComboBox<QName>();
			cmbConcept.setModel(new ConceptsModel());
			cmbConcept.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// This follows the same save-then-load sequence as the data-type combo: the
					// entry being left is stored before the newly selected entry's values are
					// loaded into the shared fields.
					if (e.getStateChange() == ItemEvent.DESELECTED) {
						// save the values of the concept being left
						QName concept = (QName) e.getItem();
						// The default entry has no concept-level values of its own. What it shows
						// belongs to the selected data type, so it is saved under that type.
						if (!onExit)
							if (!NumericFactHelper.defaultValueKey
									.equals(concept))
								saveConceptValue(concept);
							else
								saveTypeValue((QName) getCmbDataType()
										.getSelectedItem());
					} else {
						updateValue();
					}
				}
			});
			cmbConcept.setRenderer(new ConceptRenderer());
		}
		return cmbConcept;
	}

	/**
	 * Stores the current radio choice together with the raw text of the value field, so an edit
	 * that was never committed is saved exactly as typed. These writes happen whenever the
	 * selection changes, not only on OK, and Cancel does nothing to undo them. The method does
	 * nothing until a helper is set.
	 */
	private void saveConceptValue(QName concept) {
		if (numericFactsHelper != null) {
			XBRLNumber.ExactitudeMode format = getFormat();
			String formatValue = getFormatValueAsString();
			numericFactsHelper.setConceptNameValue(concept, format, formatValue);
		}
	}

	/**
	 * Works like saveConceptValue but is keyed by data type. It is also used for the default
	 * concept entry, whose values are kept under the selected type.
	 */
	private void saveTypeValue(QName type) {
		if (numericFactsHelper != null) {
			XBRLNumber.ExactitudeMode format = getFormat();
			String formatValue = getFormatValueAsString();
			numericFactsHelper.setDataTypeValue(type, format, formatValue);
		}
	}

	/**
	 * Loads the settings for the current selection. With the default concept entry, the lookup key
	 * becomes the selected data type and the type combo stays enabled. With a specific concept,
	 * the concept's own key is used and the type combo is disabled, since its value plays no part.
	 * The stored string passes through XBRLFactNumeric.parseExactitudeValue before it goes into
	 * the field.
	 */
	private void updateValue() {
		if (numericFactsHelper != null) {
			QName concept = (QName) getCmbConcept().getSelectedItem();
			if (NumericFactHelper.defaultValueKey.equals(concept)) {
				QName type = (QName) getCmbDataType().getSelectedItem();
				// The type is null while the type model is still empty, as happens when the
				// concept model is filled first. In that case the default key itself is looked up.
				if (type != null) {
					concept = type;
				}
				getCmbDataType().setEnabled(true);
			} else {
				getCmbDataType().setEnabled(false);
			}
			setFormat(numericFactsHelper.getFormat(concept));
			setFormatValue(XBRLFactNumeric.parseExactitudeValue(numericFactsHelper.getFormatValue(concept)));
		}
	}

	/**
	 * This method initializes pnlMid
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlMid() {
		if (pnlMid == null) {
			pnlMid = new JPanel();
			GridBagLayout gbl_pnlMid = new GridBagLayout();
			gbl_pnlMid.rowWeights = new double[] { 0.0 };
			gbl_pnlMid.columnWeights = new double[] { 0.0, 0.0 };
			pnlMid.setLayout(gbl_pnlMid);
			TitledBorder border = BorderFactory
					.createTitledBorder(
							null,
							Messages.getString("DlgNumericFactOptions.pnlMid.borderTitle"),
							TitledBorder.LEFT,
							TitledBorder.TOP, null, new Color(
									59, 59, 59));
			border.setTitleColor(Color.black);
			pnlMid.setBorder(border);
			GridBagConstraints gbc_pnlMidRight = new GridBagConstraints();
			gbc_pnlMidRight.insets = new Insets(0, 5, 0, 5);
			gbc_pnlMidRight.fill = GridBagConstraints.BOTH;
			gbc_pnlMidRight.gridx = 1;
			gbc_pnlMidRight.gridy = 0;
			GridBagConstraints gbc_pnlMidLeft = new GridBagConstraints();
			gbc_pnlMidLeft.insets = new Insets(0, 5, 0, 0);
			gbc_pnlMidLeft.fill = GridBagConstraints.BOTH;
			gbc_pnlMidLeft.gridx = 0;
			gbc_pnlMidLeft.gridy = 0;
			pnlMid.add(getPnlMidLeft(), gbc_pnlMidLeft);
			pnlMid.add(getPnlMidRight(), gbc_pnlMidRight);
		}
		return pnlMid;
	}

	/**
	 * This method initializes radioPrecision
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioPrecision() {
		if (radioPrecision == null) {
			radioPrecision = new JRadioButton();
			radioPrecision.setText(Messages
					.getString("DlgNumericFactOptions.radioPrecision.text"));
			radioPrecision.setHorizontalAlignment(SwingConstants.LEADING);
			radioPrecision.setToolTipText(Messages.getString("DlgNumericFactOptions.radioPrecision.toolTipText"));
			// Only the SELECTED transition acts here, switching the value field's mode. The
			// DESELECTED event that the other button in the group receives at the same moment is
			// ignored.
			radioPrecision.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(
						java.awt.event.ItemEvent itemEvent) {
					if (itemEvent.getStateChange() == ItemEvent.SELECTED)
						getTxtValue().setFormat(XBRLNumber.ExactitudeMode.PRECISION);
				}
			});
			// Sharing one group with radioDecimals makes the two buttons mutually exclusive.
			// getButtonGroup creates the group lazily, so either radio button can be built first.
			getButtonGroup().add(radioPrecision);
		}
		return radioPrecision;
	}

	/**
	 * This method initializes buttonGroup
	 * 
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getButtonGroup() {
		if (btnG == null) {
			btnG = new ButtonGroup();
		}
		return btnG;
	}

	/**
	 * This method initializes txtValue
	 * 
	 * @return XBRLGDecimalsPrecisionValue
	 */
	private XBRLGDecimalsPrecisionValue getTxtValue() {
		if (txtValue == null) {
			// The initial mode mirrors radioPrecision. During construction the field is first
			// built from radioDecimals' listener, while radioPrecision is not yet selected, so the
			// field starts in DECIMALS mode.
			txtValue = new XBRLGDecimalsPrecisionValue(
					((getRadioPrecision().isSelected()) ? XBRLNumber.ExactitudeMode.PRECISION
							: XBRLNumber.ExactitudeMode.DECIMALS));

			// Starts with the same constant that btnInf sets.
			txtValue.setValue(-95876916);
			// Commits the typed text when focus leaves the field. A ParseException is swallowed,
			// so focus still moves on even when the text cannot be parsed.
			txtValue.addFocusListener(new FocusAdapter() {
			    public void focusLost(FocusEvent e) {
			        try {
			            getTxtValue().commitEdit();
			        } catch (ParseException pe) {
			        	//ignored
			        }
			    }
			});
		}
		return txtValue;
	}

	/**
	 * This method initializes radioDecimals
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getRadioDecimals() {
		if (radioDecimals == null) {
			radioDecimals = new JRadioButton();
			radioDecimals.setToolTipText(Messages.getString("DlgNumericFactOptions.radioDecimals.toolTipText"));
			radioDecimals.setText(Messages.getString("DlgNumericFactOptions.radioDecimals.text"));
			radioDecimals.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(
						java.awt.event.ItemEvent itemEvent) {
					if (itemEvent.getStateChange() == ItemEvent.SELECTED)
						getTxtValue().setFormat(XBRLNumber.ExactitudeMode.DECIMALS);
				}
			});
			getButtonGroup().add(radioDecimals);
			// Makes decimals the default mode. This call fires the listener above, and that
			// listener's getTxtValue call is what first creates txtValue.
			radioDecimals.setSelected(true);
		}
		return radioDecimals;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.gridy = -1;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints5.gridx = -1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = -1;
			gridBagConstraints4.gridy = -1;
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			// jLabel must already exist here. getPnlMidLeft creates it before calling this method,
			// so this panel depends on that order.
			jPanel1.add(jLabel, gridBagConstraints4);
			jPanel1.add(getTxtValue(), gridBagConstraints5);
		}
		return jPanel1;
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
			gbl_pnlBottom.columnWidths = new int[] { 0, 0, 0, 0, 0 };
			gbl_pnlBottom.rowHeights = new int[] { 0, 0 };
			// Column 1 holds the second glue and carries weight 1.0, so it absorbs the spare width
			// and pushes OK and Cancel to the right.
			gbl_pnlBottom.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0,
					Double.MIN_VALUE };
			gbl_pnlBottom.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlBottom.setLayout(gbl_pnlBottom);
			GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
			gbc_horizontalGlue.weightx = 1.0;
			gbc_horizontalGlue.fill = GridBagConstraints.HORIZONTAL;
			gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue.gridx = 0;
			gbc_horizontalGlue.gridy = 0;
			pnlBottom.add(getHorizontalGlue(), gbc_horizontalGlue);
			GridBagConstraints gbc_btnReset = new GridBagConstraints();
			gbc_btnReset.insets = new Insets(0, 0, 0, 5);
			gbc_btnReset.gridx = 0;
			gbc_btnReset.gridy = 0;
			pnlBottom.add(getBtnReset(), gbc_btnReset);
			GridBagConstraints gbc_horizontalGlue_1 = new GridBagConstraints();
			gbc_horizontalGlue_1.insets = new Insets(0, 0, 0, 5);
			gbc_horizontalGlue_1.gridx = 1;
			gbc_horizontalGlue_1.gridy = 0;
			pnlBottom.add(getHorizontalGlue_1(), gbc_horizontalGlue_1);
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.insets = new Insets(0, 0, 0, 5);
			gbc_btnOk.gridx = 2;
			gbc_btnOk.gridy = 0;
			pnlBottom.add(getBtnOk(), gbc_btnOk);
			GridBagConstraints gbc_btnCancel = new GridBagConstraints();
			gbc_btnCancel.gridx = 3;
			gbc_btnCancel.gridy = 0;
			pnlBottom.add(getBtnCancel(), gbc_btnCancel);
		}
		return pnlBottom;
	}

	/**
	 * This method initializes btnCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(
					Messages.getString("DlgNumericFactOptions.btnNewButton.text"));
			btnCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Sets CANCEL explicitly so that windowClosed skips its final save.
					DlgNumericFactOptions.this.status = CANCEL;
					DlgNumericFactOptions.this.dispose();
				}
			});
		}
		return btnCancel;
	}

	/**
	 * This method initializes horizontalGlue
	 * 
	 * @return java.awt.Component
	 */
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}

	/**
	 * This method initializes pnlMidLeft
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlMidLeft() {
		if (pnlMidLeft == null) {
			GridBagConstraints gBCjPanel1 = new GridBagConstraints();
			gBCjPanel1.anchor = GridBagConstraints.NORTHWEST;
			gBCjPanel1.insets = new Insets(0, 0, 5, 0);
			gBCjPanel1.gridx = 0;
			gBCjPanel1.fill = GridBagConstraints.HORIZONTAL;
			gBCjPanel1.gridy = 2;
			// This must come before the getJPanel1 call below, which adds this label to its panel.
			jLabel = new JLabel();
			jLabel.setText(Messages
					.getString("DlgNumericFactOptions.jLabel.text"));
			GridBagConstraints gBCradioDecimals = new GridBagConstraints();
			gBCradioDecimals.insets = new Insets(0, 0, 0, 5);
			gBCradioDecimals.gridx = 0;
			gBCradioDecimals.anchor = GridBagConstraints.WEST;
			gBCradioDecimals.weightx = 1.0;
			gBCradioDecimals.gridy = 1;
			GridBagConstraints gBCloseButton = new GridBagConstraints();
			gBCloseButton.insets = new Insets(0, 0, 0, 5);
			gBCloseButton.gridx = 0;
			gBCloseButton.anchor = GridBagConstraints.WEST;
			gBCloseButton.fill = GridBagConstraints.NONE;
			gBCloseButton.weightx = 0.0;
			gBCloseButton.gridy = 0;
			pnlMidLeft = new JPanel();
			GridBagLayout gbl_pnlMidLeft = new GridBagLayout();
			gbl_pnlMidLeft.columnWidths = new int[] { 73, 0 };
			gbl_pnlMidLeft.rowHeights = new int[] { 27, 0, 0, 0 };
			gbl_pnlMidLeft.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
			gbl_pnlMidLeft.rowWeights = new double[] { 0.0, 0.0, 0.0,
					Double.MIN_VALUE };
			pnlMidLeft.setLayout(gbl_pnlMidLeft);
			GridBagConstraints gbc_radioPrecision = new GridBagConstraints();
			gbc_radioPrecision.fill = GridBagConstraints.HORIZONTAL;
			gbc_radioPrecision.insets = new Insets(0, 0, 5, 0);
			gbc_radioPrecision.gridx = 0;
			gbc_radioPrecision.gridy = 0;
			pnlMidLeft.add(getRadioPrecision(), gbc_radioPrecision);
			GridBagConstraints gbc_radioDecimals = new GridBagConstraints();
			gbc_radioDecimals.fill = GridBagConstraints.HORIZONTAL;
			gbc_radioDecimals.insets = new Insets(0, 0, 5, 0);
			gbc_radioDecimals.gridx = 0;
			gbc_radioDecimals.gridy = 1;
			pnlMidLeft.add(getRadioDecimals(), gbc_radioDecimals);
			GridBagConstraints gbc_jPanel1 = new GridBagConstraints();
			gbc_jPanel1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jPanel1.gridx = 0;
			gbc_jPanel1.gridy = 2;
			pnlMidLeft.add(getJPanel1(), gbc_jPanel1);
		}
		return pnlMidLeft;
	}

	/**
	 * This method initializes pnlMidRight
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlMidRight() {
		if (pnlMidRight == null) {
			GridBagConstraints gBCbtnInf = new GridBagConstraints();
			gBCbtnInf.gridx = 0;
			gBCbtnInf.gridy = 3;
			GridBagConstraints gBCbtnExact = new GridBagConstraints();
			gBCbtnExact.gridx = 0;
			gBCbtnExact.gridy = 2;
			GridBagConstraints gBCbtnMillions = new GridBagConstraints();
			gBCbtnMillions.gridx = -1;
			gBCbtnMillions.gridy = -1;
			GridBagConstraints gBCbtnMil = new GridBagConstraints();
			gBCbtnMil.gridx = 0;
			gBCbtnMil.gridy = 1;
			pnlMidRight = new JPanel();
			// The quick-set buttons sit stacked in one column beside the radio buttons.
			pnlMidRight.setLayout(new GridBagLayout());
			pnlMidRight.add(getBtnMil(), gBCbtnMil);
			pnlMidRight.add(getBtnMillions(), gBCbtnMillions);
			pnlMidRight.add(getBtnExact(), gBCbtnExact);
			pnlMidRight.add(getBtnInf(), gBCbtnInf);
		}
		return pnlMidRight;
	}

	/**
	 * This method initializes btnMillions
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnMillions() {
		if (btnMillions == null) {
			btnMillions = new JButton();
			btnMillions.setText(Messages
					.getString("DlgNumericFactOptions.btnMillions.text"));
			btnMillions.setFont(new Font("Tahoma", Font.PLAIN, 10));
			btnMillions
					.setToolTipText(Messages.getString("DlgNumericFactOptions.btnMillions.toolTipText"));
			btnMillions.setPreferredSize(new Dimension(50, 25));
			btnMillions
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Selecting decimals first lets that radio's listener switch the field
							// to DECIMALS before the value is set. If decimals is already
							// selected, no event fires and the field is already in that mode.
							DlgNumericFactOptions.this.getRadioDecimals()
									.setSelected(true);
							// Decimals of -6 means the value is accurate to the nearest million
							// (10^6). For example, 12,300,000 is reported at that accuracy.
							DlgNumericFactOptions.this.getTxtValue().setValue(
									-6);
						}
					});
		}
		return btnMillions;
	}

	/**
	 * This method initializes btnMil
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnMil() {
		if (btnMil == null) {
			btnMil = new JButton();
			btnMil.setText(Messages.getString("DlgNumericFactOptions.btnMil.text"));
			btnMil.setFont(new Font("Tahoma", Font.PLAIN, 10));
			btnMil.setToolTipText(Messages.getString("DlgNumericFactOptions.btnMil.toolTipText"));
			btnMil.setPreferredSize(new Dimension(50, 25));
			btnMil.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgNumericFactOptions.this.getRadioDecimals().setSelected(
							true);
					// Decimals of -3 means the value is accurate to the nearest thousand (10^3).
					DlgNumericFactOptions.this.getTxtValue().setValue(
							-3);
				}
			});
		}
		return btnMil;
	}

	/**
	 * This method initializes btnExact
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnExact() {
		if (btnExact == null) {
			btnExact = new JButton();
			btnExact.setText(Messages.getString("DlgNumericFactOptions.btnExact.text"));
			btnExact.setFont(new Font("Tahoma", Font.PLAIN, 10));
			btnExact.setToolTipText(Messages.getString("DlgNumericFactOptions.btnExact.toolTipText"));
			btnExact.setPreferredSize(new Dimension(50, 25));
			btnExact.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					DlgNumericFactOptions.this.getRadioDecimals().setSelected(
							true);
					// Decimals of 2 means two digits after the decimal point, as in 12.34.
					DlgNumericFactOptions.this.getTxtValue().setValue(
							2);
				}
			});
		}
		return btnExact;
	}

	/**
	 * This method initializes btnInf
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnInf() {
		if (btnInf == null) {
			btnInf = new JButton();
			btnInf.setText(Messages.getString("DlgNumericFactOptions.btnInf.text"));
			btnInf.setFont(new Font("Tahoma", Font.PLAIN, 10));
			btnInf.setToolTipText(Messages.getString("DlgNumericFactOptions.btnInf.toolTipText"));
			btnInf.setPreferredSize(new Dimension(50, 25));
			btnInf.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Leaves the current radio choice untouched and only restores the constant the
					// value field starts with.
					DlgNumericFactOptions.this.getTxtValue().setValue(
							-95876916);
				}
			});
		}
		return btnInf;
	}

	/**
	 * Any value other than PRECISION, null included, selects decimals. The selected button's
	 * listener then switches the value field's mode to match.
	 */
	public void setFormat(XBRLNumber.ExactitudeMode format) {
		(format == XBRLNumber.ExactitudeMode.PRECISION ? getRadioPrecision() : getRadioDecimals()).setSelected(true);
	}

	public void setFormatValue(String formatValue) {
		getTxtValue().setValue(formatValue);
	}

	/**
	 * Only radioDecimals is read. Because the two buttons share one group and decimals is selected
	 * at construction, exactly one of them is on, so this returns whichever mode setFormat last
	 * chose.
	 */
	public XBRLNumber.ExactitudeMode getFormat() {
		return ((getRadioDecimals().isSelected()) ? XBRLNumber.ExactitudeMode.DECIMALS
				: XBRLNumber.ExactitudeMode.PRECISION);
	}

	/**
	 * Returns the raw text rather than the committed value, which is why saved values reflect
	 * unfinished edits.
	 */
	public String getFormatValueAsString() {
		return getTxtValue().getText();
	}

	/**
	 * The combos are filled only when both dts and the helper are present, so setDTS and
	 * setNumericFactsHelper may be called in either order and the second call does the work.
	 * Adding the default entry to an empty DefaultComboBoxModel selects it, and the resulting
	 * SELECTED event runs updateValue. The concept model is filled first, so its updateValue sees
	 * an empty type combo; the type model's own selection then loads the values again. The lock
	 * checkbox is synced as soon as a helper exists.
	 */
	private void checkAllSet() {
		if (numericFactsHelper != null) {
			if (dts != null) {
				((ConceptsModel) getCmbConcept().getModel()).setDTS(dts,numericFactsHelper);
				((DataTypesModel) getCmbDataType().getModel()).setDTS(dts,numericFactsHelper);
			}
			getChkLockExactitudeInGUI().setSelected(numericFactsHelper.isLockEditExactitude());
		}
	}

	public void setDTS(DTSContainer dts) {
		this.dts = dts;

		checkAllSet();
	}

	public void setNumericFactsHelper(NumericFactHelper h) {
		numericFactsHelper = h;

		checkAllSet();
	}

	/**
	 * This method initializes btnReset
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnReset() {
		if (btnReset == null) {
			btnReset = new JButton(
					Messages.getString("DlgNumericFactOptions.btnNewButton.text_1"));
			btnReset.setToolTipText(Messages.getString("DlgNumericFactOptions.btnReset.toolTipText"));
			btnReset.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Raising onExit around the rebuild keeps the deselect events caused by
					// emptying both models from writing the old field values over the freshly
					// reset helper. Reselecting the default entry afterwards loads the reset
					// values.
					onExit = true;
					numericFactsHelper.reset();
					checkAllSet();
					onExit = false;
				}
			});
		}
		return btnReset;
	}

	/**
	 * This method initializes btnOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton(Messages.getString("DlgNumericFactOptions.btnNewButton.text_2"));
			// Copies Cancel's preferred size so that the two buttons match in width.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());

			btnOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Only this path sets OK, which makes windowClosed store the displayed values
					// under the selected entry.
					DlgNumericFactOptions.this.status = OK;
					DlgNumericFactOptions.this.dispose();
				}
			});
		}
		return btnOk;
	}

	/**
	 * This method initializes pnlConcept
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlConcept() {
		if (pnlConcept == null) {
			pnlConcept = new JPanel();
			GridBagLayout gbl_pnlConcept = new GridBagLayout();
			gbl_pnlConcept.columnWidths = new int[] { 0, 0, 0 };
			gbl_pnlConcept.rowHeights = new int[] { 0, 0 };
			gbl_pnlConcept.columnWeights = new double[] { 0.0, 1.0,
					Double.MIN_VALUE };
			gbl_pnlConcept.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pnlConcept.setLayout(gbl_pnlConcept);
			GridBagConstraints gbc_lblConcept = new GridBagConstraints();
			gbc_lblConcept.insets = new Insets(0, 0, 0, 5);
			gbc_lblConcept.anchor = GridBagConstraints.EAST;
			gbc_lblConcept.gridx = 0;
			gbc_lblConcept.gridy = 0;
			pnlConcept.add(getLblConcept(), gbc_lblConcept);
			GridBagConstraints gbc_cmbConcept = new GridBagConstraints();
			gbc_cmbConcept.fill = GridBagConstraints.HORIZONTAL;
			gbc_cmbConcept.gridx = 1;
			gbc_cmbConcept.gridy = 0;
			pnlConcept.add(getCmbConcept(), gbc_cmbConcept);
		}
		return pnlConcept;
	}

	private JLabel getLblConcept() {
		if (lblConcept == null) {
			lblConcept = new JLabel(Messages.getString("DlgNumericFactOptions.lblConcept.text"));
		}
		return lblConcept;
	}

	private Component getHorizontalGlue_1() {
		if (horizontalGlue_1 == null) {
			horizontalGlue_1 = Box.createHorizontalGlue();
		}
		return horizontalGlue_1;
	}

	private JPanel getPnlText() {
		if (pnlText == null) {
			pnlText = new JPanel();
			GridBagLayout gbl_pnlText = new GridBagLayout();
			gbl_pnlText.columnWeights = new double[]{0.0};
			gbl_pnlText.rowWeights = new double[]{0.0};
			pnlText.setLayout(gbl_pnlText);
			GridBagConstraints gbc_textPane = new GridBagConstraints();
			gbc_textPane.weighty = 1.0;
			gbc_textPane.weightx = 1.0;
			gbc_textPane.fill = GridBagConstraints.BOTH;
			gbc_textPane.anchor = GridBagConstraints.NORTHWEST;
			gbc_textPane.gridx = 0;
			gbc_textPane.gridy = 0;
			pnlText.add(getTextPane(), gbc_textPane);
		}
		return pnlText;
	}

	private JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.setContentType(Messages.getString("DlgNumericFactOptions.textPane.contentType"));
			textPane.setText(Messages.getString("DlgNumericFactOptions.textPane.text"));
			textPane.setEditable(false);			
			textPane.setOpaque(false); // make the component transparent 
			// A fully transparent background colour is used together with setOpaque(false) on the
			// line above, letting the panel show behind the read-only text.
			textPane.setBackground(new Color(0, 0, 0, 0)); 
		}
		return textPane;
	}

	/**
	 * This method initializes pnlUnit
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlUnit() {
		if (pnlUnit == null) {
			pnlUnit = new JPanel();
			TitledBorder border = BorderFactory.createTitledBorder(null,Messages.getString("DlgNumericFactOptions.pnlUnit.borderTitle"),
					TitledBorder.LEFT,TitledBorder.TOP, null, new Color(59, 59, 59));
			border.setTitleColor(Color.black);
			pnlUnit.setBorder(border);
			
			GridBagLayout gbl_pnlUnit = new GridBagLayout();
			gbl_pnlUnit.columnWidths = new int[] { 0 };
			gbl_pnlUnit.rowHeights = new int[] { 0 };
			gbl_pnlUnit.columnWeights = new double[] { Double.MIN_VALUE };
			gbl_pnlUnit.rowWeights = new double[] { Double.MIN_VALUE };
			pnlUnit.setLayout(gbl_pnlUnit);
			// No gridx or gridy is set, so the default RELATIVE placement lays out the label and
			// then the combo, left to right in the order they are added.
			GridBagConstraints gbc_jComboBox = new GridBagConstraints();
			gbc_jComboBox.fill = GridBagConstraints.HORIZONTAL;
			gbc_jComboBox.weightx = 1.0;
			GridBagConstraints gbc_unitLbl = new GridBagConstraints();
			gbc_unitLbl.insets = new Insets(0, 0, 0, 5);
			gbc_unitLbl.anchor = GridBagConstraints.WEST;
			pnlUnit.add(getUnitLabel(), gbc_unitLbl);
			pnlUnit.add(getJComboBox(), gbc_jComboBox);
		}
		return pnlUnit;
	}

	/**
	 * This method initializes unitLbl
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getUnitLabel() {
		if (unitLbl == null) {
			unitLbl = new JLabel();
			unitLbl.setText(Messages
					.getString("DlgNumericFactOptions.unitLbl.text"));
		}
		return unitLbl;
	}

	/**
	 * This method initializes jComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<QName> getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JUnitComboBox();
		}
		return jComboBox;
	}

	/**
	 * This is read after the dialog closes. Unlike the concept and type combos, the unit combo is
	 * not cleared on close.
	 */
	public QName getUnit() {
		return (QName) getJComboBox().getSelectedItem();
	}

	/**
	 * This method initializes panelLockDecPrec	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPanelLockDecPrec() {
		if (panelLockDecPrec == null) {
			panelLockDecPrec = new JPanel();
			GridBagLayout gbl_panelLockDecPrec = new GridBagLayout();
			gbl_panelLockDecPrec.columnWeights = new double[]{0.0};
			gbl_panelLockDecPrec.rowWeights = new double[]{0.0};
			panelLockDecPrec.setLayout(gbl_panelLockDecPrec);
			GridBagConstraints gbc_chkLockExactitudeInGUI = new GridBagConstraints();
			gbc_chkLockExactitudeInGUI.weightx = 1.0;
			gbc_chkLockExactitudeInGUI.fill = GridBagConstraints.HORIZONTAL;
			gbc_chkLockExactitudeInGUI.anchor = GridBagConstraints.WEST;
			gbc_chkLockExactitudeInGUI.gridx = 0;
			gbc_chkLockExactitudeInGUI.gridy = 0;
			panelLockDecPrec.add(getChkLockExactitudeInGUI(), gbc_chkLockExactitudeInGUI);
		}
		return panelLockDecPrec;
	}

	/**
	 * This method initializes chkLockExactitudeInGUI	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkLockExactitudeInGUI() {
		if (chkLockExactitudeInGUI == null) {
			chkLockExactitudeInGUI = new JCheckBox(Messages.getString("DlgNumericFactOptions.chkLockExactitudeInGUI.text"));
			// At construction time the helper is still null, so the initial state is set later by
			// checkAllSet.
			if (numericFactsHelper != null)
				chkLockExactitudeInGUI.setSelected(numericFactsHelper.isLockEditExactitude());
			chkLockExactitudeInGUI.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Each click writes straight to the helper instead of waiting for OK, so a
					// later Cancel does not revert it.
					numericFactsHelper.setLockEditExactitude(chkLockExactitudeInGUI.isSelected());
				}
			});
		}
		return chkLockExactitudeInGUI;
	}

	/**
	 * This combo model lists the default entry first, followed by numeric concept QNames ordered
	 * by their display label.
	 */
	private static class ConceptsModel extends DefaultComboBoxModel<QName> {

		private static final long serialVersionUID = 4790769575419993333L;
		/**
		 * This inner comparator reads the model's dts field at compare time. setDTS assigns dts
		 * before building the TreeSet that uses it, so labels come from the current DTS.
		 */
		public Comparator<QName> QNameElementComparatorINSTANCE = new QNameElementNaturalComparator();
		private DTSContainer dts;

		public void clear() {
			removeAllElements();
		}
		
		private class QNameElementNaturalComparator implements Comparator<QName> {
			@Override
			public int compare(QName o1, QName o2) {
				if (o1 == o2)
					return 0;

				String v1 = qNameElementToString(dts,o1);
				String v2 = qNameElementToString(dts,o2);

				// Labels decide the order first, so "Assets" sorts before "Revenue" whatever their
				// namespaces. Two concepts with the same label fall back to QName order, which
				// keeps the TreeSet from dropping one of them as a duplicate.
				int c = v1.compareTo(v2);
				if (c != 0)
					return c;
				return XMLTools.QNameComparatorINSTANCE.compare(o1, o2);
			}
		}

		/**
		 * Returns the labels provider's label when dts knows the concept. A null dts, an unknown
		 * concept or a null label all fall back to XMLTools.qnameToString2 of the name.
		 */
		public static String qNameElementToString(DTSContainer dts, QName qNameEle) {
			String s = null;
			if (dts!=null) { 
				XMLElementDefinition ele = dts.getConcept(qNameEle);
				if (ele != null)
					s = LabelsProviderInstance.getLabelsProvider().getLabel(ele);
			}

			if (s == null)
				s = XMLTools.qnameToString2(qNameEle);

			return s;
		}
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void setDTS(DTSContainer dts,NumericFactHelper h) {
			this.dts = dts;
			removeAllElements();
			// Ordering is by display string, with the QName breaking ties between equal strings.
			TreeSet<QName> concepts = new TreeSet<QName>(QNameElementComparatorINSTANCE);
			if (dts != null) {
				// Only item declarations whose isNumeric is true are listed. The raw casts turn
				// the iterator wrapper into a typed Iterable for the for-each loop.
				for (XBRLItem xi : (Iterable<XBRLItem>) (Iterable) GeneralIterable.asIterator(dts.getItemDeclarations())) {
					if (xi.isNumeric()) {
						concepts.add(xi.getQName());
					}
				}
			}
			if (h!=null) {
				// The helper's keys are added even when the current DTS lacks them, so settings
				// stored for those concepts still appear in the list.
				for (QName xi : (Iterable<QName>) (Iterable) GeneralIterable.asIterator(h.getConceptQNames())) {
					concepts.add(xi);
				}				
			}
			// Removing the default key and then adding it first keeps it at index 0 exactly once,
			// even when the helper's keys contain it.
			concepts.remove(NumericFactHelper.defaultValueKey);
			
			addElement(NumericFactHelper.defaultValueKey);
			
			for (QName q : concepts)
				addElement(q);
		}
	}

	/**
	 * This model lists the default entry first, followed by the numeric item types and their
	 * ancestors, ordered by XMLTools.QNameComparatorINSTANCE instead of by label.
	 */
	private static class DataTypesModel extends DefaultComboBoxModel<QName> {

		private static final long serialVersionUID = 1732004940212565776L;

		public void clear() {
			removeAllElements();
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void setDTS(DTSContainer dts, NumericFactHelper h) {
			removeAllElements();
			TreeSet<QName> types = new TreeSet<QName>(
					XMLTools.QNameComparatorINSTANCE);
			if (dts != null) {
				for (XBRLItem xi : (Iterable<XBRLItem>) (Iterable) GeneralIterable.asIterator(dts.getItemDeclarations())) {
					if (xi.isNumeric()) {
						SchemaType dt = xi.getType().getXSDType();
						// The item's XSD schema type is the starting point, and
						// recursiveAddSubTypes adds that type together with its base types.
						recursiveAddSubTypes(dt, types, dts.getConfiguration());
					}
				}
			}
			if (h!=null) {
				for (QName xi : (Iterable<QName>) (Iterable) GeneralIterable.asIterator(h.getDataTypeQNames())) {
					types.add(xi);
				}				
			}
			
			// As in ConceptsModel, this keeps the default key at index 0 exactly once.
			types.remove(NumericFactHelper.defaultValueKey);
			
			addElement(NumericFactHelper.defaultValueKey);
			
			for (QName dt : types) {
				addElement(dt);
			}
		}

		// adds the type and its base types, stopping at the XBRL instance namespace
		private void recursiveAddSubTypes(SchemaType dt, TreeSet<QName> types,
				Processor processor) {

			// A null type ends the walk. This case covers the end of the base-type chain for types
			// that never reach the instance namespace.
			if (dt == null)
				return;
			// Saxon identifies a type's name by a name code. The configuration's NamePool turns
			// that code into a StructuredQName, which toJaxpQName then converts.
			int typeNumber =  dt.getNameCode();
			QName parentTypeName = processor.getUnderlyingConfiguration()
					.getNamePool().getStructuredQName(typeNumber).toJaxpQName();
			// The type is added before the namespace check, so the instance-namespace type where
			// the walk stops is listed too. For example, a custom type derived from
			// monetaryItemType adds both types and stops at monetaryItemType.
			types.add(parentTypeName);

			if (parentTypeName.getNamespaceURI().equals(
					"http://www.xbrl.org/2003/instance"))
				return;

			SchemaType br = dt.getBaseType();
			recursiveAddSubTypes(br, types, processor);
		}
	}

	/**
	 * This is an inner class so that it can read the dialog's current dts when labelling concepts.
	 */
	private class ConceptRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -9035065554450845381L;
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			String str;
			// The default key is shown as a message text. Every other concept uses the same
			// labelling as ConceptsModel's ordering, so the displayed strings appear in sorted
			// order.
			if (NumericFactHelper.defaultValueKey.equals(value))
				str = Messages.getString("DlgNumericFactOptions.cmbConcept.default");
			else
				str = ConceptsModel.qNameElementToString(dts, (QName) value);
			
			return super.getListCellRendererComponent(list, str, index, isSelected,
					cellHasFocus);
		}

	}

	/**
	 * This renderer is static because type names need no DTS. It reuses the concept combo's
	 * message text for the default entry.
	 */
	private static class DataTypeRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 5426455620742679927L;
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			QName qname = (QName) value;
			String str;
			if (NumericFactHelper.defaultValueKey.equals(value))
				str = Messages.getString("DlgNumericFactOptions.cmbConcept.default");
			else
				str = XBRLXSDTypeDefinition.getTypeName(qname);
			
			
			return super.getListCellRendererComponent(list, str, index, isSelected, cellHasFocus);
		}

	}
}
