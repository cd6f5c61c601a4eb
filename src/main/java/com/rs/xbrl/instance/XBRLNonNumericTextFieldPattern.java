package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.NoSuchElementException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

/**
 * An XBRL editor field for non-numeric facts.
 */
public class XBRLNonNumericTextFieldPattern extends
		JFormattedTextFieldWithKeyBindings {
	private static final long serialVersionUID = -7723128266027789170L;

	/**
	 * Creates a new field.
	 */
	public XBRLNonNumericTextFieldPattern() {
		super(null);
		initialize();
	}

	/**
	 * Creates a new field.
	 * 
	 * @param aFact Fact to use the XBRL element of and to display.
	 */
	public XBRLNonNumericTextFieldPattern(XBRLFactNonNumeric aFact) {
		super(aFact.getElementDefinition());
		setValue(aFact);
		initialize();
	}

	public String getTextForCommit() {
		// No post processing necessary
		return super.getText();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Align leading
		setHorizontalAlignment(JFormattedTextField.LEADING);

		/*
		 * Scroll the end of a long text fields into view.
		 */
		addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent arg0) {
			}

			public void focusGained(FocusEvent arg0) {
				// Deferred until the focus event is handled, so the caret lands at the end of long
				// text.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Document doc = getDocument();

						if (doc != null) {
							setCaretPosition(doc.getLength());
						}
					}
				});
			}
		});
	}

	@Override
	public void setValue(Object aValue) {
		if (aValue instanceof XBRLFactNonNumeric) {
			XBRLFactNonNumberFormatterPattern nf = new XBRLFactNonNumberFormatterPattern(
					(XBRLFactNonNumeric) aValue);
			// One formatter for all four states keeps display and edit parsing identical.
			setFormatterFactory(new DefaultFormatterFactory(nf, nf, nf, nf));
		} else {
			setFormatterFactory(new DefaultFormatterFactory());
		}

		super.setValue(aValue); // Should trigger the re-drawn for xsi:nil
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		String t = getText();
		Object obj = getValue();

		// Extra: Draw an X across the field when nil is set.
		if ((obj instanceof XBRLFactNonNumeric)
				&& ((((XBRLFactNonNumeric) obj).isNil() && !((XBRLFactNonNumeric) obj)
						.isBlank()) || (t.length() == 3 && "nil".equals(t)))) { //$NON-NLS-1$
			// Reached only for a fact value. The X covers a height-sized square at the left edge,
			// not the full width.
			Rectangle r = getBounds();
			g.setColor(Color.RED);
			g.drawLine(1, 0, r.height + 1, r.height + 1);
			g.drawLine(1, r.height - 1, r.height + 1, -2);
		}
	}

	@Override
	public void commitEdit() throws ParseException {
		// Run registered validator(s)
		AbstractFormatter formatter = getFormatter();
		Object newValue = null;
		String val = null;

		// Validate the input against XBRL
		if (formatter != null) {
			Object aValue = formatter.stringToValue(getText());
			if (aValue instanceof XBRLFactNonNumeric) {
				XBRLFactNonNumeric aFact = (XBRLFactNonNumeric) aValue;

				try {
					// A non-blank nil fact is only checked for nillability. Nothing is validated
					// and no CommitEvent fires.
					if (!aFact.isBlank() && aFact.isNil()) {
						if (!aFact.getElementDefinition().getNillable()) {
							throw new XPathException(
									Messages.getString("XBRLFactEditor.NinNotAllowed"));
						}
					} else {
						try {
							// A null value fires Cleared and the commit returns normally without
							// validation or an exception.
							XdmValue v = aFact.getValue();
							if (v != null) {
								// Only the first item is validated. An empty head leaves nothing
								// validated and fires no event.
								Item first = v.getUnderlyingValue().head();
								if (first != null) {
									val = first.getStringValue();
									// Ensure that string matches lexical representation of the
									// XML type in XBRL
									ContentValidator cv = getContentValidator();
									if (cv == null) {
										// ParseException is checked, so it passes the
										// RuntimeException catch below unchanged.
										throw new ParseException(null, 0);
									}

									Configuration config = cv.getConfiguration();
									// The previous listener is saved so the finally block can put
									// it back even when validation throws. The temporary one
									// ignores fatal errors.
									UnfailingErrorListener el = config
											.getErrorListener();

									XBRLSchemaErrorListener sel = new XBRLSchemaErrorListener();
									sel.setIgnoreFatalErrors(true);
									config.setErrorListener(sel);
									try {
										if (cv != null) {
											cv.characters(val, 0, 0);
											cv.endElement();
										}
									} finally {
										config.setErrorListener(el); // Restore
									}
									// Fired only after the content passed validation.
									firePropertyChange("CommitEvent", false, true);
								}
							} else {
								firePropertyChange("Cleared", false, true);
							}
						} catch (RuntimeException e) {
							// Unwrap a validation error wrapped in a runtime exception
							if (e.getCause() instanceof XPathException) {
								// A wrapped XPathException is rethrown, to reach the
								// Validation handling. Any other runtime exception is passed on.
								throw (XPathException) e.getCause();
							}
							throw e;
						}
					}

				} catch (XPathException e) {
					// Report the error to listeners and then pass it up the
					// chain
					firePropertyChange("Validation", null, e); //$NON-NLS-1$
					if (val != null && val.isEmpty()) {
						// Intentionally empty so that the value doesn't get
						// committed by the Swing
						// formatter handling associated with
						// JFormattedTextField.commitEdit().
						throw new ParseException(null, 0);
					} else {
						throw new ParseException(e.getMessage(), 0);
					}
				} catch (NoSuchElementException ve) {
					if (val != null && val.isEmpty()) {
						// See XPathException case above.
						throw new ParseException(null, 0);
					} else {
						throw new ParseException(ve.getMessage(), 0);
					}
				}
			}
		}
	}

	@Override
	protected void createPopupMenuSubItems(JPopupMenu popupMenu) {
		// No non-numeric-specific items.
	}

	@Override
	public void clear() {
		setValue(null);
	}


}
