/*
 * Turns a press on a table header into a sort. It marks the column as pressed and selected on the
 * SortButtonRenderer, then asks the table model to sort; releasing the mouse clears the pressed
 * mark.
 */
package com.rs.xbrl.common.gui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class HeaderListener extends MouseAdapter {
	JTableHeader header;
	SortButtonRenderer renderer;

	HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
		this.header = header;
		this.renderer = renderer;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int col = header.columnAtPoint(e.getPoint());
		if (col < 0)
			return;
		Rectangle rect = header.getHeaderRect(col);
		// ignore presses on the column borders (resizing)
		if (Math.abs(e.getPoint().getX() - rect.x) <= 5)
			return;
		// This is the right-edge twin of the check above, so there is a 5-pixel zone on each side
		// of the header.
		if (Math.abs((rect.x + rect.width) - e.getPoint().getX()) <= 5)
			return;
		// The renderer keeps view indices while the model sorts by model index; the two differ
		// once columns are moved.
		int sortCol = header.getTable().convertColumnIndexToModel(col);
		renderer.setPressedColumn(col);
		renderer.setSelectedColumn(col);
		header.repaint();
		if (header.getTable().isEditing())
			header.getTable().getCellEditor().stopCellEditing();
		boolean isAscent;
		// The sort is ascending only when the renderer's state for the column is 1; any other
		// state sorts descending. The model must be a SortableTableModel, or the cast fails.
		if (1 == renderer.getState(col)) {
			isAscent = true;
		} else
			isAscent = false;
		((SortableTableModel) header.getTable().getModel()).sortByColumn(sortCol, isAscent);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		renderer.setPressedColumn(-1); // clear
	}
}
