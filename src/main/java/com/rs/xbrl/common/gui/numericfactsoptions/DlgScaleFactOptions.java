/*
 * Modal dialog that edits the scale values a ScaleFactHelper keeps for numeric concepts, for their
 * XSD data types, and under a default key. The caller must call both setDTS and
 * setScaleFactsHelper. Only when both are set does checkAllSet fill the concept and data-type
 * combo boxes, each headed by the default key. Changing either selection first saves the scale
 * under the item being left (on its DESELECTED event), then loads the new item's scale into the
 * scale combo through updateValue. An onExit flag stops those saves while the models are rebuilt
 * or cleared. Closing with OK saves the current selection, and every close drops the models and
 * references.
 */
package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.XMLTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.MutableComboBoxModel;
import javax.swing.border.TitledBorder;
import javax.xml.namespace.QName;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.type.SchemaType;

/**
 * Nothing is loaded into the combos until both setDTS and setScaleFactsHelper have run; the caller
 * reads getStatus after the modal dialog returns.
 */
public class DlgScaleFactOptions extends JDialog {

	private static final long serialVersionUID = -6579949342686333291L;
	/**
	 * Written by the OK and Cancel buttons; the window listener saves the current value only when
	 * the status equals OK.
	 */
	public static final int OK = 0;
	public static final int CANCEL = -1;
	/**
	 * Starts as CANCEL, so closing through the window frame without pressing a button does not
	 * take the save branch in windowClosed.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;
	private JPanel pnlDataType = null;
	private JLabel lblDataType = null;
	private JComboBox<QName> cmbDataType = null;
	private JPanel pnlMid = null;
	private JPanel pnlBottom = null;
	private JButton btnCancel = null;
	private Component horizontalGlue = null;
	private ScaleFactHelper scaleFactsHelper = null;
	private DTSContainer dts = null;
	/**
	 * These two flags gate checkAllSet, so setDTS and setScaleFactsHelper can be called in either
	 * order.
	 */
	private boolean dtsSet = false;
	private boolean scaleFactsHelperSet = false;
	private JButton btnReset = null;
	private JButton btnOk = null;
	/**
	 * True while combo models are being cleared or rebuilt (on close and on reset), so the
	 * DESELECTED events those rebuilds fire do not write the displayed scale back into the helper.
	 */
	private boolean onExit = false;
	private JPanel pnlConcept = null;
	private JLabel lblConcept = null;
	private JComboBox<QName> cmbConcept = null;
	private Component horizontalGlue_1 = null;
	private JPanel pnlText = null;
	private JTextPane textPane = null;
	private JComboBox<Integer> cmbScale = null;
	private JLabel lblScale = null;

