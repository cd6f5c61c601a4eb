package com.rs.xbrl.instance;

import com.ihr.xbrl.om.XBRLSchemaErrorListener;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.util.XMLTools;
import com.saxonica.ee.validate.ContentValidator;
import com.saxonica.ee.validate.StartTagBufferEE;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.xml.namespace.QName;

import net.sf.saxon.Configuration;
import net.sf.saxon.lib.UnfailingErrorListener;
import net.sf.saxon.om.NamespaceBinding;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.BuiltInAtomicType;

/**
 * An XBRL editor field for QName-valued non-numeric facts.
 */
public class XBRLQNameTextField extends JFormattedTextFieldWithKeyBindings {
	private static final long serialVersionUID = -7723128266027789170L;

	/**
	 * Supplies prefix-to-URI bindings to the QName formatter.
	 */
	public interface NamespacePrefixProvider {
		
		/** 
		 * @return The namespace prefix of the prefix associated with the default (undefined prefix) namespace URI.
		 */
		public String getPrefix();
		
		/** Fetch the namespace URI instance given its in-use prefix designation.
		 * @param prefix
		 * @return Namespace URI
		 */
		public String getURI(String prefix);
	}
	
	// Reference to the context object providing namespace bindings
	private NamespacePrefixProvider nsProvider;
	
	/**
	 * Last QName seen. firePropertyChange compares against it to suppress value events that change
	 * neither the QName nor its prefix.
	 */
	private QName localCurrentValueCopy = null;
	
	/**
	 * Creates a new field.
	 */
	public XBRLQNameTextField(NamespacePrefixProvider nsProvider) {
		super(null);
		this.nsProvider = nsProvider;
		initialize();
	}

	/**
	 * Creates a new field.
	 * 
	 * @param aFact Fact to use the XBRL element of and to display.
	 */
	public XBRLQNameTextField(XBRLFactNonNumeric aFact, NamespacePrefixProvider nsProvider) {
		super(aFact.getElementDefinition());
		// Assigned before setValue, which passes nsProvider to the formatter.
		this.nsProvider = nsProvider;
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
		QName newValueCopy = localCurrentValueCopy;
		if (aValue instanceof XBRLFactNonNumeric) {
			XBRLFactQNameFormatter nf = new XBRLFactQNameFormatter(
					(XBRLFactNonNumeric) aValue, nsProvider);
			setFormatterFactory(new DefaultFormatterFactory(nf, nf, nf, nf));
			newValueCopy = ((XBRLFactNonNumeric) aValue).getQNameValue();
		} else {
			setFormatterFactory(new DefaultFormatterFactory());
		}

		super.setValue(aValue); // Should trigger the re-drawn for xsi:nil
		// Updated after super.setValue, whose value event compares the new QName with the previous one.
		localCurrentValueCopy = newValueCopy;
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
					if (!aFact.isBlank() && aFact.isNil()) {
						if (!aFact.getElementDefinition().getNillable()) {
							throw new XPathException(
									Messages.getString("XBRLFactEditor.NinNotAllowed"));
						}
					} else {
						// A missing QName fails without firing Cleared, unlike the Cleared path
						// used for a missing value.
						QName v = aFact.getQNameValue();
						if (v == null) {
							throw new ParseException(null, 0);
						}
						
						String prefix = v.getPrefix();
						String local = v.getLocalPart();
						// Prefix "ex" and local "Assets" give "ex:Assets". A null or empty prefix
						// gives just "Assets".
						val = (prefix != null && ! prefix.isEmpty() ? prefix+":" + local : local);
						
						// Ensure that string matches lexical representation of the
						// XML type in XBRL
						ContentValidator cv = getContentValidator();
						if (cv == null) {
							throw new ParseException(null, 0);
						}

						Configuration config = cv.getConfiguration();
						UnfailingErrorListener el = config
								.getErrorListener();

						// The previous listener is restored in finally, so the shared
						// configuration keeps it even when validation throws.
						XBRLSchemaErrorListener sel = new XBRLSchemaErrorListener();
						sel.setIgnoreFatalErrors(true);
						config.setErrorListener(sel);
						try {
							if (cv != null) {
								// Provide the element start tag and the namespace binding of the QName value
								StartTagBufferEE st = new StartTagBufferEE(cv);
								// The validator needs an element start tag typed xs:QName that
								// carries the value's prefix binding. Without it, the prefix in
								// val cannot be resolved.
								st.startElement(XMLTools.saxonFpQName(aFact.getNodeName()), BuiltInAtomicType.QNAME, 0, 0);
								st.namespace(new NamespaceBinding(v.getPrefix(), v.getNamespaceURI()), 0);
								cv.setStartTagBuffer(st);
								
								cv.characters(val, 0, 0);
								cv.endElement();
							}
						} finally {
							config.setErrorListener(el); // Restore
						}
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
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Overrides the normal property change comparison code path
		final String VALUE_PROPERTY = "value"; // Standard "value" property bound to JFormattedTextField
		// Only "value" is handled here; other properties take the normal path. Null, non-fact and
		// dead-fact values fire no value event at all.
		if (VALUE_PROPERTY.equals(propertyName)) {
			// Values that are not live facts are not propagated
			if (newValue instanceof XBRLFactNonNumeric && ! ((XBRLFactNonNumeric)newValue).isDead()) {
				// With no old value the copy is left unchanged and the event always fires.
				if (oldValue != null && newValue != null) {
					// If the compared values match, do NOT fire the bound property change event
					QName candidateAttributeValue = ((XBRLFactNonNumeric)newValue).getQNameValue();
					// QName.equals compares only the namespace URI and local part, so the prefix
					// is compared separately to catch prefix-only edits.
					if (candidateAttributeValue != null 
							&& localCurrentValueCopy != null
							&& candidateAttributeValue.equals(localCurrentValueCopy)
							&& candidateAttributeValue.getPrefix().equals(localCurrentValueCopy.getPrefix())) {
						// Skip firing an update to the contents of the edit field
						return;
					} else {
						// Remember the new value for later comparisons.
						localCurrentValueCopy = candidateAttributeValue;
					}
				}
				
				// Listeners are called directly on the calling thread, in the order returned, so
				// they are notified even when old and new values are equal.
				PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
				PropertyChangeListener[] listeners = getPropertyChangeListeners();
				for (final PropertyChangeListener l: listeners) {
					l.propertyChange(event);
				}
			}
		} else {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	
	@Override
	protected void createPopupMenuSubItems(JPopupMenu popupMenu) {
		// No non-numeric specific items.
	}

	@Override
	public void clear() {
		// A null value installs the empty formatter factory and leaves the QName copy unchanged.
		setValue(null);
	}
}
