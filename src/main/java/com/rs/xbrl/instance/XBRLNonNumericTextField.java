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

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.trans.XPathException;

/**
 * An XBRL editor field for non-numeric facts.
 */
public class XBRLNonNumericTextField extends JFormattedTextFieldWithKeyBindings {
	private static final long serialVersionUID = -7723128266027789170L;

	/**
	 * Creates a new field.
	 */
	public XBRLNonNumericTextField() {
		super(null);
		initialize();
	}

	/**
	 * Creates a new field.
	 * 
	 * @param aFact Fact to use the XBRL element of and to display.
	 */
	public XBRLNonNumericTextField(XBRLFactNonNumeric aFact) {
		// aFact must not be null. The formatter is installed by setValue before initialize runs;
		// the no-argument constructor leaves the field without a formatter until setValue is
		// called.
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
				// Deferred so the caret move runs after the current focus event has been fully
				// handled, leaving the end of long text in view.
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
			XBRLFactNonNumberFormatter nf = new XBRLFactNonNumberFormatter(
					(XBRLFactNonNumeric) aValue);
			// The same formatter serves the default, display, edit and null cases, so the fact is
			// shown and parsed alike with or without focus.
			setFormatterFactory(new DefaultFormatterFactory(nf, nf, nf, nf));
		} else {
			// Any other value, including null from clear(), gets an empty factory.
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
		if (obj instanceof XBRLFactNonNumeric
				&& ((((XBRLFactNonNumeric) obj).isNil() && !((XBRLFactNonNumeric) obj)
						.isBlank()) || (t.length() == 3 && "nil".equals(t)))) { //$NON-NLS-1$
			// Both conditions need a fact as the value, so typed text "nil" draws nothing
			// otherwise.
			Rectangle r = getBounds();
			g.setColor(Color.RED);
			// The X fills a square of about the field height at the left edge. For height 20 the
			// lines run (1,0)-(21,21) and (1,19)-(21,-2).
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
			// A ParseException from the formatter propagates unchanged, before any Validation
			// event.
			Object aValue = formatter.stringToValue(getText());
			if (aValue instanceof XBRLFactNonNumeric) {
				XBRLFactNonNumeric aFact = (XBRLFactNonNumeric) aValue;

				try {
					// A non-blank nil fact is only checked for nillability, with no content
					// validation and no CommitEvent.
					if (!aFact.isBlank() && aFact.isNil()) {
						if (!aFact.getElementDefinition().getNillable()) {
							throw new XPathException(
									Messages.getString("XBRLFactEditor.NinNotAllowed"));
						}
					} else {
						val = aFact.getStringValue();
						if (val == null) {
							// Listeners hear Cleared before the commit fails.
							firePropertyChange("Cleared", false, true);
							throw new ParseException(null, 0);
						}

						// Ensure that string matches lexical representation of the
						// XML type in XBRL
						ContentValidator cv = getContentValidator();
						if (cv == null) {
							throw new ParseException(null, 0);
						}

						Configuration config = cv.getConfiguration();
						// The shared configuration's listener is swapped for one that ignores
						// fatal errors. It is restored in finally, even when validation throws.
						UnfailingErrorListener el = config.getErrorListener();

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
				} catch (UnsupportedOperationException ve) {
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
