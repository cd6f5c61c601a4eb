package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.trans.XPathException;

/**
 * An XBRL editor field for numeric facts. Without the focus the value is shown grouped, with
 * negatives in parentheses; while editing it shows the plain lexical value with the locale's
 * decimal separator. Only digits, the minus sign, the decimal separator and "nil" can be typed.
 */
public class XBRLNumericTextField extends JFormattedTextFieldWithKeyBindings {
	private static final long serialVersionUID = 3517410725526964530L;

	/**
	 * Creates a new field.
	 */
	public XBRLNumericTextField() {
		super(null);
		initialize();
	}

	@Override
	String getTextForCommit() {
		return super.getText();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Numbers are aligned to the trailing edge
		setHorizontalAlignment(JFormattedTextField.TRAILING);
	}

	@Override
	public void setValue(Object aValue) {
		if (aValue instanceof XBRLFactNumeric) {
			XBRLFactNumeric fact = (XBRLFactNumeric) aValue;
			XBRLFactNumberFormatter view = new XBRLFactNumberFormatter(NumberFormat.getInstance(), fact,
					XBRLFactNumberFormatter.Role.VIEW);
			XBRLFactNumberFormatter edit = new XBRLFactNumberFormatter(NumberFormat.getInstance(), fact,
					XBRLFactNumberFormatter.Role.EDIT);
			// default, display, edit and null formatters
			setFormatterFactory(new DefaultFormatterFactory(view, view, edit, view));
		} else {
			// Any other value, including null from clear(), gets an empty factory.
			setFormatterFactory(new DefaultFormatterFactory());
		}

		super.setValue(aValue); // Should trigger the re-drawn for xsi:nil
	}

	/**
	 * The edit formatter that focus installs puts the caret first: it goes to the end of the number,
	 * before the keys that started the edit are typed.
	 */
	@Override
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			setCaretPosition(getDocument().getLength());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		String t = getText();
		Object obj = getValue();

		// Draw an X across the field when nil is set.
		if (obj instanceof XBRLFactNumeric
				&& ((((XBRLFactNumeric) obj).isNil() && !((XBRLFactNumeric) obj).isBlank())
						|| "nil".equals(t))) { //$NON-NLS-1$
			Rectangle r = getBounds();
			g.setColor(Color.RED);
			g.drawLine(1, 0, r.height + 1, r.height + 1);
			g.drawLine(1, r.height - 1, r.height + 1, -2);
		}
	}

	/**
	 * Writes the text into the fact through the formatter, then checks the lexical value of the
	 * number against the item's type. Fires "CommitEvent" when the value is valid, "Cleared" when
	 * the text was emptied (the fact is left blank) and "Validation" with the error otherwise.
	 */
	@Override
	public void commitEdit() throws ParseException {
		AbstractFormatter formatter = getFormatter();
		if (formatter == null) {
			return;
		}
		// A ParseException from the formatter (not a number) propagates unchanged.
		Object aValue = formatter.stringToValue(getText());
		if (!(aValue instanceof XBRLFactNumeric)) {
			return;
		}
		XBRLFactNumeric aFact = (XBRLFactNumeric) aValue;
		String val = null;
		try {
			if (aFact.isBlank()) {
				firePropertyChange(CLEARED, false, true);
				return;
			}
			if (aFact.isNil()) {
				if (!aFact.getElementDefinition().getNillable()) {
					throw new XPathException(Messages.getString("XBRLFactEditor.NinNotAllowed")); //$NON-NLS-1$
				}
				firePropertyChange(COMMITEVENT, false, true);
				return;
			}
			if (aFact.isNumber()) {
				// the lexical value of the number, as it will be written in the instance
				val = aFact.getNumericValueAsString();
				if (val == null || val.isEmpty()) {
					val = aFact.getBigDecimal().toPlainString();
				}
				ContentValidator cv = getContentValidator();
				if (cv == null) {
					throw new ParseException(null, 0);
				}
				Configuration config = cv.getConfiguration();
				// The shared configuration's listener is swapped for one that ignores fatal errors,
				// and restored even when validation throws.
				UnfailingErrorListener el = config.getErrorListener();
				XBRLSchemaErrorListener sel = new XBRLSchemaErrorListener();
				sel.setIgnoreFatalErrors(true);
				config.setErrorListener(sel);
				try {
					cv.characters(val, 0, 0);
					cv.endElement();
				} finally {
					config.setErrorListener(el);
				}
			}
			firePropertyChange(COMMITEVENT, false, true);
		} catch (XPathException e) {
			// Report the error to listeners and then pass it up the chain
			firePropertyChange("Validation", null, e); //$NON-NLS-1$
			throw new ParseException(e.getMessage(), 0);
		}
	}

	@Override
	protected void createPopupMenuSubItems(JPopupMenu popupMenu) {
		// No numeric-specific items.
	}

	@Override
	public void clear() {
		setValue(null);
	}
}
