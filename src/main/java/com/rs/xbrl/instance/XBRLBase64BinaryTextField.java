/*
 * Formatted text field for a non-numeric fact holding base64 binary content. Setting a fact
 * installs a formatter built from that fact. commitEdit reads the fact's current value and checks
 * it against the inherited content validator under a temporary error listener. It reports the
 * outcome through property-change events: CommitEvent on success, Cleared for an empty value, and
 * Validation carrying the exception on failure. Any other path ends in a ParseException.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.saxonica.ee.validate.ContentValidator;

import java.text.ParseException;

import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLBase64BinaryTextField extends JFormattedTextFieldWithKeyBindings {

	private static final long serialVersionUID = 2883142853191004070L;

	public XBRLBase64BinaryTextField() {
		// The field starts with no element definition.
		super(null);
		initialize();
	}

	public XBRLBase64BinaryTextField(XBRLFactNonNumeric fact) {
		super(fact.getElementDefinition());
		// The value, and with it the formatter, is set before initialize runs.
		setValue(fact);
		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
		setHorizontalAlignment(SwingConstants.LEADING);
	}

	@Override
	public void setValue(Object o) {

		if (o instanceof XBRLFactNonNumeric) {
			XBRLFactBase64BinaryFormatter nnef = new XBRLFactBase64BinaryFormatter((XBRLFactNonNumeric) o);
			// The same formatter serves the default, display, edit and null states.
			setFormatterFactory(new DefaultFormatterFactory(nnef, nnef, nnef, nnef));
		}
		super.setValue(o);
	}

	@Override
	public String getTextForCommit() {
		// The raw text is committed unchanged.
		return super.getText();
	}

	@Override
	public void commitEdit() throws ParseException {
		Object o = getValue();
		if (o instanceof XBRLFactNonNumeric) {
			XdmValue val = ((XBRLFactNonNumeric) o).getValue();
			if (val != null) {
				Item i = null;
				try {
					// Only the first item of the value is checked, and an empty value yields null,
					// which is reported as Cleared.
					i = val.getUnderlyingValue().head();
					if (i != null) {
						String str = i.getStringValue();
						try {
							// try to pattern match for good measure
							ContentValidator v = getContentValidator();
							if (v != null) {
								Configuration c = v.getConfiguration();
								// The configuration's listener is swapped for one that ignores
								// fatal errors, and the finally block restores it even when
								// validation throws.
								UnfailingErrorListener save = c.getErrorListener();
								XBRLSchemaErrorListener l = new XBRLSchemaErrorListener();
								l.setIgnoreFatalErrors(true);
								c.setErrorListener(l);
								try {
									if (v != null) {
										v.characters(str, 0, 0);
										v.endElement();
									}
								} finally {
									c.setErrorListener(save);
								}
							} else
								throw new ParseException(null, 0);
							firePropertyChange("CommitEvent", false, true); //$NON-NLS-1$
							return;
						} catch (XPathException e) {
							// bad pattern
							firePropertyChange("Validation", null, e); //$NON-NLS-1$
							throw new ParseException(e.getMessage(), 0);
						}
					} else {
						firePropertyChange("Cleared", false, true); //$NON-NLS-1$
						return;
					}
				} catch (XPathException e) {
					// A failure reading the value fires Validation, then falls through to the
					// ParseException below.
					firePropertyChange("Validation", null, e); //$NON-NLS-1$
				}
			}
		}
		// Reached for a value that is not a fact or a fact with no value.
		throw new ParseException(null, 0);
	}

	@Override
	protected void createPopupMenuSubItems(JPopupMenu popup) {
	}

	@Override
	public void clear() {
		// Setting null skips the formatter install and clears the value.
		setValue(null);
	}
}
