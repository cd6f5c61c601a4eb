/*
 * Edits a non-numeric XBRL fact by picking its value from a combo box. When a new fact is set,
 * prepareCombo fills the list with a delete entry first, then either the concept's extensible
 * enumeration values or the EBA value space for the fact's node name, with "nil" added last for
 * nillable items. Picking an entry copies its text into a hidden text field, and that field's
 * CommitEvent changes update dependants and are fired again by this component. The ignoreUpdates
 * flag is shared by prepareCombo and the item listener, so rebuilding the list never writes into
 * the text field. A current value that the list does not offer is appended and recorded in
 * invalidValues, and the renderer paints it red.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.adins.eba.EBAProcessor;
import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.gui.basic.DecoratedQName;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xenum.ExtensibleEnumerationsProcessor;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.xml.namespace.QName;

/**
 * GUI component to input values of type "ExtensibleEnumerationType" (and
 * EBA value spaces) through a combo box.
 */
public class XBRLGFactExEnum extends XBRLGFactItem {

	private static final long serialVersionUID = 4353988843602894521L;

	/**
	 * Created lazily by getJComboBox, so always use that getter; it is what attaches the item
	 * listener and renderer.
	 */
	private JComboBox<DecorableValue<?>> comboBox;
	/**
	 * True only while prepareCombo rebuilds the items, so the SELECTED events raised by removing
	 * and adding items are not copied into the value field.
	 */
	private boolean ignoreUpdates = false;
	/**
	 * Holds values that a fact carried but the combo did not offer; filled in setFact, cleared on
	 * each rebuild, and read by the renderer.
	 */
	private HashSet<String> invalidValues = new HashSet<>();

	public XBRLGFactExEnum(HasInstanceDocumentPane parent) {
		this(false, parent);
	}

	public XBRLGFactExEnum(boolean showDynamicDimensions, HasInstanceDocumentPane parent) {
		super(showDynamicDimensions, parent);
	}

	public XBRLGFactExEnum(XBRLFactNonNumeric fact, FactUseItem factUseColumn, DimensionsPaneDataProvider dimProvider,
			HasBoySupport panel, HasFrame frame, ColorProvider color, ContextProvider contextProvider,
			boolean isMainReporting) {
		super(fact, factUseColumn, dimProvider, panel, frame, color, contextProvider, isMainReporting);
	}

	/*
	 * Fills the combo box with the values allowed for the given fact.
	 */
	private void prepareCombo(XBRLFactNonNumeric fact) {
		ignoreUpdates = true;
		try {
			invalidValues.clear();
			// After clearing, the delete entry is added first, so index 0 always stands for
			// removing the reported value.
			getJComboBox().removeAllItems();
			getJComboBox().addItem(new DecoratedQName(Messages.getString("XBRLGGactList.DeleteReportedValue"))); //$NON-NLS-1$
			if (fact != null) {
				XBRLItem item = fact.getElementDefinition();
				DTSContainer dts = fact.getContainer();

				// The lookup returns null when the DTS has no such processor, which sends control
				// to the EBA branch.
				ExtensibleEnumerationsProcessor xenumProcessor = (ExtensibleEnumerationsProcessor) dts
						.getProcessor("ExtensibleEnumerations"); //$NON-NLS-1$
				if (xenumProcessor != null && xenumProcessor.isEnumerable(fact)) {
					Iterator<DecoratedQName> iter = item.getExtensibleEnumerationValues();
					while (iter.hasNext()) {
						DecoratedQName dboi = iter.next();
						getJComboBox().addItem(dboi);
					}
					// "nil" is added as plain text, matching the raw value that setFact builds for
					// a nil fact, so it can be selected.
					if (item.getNillable()) {
						getJComboBox().addItem(new DecoratedQName("nil")); //$NON-NLS-1$
					}
				} else {
					// check for EBA-inducted value constraints ?
					EBAProcessor ebaProcessor = (EBAProcessor) dts.getProcessor("EBA"); //$NON-NLS-1$

					// The EBA value space is keyed by the fact's node name, not by its concept
					// definition.
					if (ebaProcessor != null && ebaProcessor.isValueSpace(fact.getNodeName())) {
						Iterator<DecorableValue<?>> valuesIter = ebaProcessor.getValueSpace(fact.getNodeName());
						while (valuesIter.hasNext()) {
							DecorableValue<?> dboi = valuesIter.next();
							getJComboBox().addItem(dboi);
						}
						if (item.getNillable()) {
							getJComboBox().addItem(new DecoratedQName("nil")); //$NON-NLS-1$
						}
					} else if (item.getType().isList()) {
						// for new list stuff there MUST BE supplemental combo box with the limited
						// number of value to chose from (since field is 1D list, type needs to be
						// resolved dynamically and suggested inputs need to be provided "per member" an
						// not as as single list
					}
				}

			}

		} finally {
			// Resetting in finally means an exception while filling cannot leave the combo
			// ignoring later user choices.
			ignoreUpdates = false;
		}
	}

