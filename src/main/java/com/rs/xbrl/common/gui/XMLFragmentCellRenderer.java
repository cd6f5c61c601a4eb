/*
 * Renders JTable cells as HTML inside a JTextPane. getTableCellRendererComponent picks the cell's
 * foreground and background from the drop location, selection, alternate-row and focus settings.
 * It passes those colours to getHTMLText, which wraps the value in an html body whose style
 * carries them, and setValue puts the markup into the pane. The pane is then sized to the column
 * and the row height is made to match the rendered text. One instance is reused for every cell, so
 * layout and repaint requests on it are ignored.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XMLFragment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.xml.namespace.QName;

public class XMLFragmentCellRenderer extends JTextPane implements TableCellRenderer, Serializable {
	private static final long serialVersionUID = -8831005279738610620L;
	/**
	 * Fragments with this element name are rendered as a hyperlink to their value instead of as
	 * plain text.
	 */
	private static final QName refURIQName = new QName("http://www.xbrl.org/2006/ref", "URI"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(0, 0, 0, 0);
	/**
	 * Static and mutable, so it is shared by every instance; it is the border used whenever the
	 * cell has no focus.
	 */
	protected static Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;

	public XMLFragmentCellRenderer() {
		setContentType("text/html");
		setOpaque(true);
		setBorder(getNoFocusBorder());
		setName("Table.cellRenderer");
	}

	private Border getNoFocusBorder() {
		return noFocusBorder;
	}

	/**
	 * Set the color this component should be drawn in.
	 * @param c
	 */
	public void setForeground(Color c) {
		super.setForeground(c);
	}
	public void setBackground(Color c) {
		super.setBackground(c);
	}

	public void updateUI() {
		super.updateUI();
		// With null colours the component falls back to its parent's colours until the next cell
		// sets them.
		setForeground(null);
		setBackground(null);
	}

	/**
	 * Render a table cell as HTML.
	 * @param value
	 * @param cellBackground Background for the cell
	 * @param textBackground Text colour
	 * @return
	 */
	public String getHTMLText(Object value, Color cellBackground, Color textBackground) {

		// Only XMLFragment values are escaped; any other value is inserted through toString as it
		// stands.
		if (value instanceof XMLFragment) {
			QName qn =	( (XMLFragment)value).getNodeName();
			String s = escapeHtml(( (XMLFragment)value).getStringValue());
			if (refURIQName.equals(qn)) {
				// Example: a URI fragment with value "a&b" gives an anchor with href "a&amp;b" and
				// the localized link text.
				value = "<a href=\"" + s + "\">" + Messages.getString("XMLFragmentCellRenderer.Browser")+ "</a>" ;  //$NON-NLS-1$//$NON-NLS-2$
			} else
				value = "<span>" + s + "</span>"; //$NON-NLS-1$ //$NON-NLS-2$
		}


		
		StringBuilder sb = new StringBuilder();
		sb.append(getHTMLStart(cellBackground, textBackground));
		
		// A null value leaves an empty body that still carries the colour style.
		String text = (value == null) ? "" : value.toString(); //$NON-NLS-1$

		sb.append(text);
		sb.append(getHtmlEnd());

		return sb.toString();
	}

	/**
	 * Sets the text displayed in the table cell.
	 * @param value the value to be displayed.
	 */
	protected void setValue(Object value) {
		setText((value == null) ? "" : value.toString());
	}

	public Component getTableCellRendererComponent(final JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Color fg = null;
		Color bg = null;

		JTable.DropLocation dropLocation = table.getDropLocation();
		// A drop onto a cell, rather than between rows or columns, is shown like a selection,
		// using the look and feel's drop colours when it defines them.
		if (dropLocation != null
				&& !dropLocation.isInsertRow()
				&& !dropLocation.isInsertColumn()
				&& dropLocation.getRow() == row
				&& dropLocation.getColumn() == column) {

			fg = UIManager.getColor("Table.dropCellForeground");
			bg = UIManager.getColor("Table.dropCellBackground");

			isSelected = true;
		}

		if (isSelected) {
			fg = fg == null ? table.getSelectionForeground() : fg;
			bg = bg == null ? table.getSelectionBackground() : bg;
		}
		else {
			if (bg == null || bg instanceof javax.swing.plaf.UIResource) {
				// Make alternate rows different colours
				Color alternateColor = UIManager.getColor("Table.alternateRowColor");
				// Odd rows (1, 3, 5…) get Table.alternateRowColor when the look and feel defines
				// one; the others get the table background.
				if (alternateColor != null && row % 2 == 1)
					bg = alternateColor;
				else
					/* default background */
					bg = table.getBackground();
			}

			fg = table.getForeground();

		}

		super.setForeground(fg);
		super.setBackground(bg);

		this.setFont(table.getFont());

		if (hasFocus) {
			Border border = null;
			if (isSelected) {
				border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
			}
			if (border == null) {
				border = UIManager.getBorder("Table.focusCellHighlightBorder");
			}
			setBorder(border);

			// An unselected, editable cell with focus uses the focus colours; fg and bg are
			// updated too, so the HTML style below matches.
			if (!isSelected && table.isCellEditable(row, column)) {
				Color col;
				col = UIManager.getColor("Table.focusCellForeground");
				if (col != null) {
					fg = col;
					super.setForeground(col);
				}
				col = UIManager.getColor("Table.focusCellBackground");
				if (col != null) {
					bg = col;
					super.setBackground(col);
				}
			}
		} else {
			setBorder(getNoFocusBorder());
		}

		// The body style is built from the same bg and fg, so the HTML content is painted in the
		// chosen colours.
		this.setValue(getHTMLText(value, bg, fg));
		// The width is fixed to the column before the preferred height is read, so the height is
		// that of the text at that width; the row is resized only when it differs.
		this.setSize(table.getColumnModel().getColumn(column).getWidth(), getPreferredSize().height);
		if (table.getRowHeight(row) != getPreferredSize().height)
			table.setRowHeight(row, getPreferredSize().height);

		return this;
	}

	private String getHtmlEnd() {
		return "</body></html>";
	}

	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; "<a&b>" becomes "&lt;a&amp;b&gt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String getHTMLStart(Color cellBackgroundColor, Color textBackgroundColor) {
		return "<html><body " + getStypeAttribute(cellBackgroundColor, textBackgroundColor, "margin:0") + " >";
	}

	/**
	 * Semicolons go only between parts that are present; a white background, null foreground and
	 * "margin:0" give style="background-color:#FFFFFF;margin:0".
	 */
	private String getStypeAttribute(Color background, Color foreground, String note) {
		StringBuilder sb = new StringBuilder();
		boolean hasPrintedName = false;
		sb.append("style=\"");

		if (background != null) {
			hasPrintedName = true;
			sb.append("background-color:");
			sb.append(colorToHexString(background));
		}

		if (foreground != null) {

			if (hasPrintedName)
				sb.append(";");

			hasPrintedName = true;
			sb.append("color:");
			sb.append(colorToHexString(foreground));
		}

		if (note != null) {
			if (hasPrintedName)
				sb.append(";");
			sb.append(note);
		}

		sb.append("\"");


		return sb.toString();
	}

	private String colorToHexString(Color c) {
		StringBuilder sb = new StringBuilder();
		sb.append("#");

		// Alpha is dropped; Color(255,128,0) gives #FF8000.
		sb.append(String.format("%02X", c.getRed()));
		sb.append(String.format("%02X", c.getGreen()));
		sb.append(String.format("%02X", c.getBlue()));

		return sb.toString();
	}

	/**
	 * Not opaque when the background matches that of an opaque table.
	 */
	public boolean isOpaque() {
		Color back = getBackground();
		Component p = getParent();
		if (p != null) {
			p = p.getParent();
		}
		// p should now be the JTable.
		boolean colorMatch = (back != null) && (p != null) &&
				back.equals(p.getBackground()) &&
				p.isOpaque();
		// The background is left unpainted when it would only repeat the table's own opaque
		// background.
		return !colorMatch && super.isOpaque();
	}

	/*
	 * The following methods are no-ops: the renderer is only used to paint
	 * cells, so layout, repaint and boolean property change notifications are skipped.
	 */

	public void invalidate() {}

	public void validate() {}

	@Override public void revalidate() {}

	public void repaint(long tm, int x, int y, int width, int height) {}

	public void repaint(Rectangle r) {}

	@Override public void repaint() {}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}


	/**
	 * A subclass of XMLFragmentCellRenderer that implements UIResource.
	 */
	public	static class UIResource extends XMLFragmentCellRenderer implements javax.swing.plaf.UIResource {
	}
}