	public DlgScaleFactOptions(JFrame owner) {
		// Modal, so the caller's setVisible blocks until the dialog is disposed.
		super(owner, true);
		// Passing null makes initialize use only the localized title, without a parent prefix.
		initialize(null);
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	public DlgScaleFactOptions(JDialog owner) {
		super(owner, true);
		initialize(owner);
		this.setLocation(ExceptionDialog.relativePosition(owner));
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * This method initializes this
	 */
	private void initialize(JDialog dlgParent) {
		this.setSize(427, 324);
		if (dlgParent!=null){
			// A dialog owner's title is used as a prefix, giving "parent title: localized title".
			this.setTitle(dlgParent.getTitle()+": "+Messages.getString("DlgScaleFactOptions.this.title")); //$NON-NLS-1$ //$NON-NLS-2$
		}else this.setTitle(Messages.getString("DlgScaleFactOptions.this.title")); //$NON-NLS-1$
		this.setContentPane(getJContentPane());
		// windowClosed fires after dispose(), whether OK or Cancel was pressed or the frame was
		// closed, because of DISPOSE_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent arg0) {
				// Set before anything else so that clearing the models below does not trigger
				// saves from the item listeners.
				onExit = true;
				// Values are saved only when a selection is left, so the value showing at close
				// time has not been stored yet. A concept selection is stored per concept; the
				// default concept entry stores the scale under the selected data type instead.
				if (DlgScaleFactOptions.this.getStatus() == OK) {
					QName key = (QName) DlgScaleFactOptions.this.getCmbConcept().getSelectedItem();
					if (!ScaleFactHelper.defaultValueKey.equals(key)) {
						saveConceptValue(key);
					} else {
						key = (QName) DlgScaleFactOptions.this.getCmbDataType().getSelectedItem();
						saveTypeValue(key);
					}
				}
				((DataTypesModel) getCmbDataType().getModel()).clear();
				((ConceptsModel) getCmbConcept().getModel()).clear();
				// With both flags reset, the cleared models stay empty until setDTS and
				// setScaleFactsHelper are both called again before the dialog is reused.
				dts = null;
				scaleFactsHelper = null;
				dtsSet = false;
				scaleFactsHelperSet = false;
			}

			@Override
			public void windowActivated(WindowEvent arg0) {
				// Reactivation turns saving back on after a previous close, or after the Reset
				// handler left the flag set.
				onExit = false;
			}
		});
		// Closing through the frame disposes the dialog and so runs windowClosed.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return java.awt.Container
	 */
	private Container getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Only the first row, the explanatory text, has weight, so extra vertical space goes
			// to the text and the rows below keep their preferred heights.
			gbl_jContentPane.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0,
					0.0 };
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
			gbc_pnlMid.insets = new Insets(0, 5, 5, 5);
			gbc_pnlMid.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlMid.gridx = 0;
			gbc_pnlMid.gridy = 3;
			jContentPane.add(getPnlMid(), gbc_pnlMid);
			GridBagConstraints gbc_pnlBottom = new GridBagConstraints();
			gbc_pnlBottom.weightx = 1.0;
			gbc_pnlBottom.insets = new Insets(0, 5, 5, 5);
			gbc_pnlBottom.fill = GridBagConstraints.HORIZONTAL;
			gbc_pnlBottom.gridx = 0;
			gbc_pnlBottom.gridy = 4;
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

	/**
	 * This method initializes lblDataType
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblDataType() {
		if (lblDataType == null) {
			lblDataType = new JLabel(Messages.getString("DlgNumericFactOptions.lblDataType.text")); //$NON-NLS-1$
		}
		return lblDataType;
	}

	/**
	 * This method initializes cmbDataType
	 * 
	 * @return javax.swing.JComboBox<QName>
	 */
	private JComboBox<QName> getCmbDataType() {
		if (cmbDataType == null) {
			cmbDataType = new JComboBox<QName>();
			cmbDataType.setModel(new DataTypesModel());
			cmbDataType.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// JComboBox fires DESELECTED for the old item before SELECTED for the new one,
					// so the scale still shown belongs to the type being left and is saved under
					// it before updateValue loads the new type's scale.
					if (e.getStateChange()==ItemEvent.DESELECTED){
						if (!onExit){
							saveTypeValue((QName) e.getItem());
						}
					}else updateValue();
				}
			});
			cmbDataType.setRenderer(new DataTypeRenderer());
		}
		return cmbDataType;
	}

	/**
	 * This method initializes cmbConcept
	 * 
	 * @return javax.swing.JComboBox<QName>
	 */
	private JComboBox<QName> getCmbConcept() {
		if (cmbConcept == null) {
			cmbConcept = new JComboBox<QName>();
			cmbConcept.setModel(new ConceptsModel());
			cmbConcept.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Same order as the data-type combo: save under the concept being left, then
					// load the value for the new selection.
					if (e.getStateChange()==ItemEvent.DESELECTED){
						QName key = (QName) e.getItem();
						// A real concept keeps its own scale.
						if (!onExit && !NumericFactHelper.defaultValueKey.equals(key)) {
							saveConceptValue(key);
						} else if (!onExit) {
							// When the default concept entry is left, the shown value belongs to
							// the selected data type (or the default key), so it is stored under
							// that type.
							saveTypeValue((QName) getCmbDataType().getSelectedItem());
						}
					}else updateValue();
				}
			});
			cmbConcept.setRenderer(new ConceptRenderer());
		}
		return cmbConcept;
	}

	/**
	 * This method initializes cmbScale
	 * 
	 * @return javax.swing.JComboBox<Integer>
	 */
	private JComboBox<Integer> getCmbScale() {
		if (cmbScale == null) {
			cmbScale = new JComboBox<Integer>();
			cmbScale.setModel(new ScaleComboBoxModel());
			// Base choices 1, 1000 and 1000000; setScale can add more, and the sorted model keeps
			// them in numeric order.
			cmbScale.addItem(1);
			cmbScale.addItem(1000);
			cmbScale.addItem(1000000);
			// Adding 1 to the empty model already selected it, so this call fires no further
			// event.
			cmbScale.setSelectedItem(1);
		}
		return cmbScale;
	}

	private void saveConceptValue(QName conceptName) {
		// Both save methods do nothing until a helper has been supplied.
		if (this.scaleFactsHelper != null) {
			int scale = getScale();
			this.scaleFactsHelper.setConceptNameValue(conceptName, scale);
		}
	}

	private void saveTypeValue(QName conceptName) {
		if (this.scaleFactsHelper != null) {
			int scale = getScale();
			this.scaleFactsHelper.setDataTypeValue(conceptName, scale);
		}
	}

	/**
	 * Shows the stored scale for the current selection and enables the data-type combo only while
	 * the concept combo is on the default key.
	 */
	private void updateValue() {
		if (this.scaleFactsHelper != null) {
			QName key = (QName) getCmbConcept().getSelectedItem();
			// With the default concept entry selected, the scale comes from the selected data
			// type. If no type is selected yet (the concepts are filled before the types in
			// checkAllSet), the default key itself is looked up.
			if (NumericFactHelper.defaultValueKey.equals(key)) {
				QName keyType = (QName) getCmbDataType().getSelectedItem();
				if (keyType != null)
					key = keyType;
				// A specific concept's scale overrides any type setting, so the type choice is
				// disabled while a concept is selected.
				getCmbDataType().setEnabled(true);
			} else
				getCmbDataType().setEnabled(false);
			// For example, selecting a concept stored with 1000 looks up that concept's QName and
			// selects 1000 in the scale combo.
			setScale(this.scaleFactsHelper.getScale(key));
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
			TitledBorder border = BorderFactory.createTitledBorder(null,
					"Default accuracy indicator", TitledBorder.DEFAULT_JUSTIFICATION, //$NON-NLS-1$
					TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.PLAIN, 11), //$NON-NLS-1$
					new Color(0, 70, 213));
			border.setTitleColor(Color.black);

			GridBagConstraints gbc_cmbScale = new GridBagConstraints();
			gbc_cmbScale.insets = new Insets(0, 5, 0, 5);
			gbc_cmbScale.fill = GridBagConstraints.BOTH;
			gbc_cmbScale.gridx = 1;
			gbc_cmbScale.gridy = 0;

			GridBagConstraints gbc_lblScale = new GridBagConstraints();
			gbc_lblScale.insets = new Insets(0, 0, 0, 5);
			gbc_lblScale.anchor = GridBagConstraints.EAST;
			gbc_lblScale.gridx = 0;
			gbc_lblScale.gridy = 0;
			pnlMid.add(getLblScale(), gbc_lblScale);
			GridBagConstraints gbc_cmbScale_1 = new GridBagConstraints();
			gbc_cmbScale_1.weightx = 1.0;
			gbc_cmbScale_1.fill = GridBagConstraints.BOTH;
			gbc_cmbScale_1.gridx = 1;
			gbc_cmbScale_1.gridy = 0;
			pnlMid.add(getCmbScale(), gbc_cmbScale_1);
		}
		return pnlMid;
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
			// Column 1 is the only weighted column, so its glue absorbs extra width and pushes OK
			// and Cancel to the right edge.
			gbl_pnlBottom.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };
			gbl_pnlBottom.rowWeights = new double[] { 0.0 };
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
			btnCancel = new JButton(Messages.getString("DlgNumericFactOptions.btnNewButton.text")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The window listener then skips saving and only clears the models.
					status = CANCEL;
					DlgScaleFactOptions.this.dispose();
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

	public void setScale(int scale) {
		// The model ignores duplicates, so an existing value is only selected. A new value such as
		// 500 is inserted in sorted order between 1 and 1000 and then selected.
		getCmbScale().addItem(scale);
		getCmbScale().setSelectedItem(scale);
	}

	public int getScale() {
		// Prefers the editor's item when it is an Integer, then the model's selected item. Any
		// other object, including null, yields 1.
		Object editorItem = getCmbScale().getEditor().getItem();
		if (editorItem instanceof Integer) {
			return (Integer) editorItem;
		} else {
			Object obj = getCmbScale().getSelectedItem();
			if (obj instanceof Integer) {
				return (Integer) obj;
			} else {
				return 1;
			}
		}
	}

	private void checkAllSet() {
		// Concepts are loaded before data types. Each rebuild clears its model and then selects
		// the default key as the first element, which runs updateValue through the SELECTED event.
		if (dtsSet && scaleFactsHelperSet) {
			((ConceptsModel) getCmbConcept().getModel()).setDTS(this.dts,
					this.scaleFactsHelper);
			((DataTypesModel) getCmbDataType().getModel()).setDTS(this.dts,
					this.scaleFactsHelper);
		}
	}

	public void setDTS(DTSContainer dts) {
		this.dts = dts;
		dtsSet = true;
		checkAllSet();
	}

	public void setScaleFactsHelper(ScaleFactHelper scaleFactsHelper) {
		this.scaleFactsHelper = scaleFactsHelper;
		scaleFactsHelperSet = true;
		// The helper must be non-null, since its default-key scale is read at once. A value not
		// among the items is only selected here, not added to the list.
		getCmbScale().setSelectedItem(this.scaleFactsHelper.getScale(ScaleFactHelper.defaultValueKey));
		checkAllSet();
	}

	/**
	 * Combo box model that keeps the scale values sorted and without duplicates.
	 */
	private static class ScaleComboBoxModel extends AbstractListModel<Integer>
			implements MutableComboBoxModel<Integer> {

		private static final long serialVersionUID = 8367548901952298734L;
		/**
		 * Keeps the values sorted and unique; list positions are the iteration order of this set.
		 */
		private TreeSet<Integer> items = new TreeSet<Integer>();
		private Object selectedObject = null;

		public void setSelectedItem(Object anObject) {
			// Fires only on a real change, so selecting the current value again, or null when
			// nothing is selected, sends no event.
			if ((selectedObject != null && !selectedObject.equals(anObject))
					|| (selectedObject == null && anObject != null)) {
				selectedObject = anObject;
				// The -1, -1 range is the Swing combo-box convention for a selection change, as
				// opposed to a change in the items.
				fireContentsChanged(this, -1, -1);
			}
		}

		public Object getSelectedItem() {
			return selectedObject;
		}

		public int getSize() {
			return items.size();
		}

		public Integer getElementAt(int index) {
			Iterator<Integer> iterator = items.iterator();
			Integer obj = null;
			// Walks the sorted set index + 1 times. For example, index 2 in {1, 1000, 1000000}
			// returns 1000000. The index must be below getSize(), or iterator.next() throws
			// NoSuchElementException.
			while (index >= 0) {
				obj = iterator.next();
				index--;
			}
			return obj;
		}

		public void addElement(Integer obj) {
			// TreeSet.add returns false for a duplicate, so repeated values fire no event. The
			// index is found after insertion, because sorting can place the value anywhere.
			if (items.add(obj)) {
				int index = getIndexOf(obj);
				fireIntervalAdded(this, index, index);
				// Matches the DefaultComboBoxModel rule that the first element added to an empty,
				// unselected model becomes the selection.
				if (items.size() == 1 && selectedObject == null
						&& obj != null) {
					setSelectedItem(obj);
				}
			}
		}

		public void removeElement(Object obj) {
			// The position has to be looked up while the element is still in the set.
			int index = getIndexOf(obj);
			if (items.remove(obj)) {
				fireIntervalRemoved(this, index, index);
			}
		}

		private int getIndexOf(Object anObject) {
			int index = 0;
			for (Integer elem : items) {
				if (elem.equals(anObject))
					return index;
				index++;
			}
			return -1;
		}

		public void insertElementAt(Integer obj, int index) {
			// The requested index is ignored because the set decides the position.
			addElement(obj);
		}

		public void removeElementAt(int index) {
			// Converts the position back to a value and removes it by equality.
			removeElement(getElementAt(index));
		}

	}

	private static class ConceptsModel extends DefaultComboBoxModel<QName> {
		private static final long serialVersionUID = 4790769575419993333L;
		/**
		 * Orders concepts by displayed label. A TreeSet treats a comparator result of 0 as a
		 * duplicate, which is why ties on the label are broken by QName.
		 */
		public Comparator<QName> QNameElementComparatorINSTANCE = new QNameElementNaturalComparator();
		/**
		 * Read by the comparator to look up labels; setDTS assigns it before any sorting happens.
		 */
		private DTSContainer dts = null;

		public ConceptsModel() {
			super();
		}

		public void clear() {
			super.removeAllElements();
		}

		/**
		 * Uses the labels provider's label for the concept when the DTS defines it, and otherwise,
		 * or with no DTS, falls back to XMLTools.qnameToString2.
		 */
		public static String qNameElementToString(DTSContainer dts, QName obj) {
			String ret = null;
			if (dts != null) {
				XMLElementDefinition conRef = dts.getConcept(obj);
				if (conRef != null) {
					ret = LabelsProviderInstance.getLabelsProvider().getLabel(
							conRef);
				}
			}
			if (ret == null) {
				ret = XMLTools.qnameToString2(obj);
			}
			return ret;
		}

		public void setDTS(DTSContainer dts, ScaleFactHelper scaleFactHlp) {
			// Must be assigned before the TreeSet is filled, because the comparator reads this
			// field to resolve labels.
			this.dts = dts;
			super.removeAllElements();
			TreeSet<QName> aux = new TreeSet<QName>(
					QNameElementComparatorINSTANCE);
			if (dts != null) {
				Iterator<XBRLItem> iter = dts.getItemDeclarations();
				while (iter.hasNext()) {
					XBRLItem item = iter.next();
					if (item.isNumeric()) {
						aux.add(item.getQName());
					}
				}
			}
			if (scaleFactHlp != null) {
				Iterator<QName> iter = scaleFactHlp.getConceptQNames();
				while (iter.hasNext()) {
					aux.add(iter.next());
				}
			}
			// The default key is taken out of the sorted set and added first, so it is always
			// element 0 whatever its label sorts to, and never appears twice.
			aux.remove(ScaleFactHelper.defaultValueKey);
			super.addElement(ScaleFactHelper.defaultValueKey);
			for (QName qName : aux) {
				super.addElement(qName);
			}
		}

		private class QNameElementNaturalComparator implements Comparator<QName> {
			public int compare(QName o1, QName o2) {
				// Only the same instance short-cuts to 0; otherwise the two display strings
				// decide, and equal strings are ordered by QName.
				if (o1 == o2) {
					return 0;
				} else {
					String s1 = qNameElementToString(dts, o1);
					String s2 = qNameElementToString(dts, o2);
					int ret = s1.compareTo(s2);
					if (ret == 0) {
						ret = XMLTools.QNameComparatorINSTANCE.compare(o1, o2);
					}
					return ret;
				}
			}
		}
	}

	private static class DataTypesModel extends DefaultComboBoxModel<QName> {

		private static final long serialVersionUID = 1732004940212565776L;

		public DataTypesModel() {
			super();
		}

		public void clear() {
			super.removeAllElements();
		}

		public void setDTS(DTSContainer dts, ScaleFactHelper scaleFactHlp) {
			// The union of the numeric items' types (with their base types) and the types already
			// stored in the helper, sorted by QName.
			super.removeAllElements();
			TreeSet<QName> aux = new TreeSet<QName>(
					XMLTools.QNameComparatorINSTANCE);
			if (dts != null) {
				Iterator<XBRLItem> iter = dts.getItemDeclarations();
				while (iter.hasNext()) {
					XBRLItem item = iter.next();
					if (item.isNumeric()) {
						// Each numeric item adds its declared XSD type and that type's base chain.
						recursiveAddSubTypes(item.getType().getXSDType(), aux,
								dts.getConfiguration());
					}
				}
			}
			if (scaleFactHlp != null) {
				Iterator<QName> iter = scaleFactHlp.getDataTypeQNames();
				while (iter.hasNext()) {
					aux.add(iter.next());
				}
			}
			// As with concepts, the default key is forced to position 0 and kept unique.
			aux.remove(ScaleFactHelper.defaultValueKey);
			super.addElement(ScaleFactHelper.defaultValueKey);
			for (QName qName : aux) {
				super.addElement(qName);
			}
		}

		/**
		 * Adds the type and its base types, stopping at the XBRL instance namespace.
		 */
		private void recursiveAddSubTypes(SchemaType xsdType,
				TreeSet<QName> aux, Processor net) {
			// A null type ends the chain without adding anything.
			if (xsdType == null)
				return;
			int code = xsdType.getNameCode();
			// The type's name code is resolved through the processor configuration's name pool
			// into a javax.xml.namespace.QName.
			QName qname = net.getUnderlyingConfiguration().getNamePool()
					.getStructuredQName(code).toJaxpQName();
			aux.add(qname);
			String targetNamespace = qname.getNamespaceURI();
			// The type in the XBRL instance namespace is still added, but its own bases are not.
			// For example, a custom type derived from monetaryItemType adds the custom type and
			// monetaryItemType, then stops.
			if (!targetNamespace
					.equals("http://www.xbrl.org/2003/instance")) {
				recursiveAddSubTypes(xsdType.getBaseType(), aux, net);
			}
		}
	}

	/**
	 * Non-static so it can read the dialog's dts field. After close that field is null, and names
	 * fall back to the QName string form.
	 */
	private class ConceptRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = -9035065554450845381L;

		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String conceptNameSt = null;
			if (ScaleFactHelper.defaultValueKey.equals(value)) {
				conceptNameSt = Messages.getString("DlgNumericFactOptions.cmbConcept.default"); //$NON-NLS-1$
			} else {
				// Uses the same label logic as the concepts model's sort, so the displayed order
				// matches the visible text.
				conceptNameSt = ConceptsModel.qNameElementToString(dts,
						(QName) value);
			}
			return super.getListCellRendererComponent(list, conceptNameSt,
					index, isSelected, cellHasFocus);
		}

	}

	/**
	 * Shows the localized default text for the default key and the type name for every other
	 * entry.
	 */
	private static class DataTypeRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 5426455620742679927L;

		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			QName elemQName = (QName) value;
			String conceptNameSt = null;
			if (ScaleFactHelper.defaultValueKey.equals(value)) {
				conceptNameSt = Messages.getString("DlgNumericFactOptions.cmbConcept.default"); //$NON-NLS-1$
			} else {
				// The value is cast to QName before the default-key test, so every entry in this
				// model must be a QName.
				conceptNameSt = XBRLXSDTypeDefinition.getTypeName(elemQName);
			}
			return super.getListCellRendererComponent(list, conceptNameSt,
					index, isSelected, cellHasFocus);
		}

	}

	/**
	 * This method initializes btnReset
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnReset() {
		if (btnReset == null) {
			btnReset = new JButton(Messages.getString("DlgNumericFactOptions.btnNewButton.text_1")); //$NON-NLS-1$
			btnReset.setToolTipText(Messages.getString("DlgNumericFactOptions.btnReset.toolTipText")); //$NON-NLS-1$
			btnReset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Requires setScaleFactsHelper to have been called, since the helper is
					// dereferenced directly. After reset, the models are rebuilt from the helper's
					// remaining keys.
					scaleFactsHelper.reset();
					// Suppresses the DESELECTED saves that clearing the models fires. Otherwise
					// the scale still on screen would be written straight back into the freshly
					// reset helper.
					onExit = true;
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
			btnOk = new JButton(Messages.getString("DlgNumericFactOptions.btnNewButton.text_2")); //$NON-NLS-1$
			// Gives OK the same preferred size as Cancel; calling getBtnCancel here creates that
			// button if needed.
			btnOk.setPreferredSize(getBtnCancel().getPreferredSize());
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					status = OK;
					DlgScaleFactOptions.this.dispose();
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
			// Only the combo column has weight, so the label keeps its width and the combo
			// stretches.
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

	/**
	 * This method initializes lblConcept
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblConcept() {
		if (lblConcept == null) {
			lblConcept = new JLabel(Messages.getString("DlgNumericFactOptions.lblConcept.text")); //$NON-NLS-1$
		}
		return lblConcept;
	}

	/**
	 * This method initializes horizontalGlue_1
	 * 
	 * @return java.awt.Component
	 */
	private Component getHorizontalGlue_1() {
		if (horizontalGlue_1 == null) {
			horizontalGlue_1 = Box.createHorizontalGlue();
		}
		return horizontalGlue_1;
	}

	/**
	 * This method initializes pnlText
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPnlText() {
		if (pnlText == null) {
			pnlText = new JPanel();
			GridBagLayout gbl_pnlText = new GridBagLayout();
			gbl_pnlText.columnWeights = new double[] { 0.0 };
			gbl_pnlText.rowWeights = new double[] { 0.0 };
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

	/**
	 * This method initializes textPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			// The content type comes from the message bundle and must be set before setText, so
			// the text is parsed in that format.
			textPane.setContentType(Messages.getString("DlgNumericFactOptions.textPane.contentType")); //$NON-NLS-1$
			textPane.setText(Messages.getString("DlgScaleFactOptions.textPane.text")); //$NON-NLS-1$
			textPane.setEditable(false);
			textPane.setOpaque(false);
			// A fully transparent background together with non-opaque rendering lets the panel's
			// own background show behind the read-only text.
			textPane.setBackground(new Color(0, 0, 0, 0));
		}
		return textPane;
	}

	/**
	 * This method initializes lblScale
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblScale() {
		if (lblScale == null) {
			lblScale = new JLabel(Messages.getString("DlgScaleFactOptions.lblScale.text")); //$NON-NLS-1$
		}
		return lblScale;
	}

} //  @jve:decl-index=0:visual-constraint="10,10"
