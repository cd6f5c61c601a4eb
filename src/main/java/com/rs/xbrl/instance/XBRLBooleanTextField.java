/*
 * A Swing formatted text field for editing a boolean XBRL fact. setValue installs a formatter
 * built around the fact, and commitEdit turns the text into a fact through that formatter and
 * checks its value with the schema content validator. paintComponent marks nil values with a red
 * cross. The outcome of a commit is reported as a property change named CommitEvent, Cleared or
 * Validation, and failures reach the caller as a ParseException.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.saxonica.ee.validate.ContentValidator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.Item;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

public class XBRLBooleanTextField extends JFormattedTextFieldWithKeyBindings {

	private static final long serialVersionUID = -6522962769915189629L;

	public XBRLBooleanTextField() {
		super(null);
		initialize();
	}

	public XBRLBooleanTextField(XBRLFactNonNumeric value) {
		super(value.getElementDefinition());
		// setValue puts the boolean formatter factory for this fact in place before initialize
		// runs.
		setValue(value);
		initialize();
	}

	/**
	 * A blank entry is committed as false.
	 */
	@Override
	public String getTextForCommit() {
		String text = super.getText();
		if(text == null || text.isEmpty())
			text = "false";
		return text;
	}

	@Override
	public void commitEdit() throws ParseException {
		JFormattedTextField.AbstractFormatter formatter = getFormatter();
		if (formatter != null) {
			// This parses the raw text, not getTextForCommit, so a blank entry reaches the
			// formatter as an empty string.
			Object value = formatter.stringToValue(getText());
			if (value instanceof XBRLFactNonNumeric) {
				XBRLFactNonNumeric fact = (XBRLFactNonNumeric)value;
				String jsValueStr = null;
				try {
					// A blank fact or a non-nil fact is validated. Only a fact that is nil and not
					// blank takes the else branch, which just checks whether nil is allowed.
					if (fact.isBlank() || !fact.isNil()) {
						XdmValue val = fact.getValue();
						if (val != null) {
							// Only the first item of the value is validated. If there is no item,
							// no event is fired.
							Item jsVal = val.getUnderlyingValue().head();
							if (jsVal != null) {
								jsValueStr = jsVal.getStringValue();
								ContentValidator cv = getContentValidator();
								// ParseException is not caught below, so a missing validator fails
								// the commit without firing a Validation event.
								if (cv == null)
									throw new ParseException(null, 0);
								Configuration config = cv.getConfiguration();
								// The configuration's listener is swapped for one that ignores
								// fatal errors during this check. It is restored in finally, so a
								// failing check still leaves the shared configuration with its own
								// listener.
								UnfailingErrorListener oel = config.getErrorListener();
								XBRLSchemaErrorListener sel = new XBRLSchemaErrorListener();
								sel.setIgnoreFatalErrors(true);
								config.setErrorListener(sel);
								try{
									cv.characters(jsValueStr, 0, 0);
									cv.endElement();
								} finally {
									config.setErrorListener(oel);
								}
								firePropertyChange("CommitEvent", false, true);
							}
						} else {
							// A fact with no value is reported as Cleared and is not validated.
							firePropertyChange("Cleared", false, true);
						}
					} else {
						if (!fact.getElementDefinition().getNillable())
							throw new XPathException(Messages.getString("XBRLFactEditor.NinNotAllowed"));
					}
				} catch (RuntimeException e) {
					// A RuntimeException whose cause is an XPathException is reported and
					// turned into a ParseException. Any other is passed on.
					Throwable original = e.getCause();
					if (original instanceof XPathException) {
						firePropertyChange("Validation", null, original);
						// An empty value gives a ParseException with no message; otherwise the
						// validation message is carried on.
						if (jsValueStr != null && jsValueStr.isEmpty())
							throw new ParseException(null, 0);
						else
							throw new ParseException(original.getMessage(), 0);
					}
					throw e;
				} catch (XPathException e) {
					firePropertyChange("Validation", null, e);
					if (jsValueStr != null && jsValueStr.isEmpty())
						throw new ParseException(null, 0);
					else
						throw new ParseException(e.getMessage(), 0);
				}
			}
		}
	}

	@Override
	protected void initialize() {
		super.initialize();
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public void setValue(Object value) {
		// One formatter serves as the default, display, edit and null formatter. Any other value,
		// null included, gets a plain DefaultFormatterFactory. The factory is set before
		// super.setValue so the new value is formatted by it.
		if(value instanceof XBRLFactNonNumeric) {
			XBRLFactBooleanFormatter formatter = new XBRLFactBooleanFormatter((XBRLFactNonNumeric)value);
			setFormatterFactory(new DefaultFormatterFactory(formatter, formatter, formatter, formatter));
		}else {
			setFormatterFactory(new DefaultFormatterFactory());
		}
		super.setValue(value);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		Object v = getValue();
		// The cross is drawn for a nil, non-blank fact with empty text, for text reading nil in
		// any letter case, or for text equal to the localized nil label.
		if(v instanceof XBRLFactNonNumeric && 
				((((XBRLFactNonNumeric)v).isNil() && 
						!((XBRLFactNonNumeric)v).isBlank() &&
						text.length() == 0) ||
				"nil".equals(text.toLowerCase()) ||
				Messages.getString("XBRLConceptCellEditorBoolean.nil").equals(text))) {
			Rectangle r = getBounds();
			g.setColor(Color.RED);
			// This centres a square as tall as the field. For width 100 and height 20, offset is
			// 40, so both lines span x from 40 to 60.
			int offset = (r.width-r.height)/2;
			g.drawLine(offset,0,r.height+offset,r.height+1);
			g.drawLine(offset,r.height-1,r.height+offset,-2);
		}
	}

	@Override
	protected void createPopupMenuSubItems(JPopupMenu menu) {}

	@Override
	public void clear() {
		// Going through setValue also swaps back to the default formatter factory.
		setValue(null);
	}

}
