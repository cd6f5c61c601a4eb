/*
 * Draws a table header cell as a check box that sets or clears a Boolean column and, unless a
 * fixed title is given, shows how many rows are checked. A click on the header over the target
 * model column calls doClick, whose item change writes the new value into every row. Model UPDATE
 * events recompute the check mark and the count text. Mouse movement over the header tracks hover,
 * so that paint can choose the look-and-feel's header background painter for the current state.
 */
package com.rs.xbrl.common.gui.export;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class SelectAllHeaderRenderer extends JCheckBox implements TableCellRenderer  {

	private static final long serialVersionUID = 2797048346907923456L;
	private JTable table;
	private int targetColumn;
	private String alternateTitle;
	private boolean mouseOver = false;

	/**
	 * targetColumn is a model index; the click and hover handlers map view columns to model
	 * indices before comparing, so reordered columns still match.
	 */
	public SelectAllHeaderRenderer(JTable table, int targetColumn, String alternateTitle) {
		this.table = table;
		this.targetColumn = targetColumn;
		this.alternateTitle = alternateTitle;
		// Listen for selected changes 
		this.addItemListener(new SelectAllItemHandler());
		JTableHeader header = table.getTableHeader();
		// Listen for mouse clicks
		header.addMouseListener(new SelectAllMouseHandler());
		// Two separate handler instances are registered; they keep no state of their own and both
		// only call setMouseOver.
		header.addMouseListener(new DetectMouseOverMouseHandler());
		header.addMouseMotionListener(new DetectMouseOverMouseHandler());
		// Listen for changes in the table model
		table.getModel().addTableModelListener(new SelectAllModelHandler());
	}

	
	@Override
	public void paint(Graphics g) {
		Painter p = null;
		if (table.isEnabled())
			if (mouseOver)
				p = (Painter) UIManager.get("TableHeader:\"TableHeader.renderer\"[MouseOver].backgroundPainter");
			else
				p = (Painter) UIManager.get("TableHeader:\"TableHeader.renderer\"[Enabled].backgroundPainter");
		else
			p = (Painter) UIManager.get("TableHeader:\"TableHeader.renderer\"[Disabled].backgroundPainter");
		// The painter keys may resolve to null under other look-and-feels, in which case only the
		// check box itself is painted.
		if (p != null)
			p.paint((Graphics2D) g, this, g.getClipBounds().width, g.getClipBounds().height);
		super.paint(g);
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Called when drawing the header; the check box itself is the header cell
		return this;
	}

	
	/**
	 * Repaints only when the hover state actually changes, not on every mouse move.
	 */
	public void setMouseOver(boolean mouseOver) {
		if (mouseOver != this.mouseOver) {
			this.mouseOver = mouseOver;
			repaint();
		}
	}

	
	/**
	 * Every value in the target column must be a non-null Boolean, since it is unboxed. Example: 5
	 * rows with 3 true gives "(3/5)"; with no rows the result is an empty string.
	 */
	private String makeText() {
		if (alternateTitle != null)
			return alternateTitle;
		StringBuilder sb = new StringBuilder();
		int numRows = table.getModel().getRowCount();
		if (numRows > 0) {
			int count = 0;
			for (int i = 0; i < numRows; i++) {
				if ((Boolean) table.getModel().getValueAt(i, targetColumn))
					count++;
			}
			sb.append("(");
			sb.append(count);
			sb.append("/");
			sb.append(numRows);
			sb.append(")");
		}
		return sb.toString();
	}

	
	// HANDLERS
	private class SelectAllItemHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			boolean newValue = (e.getStateChange() == ItemEvent.SELECTED);
			// The count text is built before the loop below writes the rows, so at this point it
			// reflects the values from before the change.
			setText(makeText());
			// User chooses to select or deselect all
			for (int i = 0; i < table.getModel().getRowCount(); i++) {
				table.getModel().setValueAt(newValue, i, targetColumn);
			}
		}
	}

	
	private class SelectAllMouseHandler extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent evt) {
			// Get column. -1 = no column
			int column = table.getTableHeader().columnAtPoint(evt.getPoint());
			// columnAtPoint returns a view index, or -1 outside any column; getModelIndex maps the
			// view index so the comparison with targetColumn holds after column reordering.
			if ((column >= 0) && (table.getColumnModel().getColumn(column).getModelIndex() == targetColumn)) {
				doClick();
			}
		}
	}

	
	private class SelectAllModelHandler implements TableModelListener {
		@Override
		public void tableChanged(TableModelEvent e) {
			// Only UPDATE events are handled; row inserts and deletes leave the check mark and the
			// text unchanged.
			if (e.getType() == TableModelEvent.UPDATE) {
				// Toggle check mark
				toggle();
				// Update text
				setText(makeText());
				table.getTableHeader().repaint();
			}
		}

		
		/**
		 * Selects the select all header if all entries are checked and deselects it
		 * if all entries are unchecked.
		 */
		private void toggle() {
			// Both flags start true, so with no rows the box is first selected and then deselected
			// again. With mixed values, for example true and false, neither flag survives and the
			// box keeps its current state.
			boolean checked = true;
			boolean unchecked = true;
			boolean v = false;
			for (int i = 0; i < table.getModel().getRowCount(); i++) {
				v = (Boolean) table.getModel().getValueAt(i, targetColumn);
				checked &= v;
				unchecked &= !v;
			}
			if (checked && !isSelected()) {
				setSelected(true);
			}
			if (unchecked && isSelected()) {
				setSelected(false);
			}
		}
	}


	private class DetectMouseOverMouseHandler extends MouseAdapter {
		
		@Override
		public void mouseMoved(MouseEvent e) {
			setMouseOver(table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) == targetColumn
					&& table.getTableHeader().contains(e.getPoint()));
		}
		
		@Override
		 public void mouseEntered(MouseEvent e) {
			setMouseOver(table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) == targetColumn
					&& table.getTableHeader().contains(e.getPoint()));
		}
		
		@Override
		public void mouseExited(MouseEvent e) {
			// On exit the point lies outside the header, so the contains test fails and hover is
			// cleared.
			setMouseOver(table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint())) == targetColumn
					&& table.getTableHeader().contains(e.getPoint()));
		}
	}

}
