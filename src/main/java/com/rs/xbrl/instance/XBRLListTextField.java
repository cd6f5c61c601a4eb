/*
 * A formatted text field for a non-numeric fact whose commit both parses and schema-validates the
 * entered text. setValue installs an XBRLFactDecoratedValueFormatter built from the fact, or a
 * plain DefaultFormatterFactory for anything else. commitEdit turns the text into a fact through
 * that formatter, feeds the fact's first value item to the content validator from
 * getContentValidator under a temporary error listener, and reports the outcome through
 * "CommitEvent", "Cleared" and "Validation" property changes, turning failures into
 * ParseException.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.gui.basic.DecorableValue;
import com.ihr.xbrl.gui.basic.DecoratedQName;
import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.util.XMLTools;
import com.saxonica.ee.validate.ContentValidator;
import com.saxonica.ee.validate.StartTagBufferEE;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.xml.namespace.QName;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLListTextField extends JFormattedTextFieldWithKeyBindingsAndDecoratedValue {

	private static final long serialVersionUID = 3638477619368954753L;

	/**
	 * Creates an empty (possibly editable) XBRLListTextField.
	 * No menu is issued when this is done.
	 */
	public XBRLListTextField() {
		super(null);
		initialize();
	}

	@Override
	public String getTextForCommit() {
		return super.getText();
	}
	
	public XBRLListTextField(
			final XBRLFactNonNumeric fact
	) {
		super(fact.getElementDefinition());
		setValue(fact);
		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
		setHorizontalAlignment(SwingConstants.TRAILING);
	}

	/**
	 * Creates a value formatter for the edited fact to be able to
	 * perform validations.
	 */
	@Override
	public void setValue(final Object value) {
		if( value instanceof XBRLFactNonNumeric ) {
			final XBRLFactDecoratedValueFormatter formatter = new XBRLFactDecoratedValueFormatter((XBRLFactNonNumeric) value);
			// The same formatter serves as default, display, edit and null formatter, so the text
			// converts the same way in every state.
			setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter, formatter));
		} else {
			setFormatterFactory(new DefaultFormatterFactory());
		}
		super.setValue(value);
	}
	
	/**
	 * Validation event occurs here.
	 */
	@Override
	public void commitEdit() throws ParseException {
		final JFormattedTextField.AbstractFormatter formatter = getFormatter();
		Object value = null;
		if( formatter != null ) {
			final DecorableValue decorable = getDecorableValue();
			((XBRLFactDecoratedValueFormatter) formatter).setDecorableValue(decorable);
			// The decorable value is attached only for this conversion and detached in the finally
			// block, even when stringToValue throws.
			try {
				value = formatter.stringToValue(getText());
			} finally {
				((XBRLFactDecoratedValueFormatter) formatter).setDecorableValue(null);
			}
			if( value instanceof XBRLFactNonNumeric ) {
				final XBRLFactNonNumeric numeric = (XBRLFactNonNumeric) value;
				String content = null;
				try {
					// Validation runs for a blank fact or one that is not nil; a nil fact passes
					// silently if its element is nillable and otherwise fails with a Validation
					// event.
					if( numeric.isBlank() || ! numeric.isNil() ) {
						// normal non null field value
						final XdmValue nvalue = numeric.getValue();
						if( nvalue != null ) { // empty elements will be considered nulls
							// Only the first item of the value is validated; a value with no items
							// fires neither event.
							final Item head = nvalue.getUnderlyingValue().head();
							if( head != null ) {
								content = head.getStringValue();

								final Configuration config;
								final UnfailingErrorListener realEL;
								final ContentValidator contentValidator = getContentValidator();

								// This ParseException with no message is not caught by the
								// XPathException handler below, so no Validation event fires.
								if( contentValidator == null ) {
									throw new ParseException(null, 0);
								} else {
									config = contentValidator.getConfiguration();
									realEL = config.getErrorListener();
								}
								// Swaps in a listener that ignores fatal errors for the validation
								// calls; the finally block restores the configuration's own
								// listener even when validation throws.
								final XBRLSchemaErrorListener nel = new XBRLSchemaErrorListener();
								nel.setIgnoreFatalErrors(true);
								config.setErrorListener(nel);

								try {
									if( contentValidator != null ) {
										// For a decorated QName a start tag for the fact's element
										// is built by hand, declaring the prefix and namespace URI
										// of the undecorated QName, so the validator sees that
										// binding.
										if( decorable instanceof DecoratedQName ) {
											final QName nonDecoratedQName = (QName) decorable.getValue();
											
											final StartTagBufferEE printStartElement = new StartTagBufferEE(contentValidator);
												printStartElement.startElement(XMLTools.saxonFpQName(numeric.getNodeName()), numeric.getSchemaType(), 0, 0);
												printStartElement.namespace(
														new NamespaceBinding(nonDecoratedQName.getPrefix(),
																nonDecoratedQName.getNamespaceURI()), 0);
											contentValidator.setStartTagBuffer(printStartElement);
										}
										contentValidator.characters(content, 0, 0);
										contentValidator.endElement();
									}
								} finally {
									config.setErrorListener(realEL);
								}
								firePropertyChange("CommitEvent", false, true); //$NON-NLS-1$
							}
						} else {
							firePropertyChange("Cleared", false, true); //$NON-NLS-1$
						}
					} else if( ! numeric.getElementDefinition().getNillable() ) {
						throw new XPathException(Messages.getString("XBRLFactEditor.NinNotAllowed")); //$NON-NLS-1$
					}
				} catch (final XPathException e) {
					// The event carries the exception; empty content is rethrown as a
					// ParseException without message, anything else with the exception's message.
					firePropertyChange("Validation", null, e); //$NON-NLS-1$
					if( content != null && content.isEmpty() ) {
						throw new ParseException(null, 0);
					}
					throw new ParseException(e.getMessage(),0);					
				}
			}
		}
	}

	/**
	 * Adds nothing.
	 */
	@Override
	protected void createPopupMenuSubItems(final JPopupMenu popup) {
	}

	@Override
	public void clear() {
		// Goes through setValue, so clearing also replaces the fact formatter with a plain
		// DefaultFormatterFactory.
		setValue(null);
	}
}
