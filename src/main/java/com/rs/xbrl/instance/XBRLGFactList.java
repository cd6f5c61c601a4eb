/*
 * Shows a non-numeric fact as a drop-down of allowed values, with the context and period labels
 * beside it. The choices come from a value-space plug-in of the fact's container if one accepts
 * the element; otherwise they come from the element type's filterList. A leading entry clears the
 * value, and a trailing "nil" entry is added for nillable elements. The fact itself lives in a
 * hidden, unfocusable text field: picking an entry writes its text there, and that field's commit
 * event updates dependants and is re-fired from this panel. setFact rebuilds the list and selects
 * the entry matching the fact, with the combo's listener muted meanwhile.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.gui.basic.DecoratedQName;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.value.IValueSpaceProvider;
import com.ihr.xbrl.uitools.ExtensibleTextMenuItem;
import com.ihr.xbrl.util.GeneralIterable;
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
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.xml.namespace.QName;

public class XBRLGFactList extends XBRLGFactItem
{
    private static final long serialVersionUID = -5904214985496939512L;

    /**
     * Created lazily by getJComboBox; it is the visible and focusable editor, while the value
     * field is never added to the layout.
     */
    private JComboBox<DecorableValue<?>> comboBox;

    /**
     * True only while prepareCombo refills the list and selects an entry, so the selections it
     * makes are not written back into the value field as user edits.
     */
    private boolean ignoreUpdates = false;

    public XBRLGFactList(HasInstanceDocumentPane hasInstanceDocumentPane)
    {
	this(false, hasInstanceDocumentPane);
    }

    public XBRLGFactList(boolean d, HasInstanceDocumentPane hasInstanceDocumentPane)
    {
	super(d, hasInstanceDocumentPane);
    }

    public XBRLGFactList(XBRLFactNonNumeric fact, FactUseItem factUseItem, DimensionsPaneDataProvider data,
	    HasBoySupport hasBoySupport, HasFrame hasFrame, ColorProvider colorProvider,
	    ContextProvider contextProvider, boolean readOnly)
    {
	super(fact, factUseItem, data, hasBoySupport, hasFrame, colorProvider, contextProvider, readOnly);
    }

    /**
     * Entry order is fixed: the delete entry at index 0, then the value space in iterator order,
     * then "nil" last. A blank fact asks for an empty-text entry and a nil fact for the "nil"
     * entry. Otherwise the first entry matching the fact's value is selected; with no match or a
     * null string value no explicit selection is made.
     */
    private void prepareCombo(XBRLFactNonNumeric fact)
    {
	try
	{
	    // Set before the model changes, because removeAllItems, addItem and the selection calls
	    // below fire item events; the finally block clears it on every return path.
	    ignoreUpdates = true;

	    getJComboBox().removeAllItems();

	    getJComboBox().addItem(new DecoratedString(Messages.getString("XBRLGGactList.DeleteReportedValue")));

	    for (Iterator<DecorableValue<?>> i = getValues(fact); i.hasNext();)
	    {
		DecorableValue<?> value = i.next();
		getJComboBox().addItem(value);
	    }

	    if (fact.getElementDefinition().getNillable()) getJComboBox().addItem(new DecoratedString("nil"));

	    if (fact.isBlank())
	    {
		getJComboBox().setSelectedItem(new DecoratedString(""));
		return;
	    }

	    if (fact.isNil())
	    {
		getJComboBox().setSelectedItem(new DecoratedString("nil"));
		return;
	    } else
	    {
		String value = fact.getStringValue();
		if (value != null)
		{
		    ComboBoxModel<DecorableValue<?>> model = getJComboBox().getModel();

		    for (int x = 0; x < model.getSize(); x++)
		    {
			// A QName entry is compared with the fact's QName value and a string entry with its
			// string value; the first hit in list order wins, so index 0 (the delete entry) is
			// checked too.
			DecorableValue<?> item = model.getElementAt(x);

			//
			// select the entry matching the current value
			//
			if (item instanceof DecoratedQName
				&& ((DecoratedQName) item).getValue().equals(fact.getQNameValue()))
			{
			    getJComboBox().setSelectedIndex(x);
			    return;
			}

			if (item instanceof DecoratedString &&
				((DecoratedString) item).getValue().equals(value))
			{
			    getJComboBox().setSelectedIndex(x);
			    return;
			}
		    }
		    return;
		}
		value = Messages.getString("XBRLGGactList.DeleteReportedValue");
	    }
	} finally
	{
	    ignoreUpdates = false;
	}
    }

    /**
     * Builds the combo on the first call only, so the listener and renderer are installed exactly
     * once.
     */
    private JComboBox<DecorableValue<?>> getJComboBox()
    {
	if (comboBox == null)
	{
	    comboBox = new JComboBoxWithPopup<>();
	    comboBox.setBorder(NoBorder.wb);

	    comboBox.addItemListener(new ItemListener()
	    {
		@Override
		public void itemStateChanged(ItemEvent e)
		{
		    // Only SELECTED events act; the DESELECTED event for the previous entry is ignored.
		    if (e.getStateChange() == ItemEvent.SELECTED)
		    {
			if (ignoreUpdates) return;
			DecorableValue<?> i = (DecorableValue<?>) e.getItem();
			String value = i.getText();
			// The delete entry becomes empty text and an empty DecoratedString, so choosing it
			// clears the fact instead of storing the label.
			if (value.equals(Messages.getString("XBRLGGactList.DeleteReportedValue")))
			{
			    value = ""; //$NON-NLS-1$
			    i = new DecoratedString("");
			}

			@SuppressWarnings({"unchecked", "rawtypes"})
			JFormattedTextFieldWithKeyBindingsAndDecoratedValue textField
			    = (JFormattedTextFieldWithKeyBindingsAndDecoratedValue) getJTValue();
			// The chosen entry is attached to the field only around setText and detached in the
			// finally block even if setText throws.
			textField.setDecorableValue(i);
			try
			{
			    getJTValue().setText(value);
			} finally
			{
			    textField.setDecorableValue(null);
			}
		    }
		}
	    });

	    comboBox.setRenderer(new DefaultListCellRenderer()
	    {
		private static final long serialVersionUID = -6936152687475780919L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{

		    // Entries are drawn by their text; the delete entry is greyed out and every other
		    // entry gets its own text as tooltip.
		    if (value instanceof DecorableValue<?>)
		    {
			value = ((DecorableValue<?>) value).getText();
		    }

		    Component retValue = super.getListCellRendererComponent(list, value, index, isSelected,
			    cellHasFocus);

		    if (Messages.getString("XBRLGGactList.DeleteReportedValue").equals(value))
		    {
			retValue.setForeground(Color.LIGHT_GRAY);
		    } else if (retValue instanceof JComponent)
		    {
			((JComponent) retValue).setToolTipText(value != null ? value.toString() : null);
		    }
		    return retValue;
		}
	    });

	}
	return comboBox;
    }

    /**
     * The first container processor that is an IValueSpaceProvider and accepts the element's QName
     * supplies the whole list. Without a container or such a provider, the strings from the
     * element type's filterList for the element's filter expression are used.
     */
    private Iterator<DecorableValue<?>> getValues(XBRLFactNonNumeric fact)
    {
	XBRLItem elementDefinition = fact.getElementDefinition();

	//
	// check for the plug in model
	//
	DTSContainer container = fact.getContainer();
	if (container != null)
	{
	    for (XBRLPlugInProcessor p : GeneralIterable.asIterator(container.getProcessors()))
	    {
		if (p instanceof IValueSpaceProvider)
		{
		    QName valueSpaceQName = elementDefinition.getQName();
		    if (((IValueSpaceProvider) p).isValueSpace(valueSpaceQName))
		    {
			@SuppressWarnings({"unchecked", "rawtypes"}) Iterator<DecorableValue<?>> retVal
			    = (Iterator) (((IValueSpaceProvider) p).getValueSpace(valueSpaceQName));
			return retVal;
		    }
		}

	    }

	}

	Pattern filterExpression = elementDefinition.getFilterExpression(fact);
	final Iterator<String> iterStrValues = elementDefinition.getType().filterList(filterExpression);
	// The wrapper is lazy: each string is read from the type's iterator and wrapped in a
	// DecoratedString only when prepareCombo pulls it.
	return new Iterator<DecorableValue<?>>()
	{
	    @Override
	    public boolean hasNext()
	    {
		return iterStrValues.hasNext();
	    }
	    @Override
	    public DecorableValue<String> next()
	    {
		return new DecoratedString(iterStrValues.next());
	    }
	};
    }

    @Override
    protected void initialize()
    {

	// The combo fills column 0 over both rows and takes all spare width and height; the context
	// and period labels share column 2, rows 0 and 1, with half the vertical weight each.
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridheight = 2;
	gbc.weighty = 1;
	gbc.weightx = 1;

	GridBagConstraints gbc2 = new GridBagConstraints();
	gbc2.gridx = 2;
	gbc2.fill = GridBagConstraints.BOTH;
	gbc2.weighty = 0.5;
	gbc2.gridy = 1;

	GridBagConstraints gbc3 = new GridBagConstraints();
	gbc3.gridx = 2;
	gbc3.weighty = 0.5;
	gbc3.fill = GridBagConstraints.BOTH;
	gbc3.gridy = 0;

	setLayout(new GridBagLayout());

	add(getLContext(), gbc3);
	add(getLPeriod(), gbc2);
	add(getJComboBox(), gbc);
    }

    @Override
    protected JFormattedTextFieldWithKeyBindings getJTValue()
    {

	// Lazily creates the hidden value field that holds the fact; getFact and the combo listener
	// both go through it.
	if (jTValue == null)
	{
	    jTValue = new XBRLListTextField();
	    // Kept unfocusable so focus goes to the combo instead.
	    jTValue.setFocusable(false); // we want the combobox to get the focus
	    jTValue.addPropertyChangeListener("CommitEvent", new PropertyChangeListener()
	    {
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
		    // Commits update dependants and are re-fired from this panel under the same property
		    // name and values, so panel listeners see changes made through the combo.
		    callUpdateDependants(jTValue);
		    firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
	    });
	    // A width of Integer.MAX_VALUE lets the layout stretch it; the height is the panel's
	    // height when the field is created.
	    jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
	}
	return jTValue;
    }

    @Override
    protected void setFact(XBRLFactItem fact, FactUseItem descendantKey, DimensionsPaneDataProvider data,
	    HasBoySupport hasBoySupport, HasFrame hasFrame, ColorProvider colorProvider,
	    ContextProvider contextProvider, boolean readOnly)
    {
	// Any other fact type, or null, throws IllegalArgumentException.
	if (!(fact instanceof XBRLFactNonNumeric))
	{
	    throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric");
	}

	// The same fact reference returns at once, without rebuilding the list or touching the
	// selection.
	if (getFact() == fact) return;

	super.setFact(fact, descendantKey, data, hasBoySupport, hasFrame, colorProvider, contextProvider,
		readOnly);

	// Runs after super.setFact, so the list and selection are built for the new fact.
	prepareCombo((XBRLFactNonNumeric) fact);
    }

    @Override
    public XBRLFactNonNumeric getFact()
    {
	// The fact is read from the value field, not from the combo.
	return (XBRLFactNonNumeric) getJTValue().getValue();
    }

    @Override
    protected void setBackgroundInternal(Color color)
    {
	// ignoreColorProvider
    }

    @Override
    protected JComponent getFocusComponent()
    {
	// Focus requests land on the combo, since the value field is unfocusable.
	return getJComboBox();
    }

    // Combo box that supplies its context menu through the value text field.
    private class JComboBoxWithPopup<T> extends JComboBox<T> implements ExtensibleTextMenuItem
    {

	private static final long serialVersionUID = 6719044698925321976L;

	/**
	 * The combo's context menu is built entirely by the value field, so it holds whatever that
	 * field adds.
	 */
	@Override
	public void createPopupMenu(JPopupMenu panelJCM)
	{
	    // forward this to our delegate..
	    getJTValue().createPopupMenu(panelJCM);
	}
    }

    /**
     * List entry whose displayed text and value are the same string; it also represents the delete
     * entry, the empty selection and "nil".
     */
    static class DecoratedString implements DecorableValue<String>
    {
	String value;

	DecoratedString(String value)
	{
	    this.value = value;
	}

	@Override
	public String getText()
	{
	    return value;
	}

	@Override
	public String getValue()
	{
	    return value;
	}

	/**
	 * Compares its string with the other value's text, so it can equal any DecorableValue showing
	 * the same text; for example, DecoratedString("nil") equals any entry whose text is "nil". Two
	 * null strings count as equal.
	 */
	public boolean equals(DecorableValue<?> foreignValue)
	{
	    if (value == null)
	    {
		return foreignValue.getText() == null;
	    } else
	    {
		return value.equals(foreignValue.getText());
	    }
	}

	@Override
	public boolean equals(Object obj)
	{
	    if (this == obj) return true;
	    if (obj == null) return false;
	    // Objects that are not DecorableValue, plain Strings included, never match.
	    if (!(obj instanceof DecorableValue)) return false;
	    return equals((DecorableValue<?>) obj);
	}

    }

}
