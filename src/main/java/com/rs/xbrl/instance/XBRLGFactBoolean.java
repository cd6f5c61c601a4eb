/*
 * Shows a boolean fact in a form cell as a text field, with a label beside it that displays a
 * check, a cross or a question-mark icon. The icon follows the field's text through a document
 * listener, and setFact also sets it straight from the fact. A mouse listener on the panel cycles
 * the fact on each click: nil or blank becomes true, and after that true and false alternate. The
 * changed fact is written back into the field to refresh the display.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNonNumeric;
import com.ihr.xbrl.uitools.ExtensibleTextMenuItem;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.HasInstanceDocumentPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.sf.saxon.value.BooleanValue;

public class XBRLGFactBoolean extends XBRLGFactItem {

	private static final long serialVersionUID = -5242725034454931507L;
	/**
	 * Created by getBooleanIcon; setBackgroundInternal reads this field directly rather than
	 * through that getter.
	 */
	private JLabel iconPanel;

	public XBRLGFactBoolean(XBRLFactNonNumeric fact, FactUseItem useItem, DimensionsPaneDataProvider dimensionsProvider, HasBoySupport boys, HasFrame hf, ColorProvider cp, ContextProvider tcp, boolean readOnly) {
		super(fact, useItem, dimensionsProvider, boys, hf, cp, tcp, readOnly);
	}

	public XBRLGFactBoolean(HasInstanceDocumentPane hdp) {
		this(false, hdp);
	}

	public XBRLGFactBoolean(boolean readOnly, HasInstanceDocumentPane hdp) {
		super(readOnly, hdp);
	}

	@Override
	protected void initialize() {
		// The value field (column 0) and the icon (column 1) each span both rows with horizontal
		// weight 1. The context label sits above the period label in column 2.
		GridBagConstraints c_ft = new GridBagConstraints();
		c_ft.fill = GridBagConstraints.BOTH;
		c_ft.gridx = 0;
		c_ft.gridy = 0;
		c_ft.gridheight = 2;
		c_ft.weighty = 1;
		c_ft.weightx = 1;
		GridBagConstraints c_fp = new GridBagConstraints();
		c_fp.gridx = 2;
		c_fp.fill = GridBagConstraints.BOTH;
		c_fp.weighty = 0.5;
		c_fp.gridy = 1;
		GridBagConstraints c_fb = new GridBagConstraints();
		c_fb.gridx = 2;
		c_fb.weighty = 0.5;
		c_fb.fill = GridBagConstraints.BOTH;
		c_fb.gridy = 0;
		GridBagConstraints c_fbt = new GridBagConstraints();
		c_fbt.fill = GridBagConstraints.BOTH;
		c_fbt.gridx = 1;
		c_fbt.gridy = 0;
		c_fbt.gridheight = 2;
		c_fbt.weighty = 1;
		c_fbt.weightx = 1;
		getJTValue().setBorder(NoBorder.wb);
		this.setLayout(new GridBagLayout());
		this.add(getLContext(), c_fb);
		this.add(getLPeriod(), c_fp);
		this.add(getJTValue(), c_ft);
		this.add(getBooleanIcon(), c_fbt);
		// Clicks on the panel toggle the value, and entering the panel shows a hand cursor; two
		// separate listener instances are added.
		this.addMouseListener(getToogleMouseListener(this));
		this.addMouseMotionListener(getToogleMouseListener(this));
	}

	/**
	 * Creates on first use an opaque white label that starts with the question icon; being a
	 * JLabelWithPopup, it shares the field's popup menu.
	 */
	private JLabel getBooleanIcon() {
		if(iconPanel ==  null){
			iconPanel = new JLabelWithPopup();
			iconPanel.setIcon(getQuestionIcon());
			iconPanel.setIconTextGap(0);
			iconPanel.setOpaque(true);
			iconPanel.setBackground(Color.WHITE);
		}
		return iconPanel;
	}

	/**
	 * Each call returns a new listener bound to the given component.
	 */
	private ToogleMouseListener getToogleMouseListener(Component c){
		return new ToogleMouseListener(c);
	}


	@Override
	protected JFormattedTextFieldWithKeyBindings getJTValue() {
		if (jTValue == null) {
			jTValue = new XBRLBooleanTextField();
			jTValue.addPropertyChangeListener("CommitEvent",  new PropertyChangeListener() { //$NON-NLS-1$
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					callUpdateDependants(jTValue);
					XBRLGFactBoolean.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
				}
			});
			jTValue.setPreferredSize(new Dimension(Integer.MAX_VALUE, this.getHeight()));
			// Every insert, removal or attribute change in the field's text re-evaluates the icon,
			// so edits show up at once.
			jTValue.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateIconFromDocument(e);
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					updateIconFromDocument(e);
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					updateIconFromDocument(e);
				}
				// Reads the whole text and picks the icon. "true" in any case, or the localized
				// true word, gives the check. "false", "value" or the localized false word gives
				// the cross. Any other text gets the question icon.
				private void updateIconFromDocument(DocumentEvent e) {
						try {
							Document d = e.getDocument();
							String s = d.getText(0, d.getLength());
							boolean bUnknown = true;
							if((s != null) && (s.length() > 0) && "true".equals(s.toLowerCase())  //$NON-NLS-1$
									|| Messages.getString("XBRLConceptCellEditorBoolean.true").equalsIgnoreCase(s)) { //$NON-NLS-1$
								getBooleanIcon().setIcon(XBRLGFact.getChkOkIcon());
								bUnknown = false;
							} 
							if((s != null) && (s.length() > 0) && "false".equals(s.toLowerCase()) //$NON-NLS-1$
									|| "value".equals(s.toLowerCase()) //$NON-NLS-1$
									|| Messages.getString("XBRLConceptCellEditorBoolean.false").equalsIgnoreCase(s)) { //$NON-NLS-1$
								getBooleanIcon().setIcon(XBRLGFact.getChkNotOkIcon());
								bUnknown = false;
							}
							if (bUnknown) {
								getBooleanIcon().setIcon(XBRLGFact.getQuestionIcon());
							}
						} catch (BadLocationException e1) {
						}
				}
				
			});
		}
		return (XBRLBooleanTextField)jTValue;
	}

	@Override
	public XBRLFactNonNumeric getFact() {
		return (XBRLFactNonNumeric)getJTValue().getValue();
	}

	@Override
	public void setFact(XBRLFactItem fact, FactUseItem useItem, DimensionsPaneDataProvider tpl, HasBoySupport boys, HasFrame hf, ColorProvider cp, ContextProvider tcp, boolean readOnly) {
		if (!(fact instanceof XBRLFactNonNumeric))
			throw new IllegalArgumentException("Fact MUST be XBRLFactNonNumeric"); //$NON-NLS-1$
		super.setFact(fact, useItem, tpl, boys, hf, cp, tcp, readOnly);
		// Sets the icon from the fact itself, so it is correct even if no document event fires.
		updateIcon();
	}

	/**
	 * A null, nil or blank fact shows the question icon; otherwise the fact's boolean value picks
	 * the check or the cross.
	 */
	private void updateIcon() {
		if ((fact == null) || (fact.isNil()) || (fact.isBlank())) {
			getBooleanIcon().setIcon(getQuestionIcon());
		} else if (fact.getBooleanValue()) {
			getBooleanIcon().setIcon(getChkOkIcon());
		} else {
			getBooleanIcon().setIcon(getChkNotOkIcon());			
		}
	}

	/**
	 * Tints only the icon label.
	 */
	@Override
	protected void setBackgroundInternal(Color c) {
		iconPanel.setBackground(c);
	}

	@Override
	protected JComponent getFocusComponent() {
		return getJTValue();
	}
	/**
	 * bCursorSet makes entering and exiting switch the cursor once each, even if events repeat.
	 */
	private class ToogleMouseListener extends MouseAdapter{
		Component c;
		private boolean bCursorSet = false;

		@Override
		public void mouseClicked(MouseEvent e) {
			// With no fact bound, clicks do nothing.
			if (fact == null) {
				return;
			}
			if ((fact.isNil()) || (fact.isBlank())) {
				fact.setValue(BooleanValue.TRUE);
			} else if (fact.getBooleanValue()) {
				fact.setValue(BooleanValue.FALSE);
			} else {
				fact.setValue(BooleanValue.TRUE);
			}
			// Setting the fact back into the field refreshes the displayed value.
			getJTValue().setValue(fact);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if(!bCursorSet){
				bCursorSet = true;
				c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if(bCursorSet){
				bCursorSet = false;
				c.setCursor(Cursor.getDefaultCursor());
			}
		}

		ToogleMouseListener(Component c) {
			this.c = c;
		}

	}
	/**
	 * Delegates building its popup menu to the value field, so the icon offers the same menu items
	 * as the field.
	 */
	private class JLabelWithPopup extends JLabel implements ExtensibleTextMenuItem {

		private static final long serialVersionUID = -3175956038292846077L;

		@Override
		public void createPopupMenu(JPopupMenu pm) {
			XBRLGFactBoolean.this.getJTValue().createPopupMenu(pm);
		}

	}

}