	private JComboBox<DecorableValue<?>> getJComboBox() {
		if (comboBox == null) {
			comboBox = new JComboBox<DecorableValue<?>>();
			comboBox.setBorder(NoBorder.wb);
			comboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						if (ignoreUpdates) {
							return;
						}
						Object x = e.getItem();
						DecoratedQName dnv = (DecoratedQName) x;

						// Choosing the delete entry writes an empty string into the value field
						// instead of the entry's label.
						if (dnv.getText().equals(Messages.getString("XBRLGGactList.DeleteReportedValue"))) { //$NON-NLS-1$
							dnv = new DecoratedQName(""); //$NON-NLS-1$
						}

						((XBRLExListTextField) getJTValue()).setText(dnv.getText());
					}
				}
			});
			comboBox.setRenderer(new DefaultListCellRenderer() {

				private static final long serialVersionUID = -6936152687475780919L;

				// tooltip shows the QName of each combo value
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {

					// The default renderer returns one reused component, so every branch below
					// must set or clear its tooltip to avoid showing the previous cell's text.
					Component x = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					if (value != null && value.equals(Messages.getString("XBRLGGactList.DeleteReportedValue"))) { //$NON-NLS-1$
						x.setForeground(Color.LIGHT_GRAY);

					} else if (x instanceof JComponent) {

						if (value instanceof DecoratedQName) {
							// Entries are matched by their toString text against the strings
							// collected in setFact.
							if (invalidValues.contains(value.toString())) {
								x.setForeground(Color.RED);
							}
							DecoratedQName dnv = (DecoratedQName) value;
							QName qname = dnv.getQname();
							// Clearing the tooltip when there is no QName keeps a tooltip from an
							// earlier cell off entries such as "nil".
							if (qname != null) {
								((JComponent) x).setToolTipText(XMLTools.qnameToString2(qname));
							} else {
								((JComponent) x).setToolTipText(null);
							}
						} else {
							String value2 = value == null ? null : value.toString();
							((JComponent) x).setToolTipText(value2);
						}
					}
					return x;
				}
			});
		}

		return comboBox;
	}

	protected void initialize() {

		// The combo spans rows 0 and 1 in column 0 and takes all spare width, while the context
		// label (row 0) and period label (row 1) in column 2 share the height equally.
		GridBagConstraints gbc_lValue = new GridBagConstraints();
		gbc_lValue.fill = GridBagConstraints.BOTH;
		gbc_lValue.gridx = 0;
		gbc_lValue.gridy = 0;
		gbc_lValue.gridheight = 2;
		gbc_lValue.weighty = 1;
		gbc_lValue.weightx = 1;

		GridBagConstraints gbc_lPeriod = new GridBagConstraints();
		gbc_lPeriod.gridx = 2;
		gbc_lPeriod.fill = GridBagConstraints.BOTH;
		gbc_lPeriod.weighty = .5;
		gbc_lPeriod.gridy = 1;

		GridBagConstraints gbc_lContext = new GridBagConstraints();
		gbc_lContext.gridx = 2;
		gbc_lContext.weighty = .5;
		gbc_lContext.fill = GridBagConstraints.BOTH;
		gbc_lContext.gridy = 0;
		setLayout(new GridBagLayout());
		add(getLContext(), gbc_lContext);
		add(getLPeriod(), gbc_lPeriod);
		add(getJComboBox(), gbc_lValue);
	}

	protected JFormattedTextFieldWithKeyBindings getJTValue() {
		if (jTValue == null) {
			jTValue = new XBRLExListTextField();
			// The text field is never focused; the combo receives focus instead (see
			// getFocusComponent).
			jTValue.setFocusable(false);
			jTValue.addPropertyChangeListener("CommitEvent", //$NON-NLS-1$
					new PropertyChangeListener() {

						public void propertyChange(PropertyChangeEvent evt) {
							callUpdateDependants(jTValue);
							firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
						}
					});
			// An Integer.MAX_VALUE preferred width lets the field stretch, and its height follows
			// the component's current height.
			jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
		}
		return (XBRLExListTextField) jTValue;
	}

	protected void setFact(XBRLFactItem fact, FactUseItem factUseColumn, DimensionsPaneDataProvider dimProvider,
			HasBoySupport panel, HasFrame frame, ColorProvider color, ContextProvider contextProvider,
			boolean isMainReporting) {

		if (!(fact instanceof XBRLFactNonNumeric)) {
			// The type is checked before any state changes, so a wrong fact leaves the component
			// untouched.
			throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric"); //$NON-NLS-1$
		}
		// The check uses identity, so setting the same fact object again only reselects its value
		// without rebuilding the list.
		if (getFact() != fact) {
			super.setFact(fact, factUseColumn, dimProvider, panel, frame, color, contextProvider, isMainReporting);
			prepareCombo((XBRLFactNonNumeric) fact);
		}

		DecoratedQName rv = null; // raw value
		// A blank fact selects "", a nil fact selects "nil", and a fact with no QName value
		// selects the delete entry.
		if (fact.isBlank()) {
			rv = new DecoratedQName(""); //$NON-NLS-1$
		} else if (fact.isNil()) {
			rv = new DecoratedQName("nil"); //$NON-NLS-1$
		} else {
			if (fact.getQNameValue() == null) {
				rv = new DecoratedQName(Messages.getString("XBRLGGactList.DeleteReportedValue")); //$NON-NLS-1$
			} else {
				QName qname = fact.getQNameValue();
				XMLElementDefinition xbrl = fact.getContainer().getConcept(qname);
				// A stored QName is shown by the label of the concept it names, and the QName is
				// kept for the tooltip.
				String value = LabelsProviderInstance.getLabelsProvider().getLabel(xbrl);
				rv = new DecoratedQName(value, qname);
				// verify that fact is listed within combo value !
				DefaultComboBoxModel<DecorableValue<?>> model = (DefaultComboBoxModel<DecorableValue<?>>) getJComboBox()
						.getModel();
				// getIndexOf compares entries using equals; when nothing matches, the value is
				// appended so it can still be selected, and its label is recorded as invalid.
				int idx = model.getIndexOf(rv);
				if (idx < 0) { // value not offered by the combo, mark it as invalid
					model.addElement(rv);
					invalidValues.add(value);
				}
			}
		}
		// Because ignoreUpdates is false here, a changed selection passes through the item
		// listener and writes rv's text into the value field.
		getJComboBox().setSelectedItem(rv);

	}

	public XBRLFactNonNumeric getFact() {
		// The fact lives as the text field's value rather than in a field of this class, which is
		// what setFact's identity check reads.
		return (XBRLFactNonNumeric) getJTValue().getValue();
	}

	protected void setBackgroundInternal(Color bkg) {
		// no-op
	}

	/**
	 * The combo gets focus because the value text field is made unfocusable.
	 */
	protected JComponent getFocusComponent() {
		return getJComboBox();
	}

}
