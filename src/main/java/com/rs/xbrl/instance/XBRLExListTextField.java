/*
 * Formatted text field for extensible enumeration facts whose values are QNames. setValue installs
 * an enumeration formatter built from the fact. commitEdit parses the text back into a fact
 * through that formatter, rejects nil when the element is not nillable, and validates QName
 * content against the schema before recording its prefix binding on the fact. Outcomes are
 * reported through "CommitEvent", "Cleared" and "Validation" property changes as well as
 * ParseExceptions.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.util.XMLTools;
import com.saxonica.ee.validate.ContentValidator;
import com.saxonica.ee.validate.StartTagBufferEE;

import java.text.ParseException;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.XdmEmptySequence;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.value.QNameValue;

/**
 * Text field used for editing extensible enumeration (QName) values.
 */
public class XBRLExListTextField extends JFormattedTextFieldWithKeyBindings
{
    private static final long serialVersionUID = 691063946586710052L;
    /**
     * Non-null only while setValue builds and installs the formatter, so any getValue() call made
     * during that time sees the incoming fact rather than the field's previous value.
     */
    private XBRLFactNonNumeric tempValue = null;

    public XBRLExListTextField()
    {
        super(null);
        initialize();
    }
    
    @Override
    public String getTextForCommit()
    {
        return super.getText();
    }

    public XBRLExListTextField(XBRLFactNonNumeric fact)
    {
        super(fact.getElementDefinition());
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
        if (value instanceof XBRLFactNonNumeric)
        {
            tempValue = (XBRLFactNonNumeric)value;
            XBRLFactExEnumFormatter formatter = new XBRLFactExEnumFormatter((XBRLFactNonNumeric) value);
            setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter, formatter));
            tempValue = null;
        }
        else
        {
            setFormatterFactory(new DefaultFormatterFactory());
        }
        super.setValue(value);
    }

    @Override
    public Object getValue() {
        // Outside setValue this is always null and the superclass value is returned.
        if( tempValue!=null ) {
            return tempValue;
        }
        return super.getValue();
    }

    @Override
    public void commitEdit() throws java.text.ParseException
    {
        // With no formatter installed, the method returns without parsing or firing any event.
        AbstractFormatter formatter = getFormatter();
        Object newValue = null;
        if (formatter != null)
        {
            newValue = formatter.stringToValue(getText());
            
            if( newValue instanceof XBRLFactNonNumeric )
            {
                XBRLFactNonNumeric fact = (XBRLFactNonNumeric)newValue;
                // Blank or dead facts return silently, with no validation and no events.
                if( fact.isBlank() || fact.isDead() ) {
                    return;
                }
                
                String value=null;
                try
                {
                    // A nil fact is accepted only when its element definition is nillable;
                    // otherwise the XPathException is converted below into a ParseException
                    // carrying its message.
                    if( !fact.isBlank() && fact.isNil() ) {
                        if( !fact.getElementDefinition().getNillable() )
                        {
                            throw new XPathException( Messages.getString("XBRLFactEditor.NinNotAllowed") ); //$NON-NLS-1$
                        } 
                    } else {
                        XdmValue xdmValue = fact.getValue();
                        Sequence qvalue = xdmValue.getUnderlyingValue();
                        // Only a QName value is schema-checked, using its string form as the
                        // element's text content.
                        if( qvalue instanceof QNameValue )
                        {
                            Item item = qvalue.head();
                            if( item!=null )
                            {
                                value = item.getStringValue();
                                ContentValidator parserValidato = getContentValidator();
                                
                                if( parserValidato==null ) {
                                    // When getContentValidator returns null the commit fails with
                                    // a ParseException that has no message.
                                    throw new ParseException(null,0);
                                }
                                // The configuration's error listener is replaced by one that
                                // ignores fatal errors for this validation and restored in the
                                // finally block, even when validation throws.
                                Configuration conf = parserValidato.getConfiguration();
                                UnfailingErrorListener old = conf.getErrorListener();
                                XBRLSchemaErrorListener errLis = new XBRLSchemaErrorListener();
                                errLis.setIgnoreFatalErrors(true);
                                conf.setErrorListener(errLis);
                                try {
                                    if( parserValidato!=null ) {
                                        QNameValue qname = (QNameValue)qvalue;
                                        // A start tag for the fact's element name declares the
                                        // QName's namespace binding, so the validator can resolve
                                        // the prefix in the text content.
                                        StartTagBufferEE buff = new StartTagBufferEE(parserValidato);
                                        buff.startElement(XMLTools.saxonFpQName(fact.getNodeName()), BuiltInAtomicType.QNAME, 0, 0);
                                        buff.namespace(new NamespaceBinding(qname.getPrefix(), qname.getNamespaceURI()), 0);
                                        parserValidato.setStartTagBuffer(buff);
                                        parserValidato.characters(value, 0, 0);
                                        // Validation ends at endElement; the namespace binding is
                                        // added to the fact only if it returns without throwing.
                                        parserValidato.endElement();
                                        // adds the prefix/namespace binding to the fact
                                        fact.addNamespace(qname.getPrefix(),qname.getNamespaceURI());
                                    }
                                } finally {
                                    conf.setErrorListener(old);
                                }
                                // "CommitEvent" fires only after a QName value passes validation.
                                firePropertyChange("CommitEvent", false, true);
                            }
                        } else {
                            // A non-QName value fires "Cleared" either way; the empty sequence
                            // also fails the commit with a message-less ParseException.
                            if( XdmEmptySequence.getInstance().equals(xdmValue) )
                            {
                                firePropertyChange("Cleared", false, true);
                                throw new ParseException(null,0);
                            }
                            else
                            {
                                firePropertyChange("Cleared", false, true);
                            }
                        }
                    }
                }
                catch (XPathException e1)
                {
                    // Listeners get the exception before it is rethrown; an empty QName string
                    // yields a ParseException with no message, otherwise the XPath message is
                    // kept, including in the nil case where no string was read.
                    firePropertyChange("Validation", null, e1);
                    if( value!=null && value.isEmpty() ) {
                        throw new ParseException(null,0);
                    } else {
                        throw new ParseException(e1.getMessage(),0);
                    }
                }
            }
        }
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
