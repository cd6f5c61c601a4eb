/*
 * A Swing formatter that ties a text field to a non-numeric XBRL fact holding a QName.
 * stringToValue writes the typed local name into the shared fact, together with the prefix and URI
 * from the namespace provider, and returns that same fact object. valueToString reads the fact
 * back as text. Empty text maps to the fact's blank flag and the literal "nil" to its nil flag.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import net.sf.saxon.om.NameChecker;
import net.sf.saxon.om.QNameException;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.QNameValue;
import net.sf.saxon.value.StringValue;

/** Converts QNameValue object to String and String to QNameValue
 *
 */
public class XBRLFactQNameFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 8725392592907407610L;
	private XBRLFactNonNumeric fact;
    private XBRLQNameTextField.NamespacePrefixProvider nsProvider;

    /** Creates new instance of XBRLFactQNameFormatter
     * @param fact fact to be formatted
     */
    public XBRLFactQNameFormatter(XBRLFactNonNumeric fact, XBRLQNameTextField.NamespacePrefixProvider nsProvider) {
        super();
        this.fact = fact;
        this.nsProvider = nsProvider;
        // Committing on each valid edit keeps the fact updated while the user types, not only when
        // focus leaves the field.
        setCommitsOnValidEdit(true);
        setOverwriteMode(false);
    }//XBRLFactQNameFormatter()

    public Object stringToValue(String string) throws ParseException {
        if (this.fact != null)
            try {
                // A fixed value in the element definition wins over the typed text, which is then
                // ignored.
                String fixed = this.fact.getElementDefinition().getFixed();
                if (fixed != null && !fixed.isEmpty()) {
                    this.fact.setValue(new StringValue(fixed));
                    this.fact.setBlank(false);
                    return this.fact;
                }
                // Only the nil flag changes here; the fact's existing value is left in place.
                if ("nil".equals(string)) {
                    this.fact.setNil(true);
                    this.fact.setBlank(false);
                    return this.fact;
                }
                if ("".equals(string)){
                    this.fact.setBlank(true);
                    this.fact.setValue((XdmValue) null);
                } else {
                    this.fact.setBlank(false);
                    String prefix =  nsProvider.getPrefix();
                    // The prefix is checked first and then the full name, so prefix "ns" with text
                    // "Item" is validated as "ns:Item"; any invalid part raises ParseException and
                    // nothing is committed.
                    if (!NameChecker.isValidNCName(prefix))
                        throw new ParseException(null, 0);
                    try {
                        NameChecker.getQNameParts(prefix + ':' + string);
                    } catch (QNameException e) {
                        throw new ParseException(null, 0);
                    }
                    this.fact.setValue(new QNameValue(prefix, nsProvider.getURI(prefix), string));
                    // The namespace is registered on the fact so the prefix stays resolvable
                    // alongside the stored value.
                    this.fact.addNamespace(prefix, nsProvider.getURI(prefix));
                }
                return this.fact;
            } catch (RuntimeException e) {
                // An XPathException wrapped in a runtime exception becomes a ParseException with
                // its message.
                Throwable cause = e.getCause();
                if (cause instanceof XPathException)
                    throw new ParseException(cause.getMessage(), 0);
                // if any other runtime exception happened, rethrow it
                throw e;
            }
        else
            throw new ParseException("Fact is null", 0);
    }//stringToValue()

    public String valueToString(Object object) throws ParseException {
        if (object instanceof XBRLFactNonNumeric) {
            XBRLFactNonNumeric fact = (XBRLFactNonNumeric) object;
            // Blank is checked before nil, so a fact flagged as both shows as empty text.
            if (fact.isBlank())
                return "";
            if (fact.isNil())
                return "nil";
            try {
                // QName-derived types show only the local part, because the prefix comes from the
                // provider on input.
                if (fact.getElementDefinition().getType().isDerivedFrom(XBRLXSDTypeDefinition.QNameItemType))
                    return fact.getQNameValue().getLocalPart();
                else
                    return fact.getStringValue();
            } catch (NullPointerException e) {
                // A missing definition, type or QName value surfaces here as a ParseException.
                throw new ParseException("Cannot parse old entered data", 0);
            }
        } else if (object == null) {
            return "";
        } else
            throw new ParseException("object is not XBRLFactNonNumeric", 0);
    }//valueToString()

}
