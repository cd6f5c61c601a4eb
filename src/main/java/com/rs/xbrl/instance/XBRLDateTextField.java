/*
 * Formatted text field for editing date facts. When it is given a non-numeric fact, it installs a
 * date formatter built for that fact in every formatter slot. Its text is right-aligned and it
 * adds no popup menu entries.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;

public class XBRLDateTextField extends JFormattedTextFieldWithKeyBindings
{
    private static final long serialVersionUID = -2956117671166194005L;

    public XBRLDateTextField()
    {
        super(null);
        initialize();
    }
    
    @Override
    public String getTextForCommit()
    {
        return super.getText();
    }

    public XBRLDateTextField(XBRLFactNonNumeric fact)
    {
        super(fact.getElementDefinition());
        // The formatter is installed by setValue before initialize runs.
        setValue(fact);
        initialize();
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        setHorizontalAlignment(JTextField.TRAILING);
    }

    @Override
    public void setValue(Object value)
    {
        // Any other value, including the null passed by clear(), falls back to a default formatter
        // factory before the superclass stores it.
        if (value instanceof XBRLFactNonNumeric)
        {
            XBRLFactDateFormatter formatter = new XBRLFactDateFormatter((XBRLFactNonNumeric) value);
            setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter, formatter));
        }
        else
        {
            setFormatterFactory(new DefaultFormatterFactory());
        }
        super.setValue(value);
    }

    @Override
    protected void createPopupMenuSubItems(JPopupMenu popup)
    {
    }

    @Override
    public void clear()
    {
        setValue(null);
    }
}
