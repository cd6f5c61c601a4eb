/*
 * Adds hover locking to a JTable whose model implements ILockableCellModel. When the pointer is
 * over a cell whose renderer component implements ILockeableCell, that component is briefly placed
 * into the table at the cell's bounds to find which child is under the pointer. If the child is a
 * JLock, the cell is recorded and setLockUnlock is sent to the model. Moving to another cell, or
 * off every cell, sends resetLock for the recorded cell and clears it. All events are skipped
 * while the table is editing.
 */
package com.rs.xbrl.common.gui;

import com.rs.xbrl.instance.JLock;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class LockableCellTable {

	/**
	 * Makes the JTable Table lockable cell model. THe cell model is required to implements
	 * ILockableCellModel interface
	 * 
	 * @param table
	 *            must have editable cell model
	 * @throws RuntimeException
	 *             if table model do not implement ILockableCellModel interface
	 */
	public static void make(final JTable table) {
		MouseAdapter ml = new MouseAdapter() {
			// row and column hold -1 whenever no cell is recorded. lastComp is the renderer of the
			// recorded cell.
			private ILockeableCell lastComp = null;
			private int row = -1;
			private int column = -1;

			@Override
			public void mouseEntered(MouseEvent e) {
				if (table.isEditing()) {
					return;
				}
				processEventLocal(e, true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (table.isEditing()) {
					return;
				}
				processEventLocal(e, false);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				if (table.isEditing()) {
					return;
				}
				processEventLocal(e, true);
			}

			/**
			 * Locks or unlocks the cell under the mouse pointer.
			 */
			private void processEventLocal(MouseEvent e, boolean lock) {
				int rowE = table.rowAtPoint(e.getPoint());
				int columnE = table.columnAtPoint(e.getPoint());

				if (rowE >= 0 && columnE >= 0) {
					TableCellRenderer renderer = table.getCellRenderer(rowE, columnE);
					// The renderer is asked for an unselected, unfocused component, the same
					// instance that withLock later places into the table.
					Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(rowE, columnE),
							false, false, rowE, columnE);

					// Takes a lock only when no cell is recorded yet, so a second lockable cell
					// cannot be taken without first releasing the one held.
					if (comp instanceof ILockeableCell && lock && row < 0 && column < 0 && lastComp != comp) {
						// entering or on move
						tryTake((ILockeableCell) comp, e, rowE, columnE);
					} else if (lock && row == rowE && column == columnE) {
						// The pointer is still on the recorded cell. If it has moved off the JLock
						// child, the lock is released.
						if (lock && comp instanceof ILockeableCell) {
							withLock((ILockeableCell) comp, rowE, columnE, e, new AbWithLock() {

								@Override
								public void run(Component clickedComponent) {
									if (!(clickedComponent instanceof JLock)) {
										lock(); // unlock if not JLock component
									}
								}
							});
						}
					} else {
						// must unlock this, because latest cell
						lock();
						// After releasing, the new cell is tried later through invokeLater,
						// outside the current event. With lock false (mouse exit) this branch also
						// runs, so a lockable cell under the exit point is tried again.
						if (comp instanceof ILockeableCell) {
							// try to lock new "last Component"
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									tryTake((ILockeableCell) comp, e, rowE, columnE);
								}
							});
						}
					}
				} else {
					lock(); // just unlock!
				}
			}

			private void tryTake(ILockeableCell comp, MouseEvent e, final int rowE, final int columnE) {
				withLock(comp, rowE, columnE, e, new AbWithLock() {
					@Override
					public void run(Component clickedComponent) {
						if (clickedComponent instanceof JLock) {
							row = rowE;
							column = columnE;
							lastComp = comp;
							((ILockableCellModel) table.getModel()).setLockUnlock(row, column);
						}
					}
				});
			}

			private void withLock(ILockeableCell comp, int rowE, int columnE, MouseEvent e, AbWithLock abLock) {
				// The renderer is not normally in the component tree. Adding it at the cell
				// rectangle lets getComponentAt hit-test its children. The event point is
				// converted from the event source into the renderer's coordinates.
				Rectangle rect = table.getCellRect(rowE, columnE, false);
				((Component) comp).setBounds(rect);
				table.add((Component) comp);
				Point p1 = e.getPoint();

				Point p2 = SwingUtilities.convertPoint(e.getComponent(), p1, (Component) comp);

				abLock.run(((Component) comp).getComponentAt(p2));
				((Component) comp).setBounds(-rect.width, -rect.height, 0, 0);
				table.remove((Component) comp);

			}

			abstract class AbWithLock {
				abstract void run(Component clickedComponent);
			}

			private void lock() {
				// resetLock is sent only when a cell is recorded, but row and column are always
				// reset to -1.
				if (lastComp != null) {
					lastComp = null;
					((ILockableCellModel) table.getModel()).resetLock(row, column);
				}
				row = -1;
				column = -1;
			}
		};
		// Checked after the listener is built but before it is attached, so a table with any other
		// model gets no listener and a RuntimeException instead.
		if (table.getModel() instanceof ILockableCellModel) {
			table.addMouseListener(ml);
			table.addMouseMotionListener(ml);
		} else {
			throw new RuntimeException("Table model must implement ILockableCellModel interface");
		}
	}

	public static interface ILockableCellModel {
		public void setLockUnlock(int row, int column);

		public void resetLock(int row, int column);
	}

	/**
	 * Marker with no methods. Renderer components implement it to take part in locking.
	 */
	public static interface ILockeableCell {
	}
}
