/*
 * Edits a non-numeric fact as free text in an XBRLNonNumericTextFieldPattern, with the context and
 * period labels in column 2 beside it. The field is created lazily by getJTValue and also holds
 * the fact, which getFact reads back from it. Its commit event updates dependants and is re-fired
 * from this panel. setFact rejects anything but XBRLFactNonNumeric before handing the fact to the
 * base class.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class XBRLGFactNonNumericPattern extends XBRLGFactItem
{

    private static final long serialVersionUID = -1103156619642703197L;

    public XBRLGFactNonNumericPattern(XBRLFactNonNumeric fact, FactUseItem factUseItem,
	    DimensionsPaneDataProvider data, HasBoySupport hasBoySupport, HasFrame hasFrame,
	    ColorProvider colorProvider, ContextProvider contextProvider, boolean readOnly)
    {
	super(fact, factUseItem, data, hasBoySupport, hasFrame, colorProvider, contextProvider, readOnly);

    }

    public XBRLGFactNonNumericPattern(HasInstanceDocumentPane hasInstanceDocumentPane)
    {
	this(false, hasInstanceDocumentPane);
    }

    public XBRLGFactNonNumericPattern(boolean readOnly, HasInstanceDocumentPane hasInstanceDocumentPane)
    {
	super(readOnly, hasInstanceDocumentPane);
    }

    @Override
    protected void initialize()
    {
	// The value field fills column 0 over both rows and takes all spare space; the labels share
	// column 2 with half the vertical weight each.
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

	// Calling getJTValue here creates the field, so it exists with its commit listener before it
	// is added below.
	getJTValue().setBorder(NoBorder.wb);

	setLayout(new GridBagLayout());
	add(getLContext(), gbc3);
	add(getLPeriod(), gbc2);
	add(getJTValue(), gbc);
    }

    @Override
    protected JFormattedTextFieldWithKeyBindings getJTValue()
    {
	// Created once; later calls return the same field with its single commit listener.
	if (jTValue == null)
	{
	    jTValue = new XBRLNonNumericTextFieldPattern();

	    jTValue.addPropertyChangeListener("CommitEvent", new PropertyChangeListener()
	    {
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
		    // Commits update dependants and then reach listeners of this panel under the same
		    // property name and values.
		    callUpdateDependants(jTValue);
		    firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
	    });
	    // A width of Integer.MAX_VALUE lets the layout stretch it; the height is the panel's
	    // height at creation time.
	    jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, getHeight()));
	}
	return (XBRLNonNumericTextFieldPattern) jTValue;
    }

    @Override
    public XBRLFactNonNumeric getFact()
    {
	// The fact is the field's value, cast to XBRLFactNonNumeric.
	return (XBRLFactNonNumeric) getJTValue().getValue();
    }

    @Override
    public void setFact(XBRLFactItem fact, FactUseItem descendantKey, DimensionsPaneDataProvider data,
	    HasBoySupport hasBoySupport, HasFrame hasFrame, ColorProvider colorProvider,
	    ContextProvider contextProvider, boolean readOnly)
    {
	// Any other fact type, or null, throws IllegalArgumentException.
	if (!(fact instanceof XBRLFactNonNumeric))
	{
	    throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric");
	}
	// Every accepted call reaches the base class, even when the fact is already shown.
	super.setFact(fact, descendantKey, data, hasBoySupport, hasFrame, colorProvider, contextProvider,
		readOnly);
    }

    /**
     * Left empty, so colors from the color provider are not applied to this editor.
     */
    @Override
    protected void setBackgroundInternal(Color color)
    {
    }

    @Override
    protected JComponent getFocusComponent()
    {
	// Focus requests go straight to the pattern text field.
	return getJTValue();
    }

}
