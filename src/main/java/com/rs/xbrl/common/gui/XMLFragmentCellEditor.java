/*
 * Cell editor for table cells holding XML fragments whose node is a reference URI element.
 * Clicking such a cell shows a read-only HTML pane with a link, and activating the link opens the
 * URI in the desktop browser. isCellEditable checks the cell under the mouse, and
 * getTableCellEditorComponent builds the link from the fragment's string value. The inherited text
 * field is never returned; the replaced delegate hands back the cell's original object as the
 * editor value.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XMLFragment;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.xml.namespace.QName;

public class XMLFragmentCellEditor extends DefaultCellEditor {

	private JTextPane pane = null;

	/**
	 * Set on each getTableCellEditorComponent call and returned unchanged as the editor value.
	 */
	private Object editedValue = null;

	private static final QName refURIQName = new QName("http://www.xbrl.org/2006/ref", "URI");
	private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(0, 0, 0, 0);
	protected static Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;

	private static final long serialVersionUID = -1238912069164265952L;

	public XMLFragmentCellEditor() {
		super(new JTextField());
		pane = new JTextPane();
		pane.setOpaque(true);
		pane.setBorder(getNoFocusBorder());
		// Replaces DefaultCellEditor's text-field delegate, so setting and reading the value go to
		// the pane and the stored object.
		delegate = new EditorDelegate() {

			private static final long serialVersionUID = -6235252041507608135L;

			@Override
			public void setValue(Object value) {
				pane.setText((value != null) ? value.toString() : "");
			}

			@Override
			public Object getCellEditorValue() {
				return editedValue;
			}
		};
		pane.setContentType("text/html");
		// A JTextPane fires hyperlink events on clicks only while it is not editable.
		pane.setEditable(false);
		pane.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// Failures to open the browser are swallowed, and the click then has no
						// effect.
						Desktop.getDesktop().browse(e.getURL().toURI());
					} catch (IOException | URISyntaxException e1) {
						// ignore
					}
				}
			}
		});
	}

	private Border getNoFocusBorder() {
		return noFocusBorder;
	}

	// Escapes a value for use inside an HTML attribute
	private static String escapeHtml(String text) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped twice.
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editedValue = value;
		if (value instanceof XMLFragment) {
			XMLFragment f = (XMLFragment) value;
			if (refURIQName.equals(f.getNodeName())) {
				// This is an URI. Use the href in the HTML
				String text = f.getStringValue();
				if (text != null) {
					pane.setText("<a href=\"" + escapeHtml(text) + "\">" + Messages.getString("XMLFragmentCellRenderer.Browser") + "</a>");
					return this.pane;
				}
			}
		}
		// Values that are not a URI fragment with text get null instead of an editor component.
		return null;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		boolean isCellEditable = false;
		// Only mouse events can start editing. The cell under the pointer passes only on the same
		// URI-element and non-null text tests that are used when building the link.
		if (event instanceof MouseEvent) {
			JTable table = (JTable) event.getSource();
			Object value = table.getValueAt(table.rowAtPoint(((MouseEvent) event).getPoint()), table.columnAtPoint(((MouseEvent) event).getPoint()));
			if (value instanceof XMLFragment) {
				XMLFragment f = (XMLFragment) value;
				if (refURIQName.equals(f.getNodeName())) {
					String text = f.getStringValue();
					if (text != null) {
						isCellEditable = true;
					}
				}
			}
		}
		return isCellEditable;
	}

}
