/*
 * Binds keys on a JTable for cell-to-cell navigation: Enter and Tab move forward, Shift+Tab moves
 * back, Up and Down move vertically, and Escape drops the edit and sends focus to another
 * component. Each move runs in the same order: pre() commits any active edit and reads the current
 * cell, check() fills a missing row or column from the model's last set cell, an advance method
 * scans with wraparound for the next editable cell, and select() later selects that cell and opens
 * its editor. If opening the editor throws TimeLimitExceededException, select() retries once the
 * panel's DTS container reaches LOADED or ERROR. The casts require the table model to implement
 * FocusableTableModel and any installed cell editor to be an XBRLConceptCellEditor.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.DTSContainer.Status;
import com.rs.xbrl.instance.XBRLConceptCellEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class TableFocusPolicy {
	private JTable table;
	/**
	 * Source of updateFacts() after Escape and of the DTS container whose status gates a retried
	 * edit.
	 */
	private SupportsXBRLReportEdition panel;
	/**
	 * Receives focus when Escape leaves the table.
	 */
	private JComponent comp;
	
	/**
	 * getLastSetRow/getLastSetCol give the fallback position when the table has no selection, and
	 * a negative value means there is none; resetLastCellSet is called on Escape.
	 */
	public interface FocusableTableModel {
		int getLastSetRow();
		int getLastSetCol();
		void resetLastCellSet();
	}
	
	/**
	 * Cancels rather than stops editing, so the typed value is discarded; the last set cell is
	 * cleared before the panel refreshes its facts and focus leaves the table.
	 */
	private Action handleEscape = new AbstractAction() {
		private static final long serialVersionUID = 7619735765578435482L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TableCellEditor tableCellEditor = TableFocusPolicy.this.table.getCellEditor();
			if (tableCellEditor != null) {
				tableCellEditor.cancelCellEditing();
			}
			TableFocusPolicy.this.table.removeEditor();
			FocusableTableModel focusableTableModel = (FocusableTableModel)TableFocusPolicy.this.table.getModel();
			focusableTableModel.resetLastCellSet();
			TableFocusPolicy.this.panel.updateFacts();
			TableFocusPolicy.this.comp.requestFocusInWindow();
		}
	};
	
	private Action handleNext = new AbstractAction() {
		private static final long serialVersionUID = 7933983872760616440L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TableFocusPolicy.this.getComponentAfter();
		}
	};	
	
	private Action handlePrev = new AbstractAction() {
		private static final long serialVersionUID = 7933983872760616440L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TableFocusPolicy.this.getComponentBefore();
		}
	};	
	
	private Action handleUp = new AbstractAction() {
		private static final long serialVersionUID = 7933983872760616440L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TableFocusPolicy.this.getComponentUp();
		}
	};
	
	private Action handleDn = new AbstractAction() {
		private static final long serialVersionUID = 7933983872760616440L;

		@Override
		public void actionPerformed(ActionEvent e) {
			TableFocusPolicy.this.getComponentDn();
		}
	};
	
	/**
	 * Each key goes into both the focused map and the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map so it
	 * still works while focus is inside the cell editor component; Enter and Tab share the
	 * "handlerEnter" key, which is bound to handleNext.
	 */
	private TableFocusPolicy(JTable table
													, SupportsXBRLReportEdition panel
													, JComponent comp) {
		this.table = table;
		this.panel = panel;
		this.comp = comp;
		
		table.setFocusCycleRoot(true);
		
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        table.getInputMap().put(keyStroke, "handlerEnter");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "handlerEnter");
        
        KeyStroke keyStroke1 = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        table.getInputMap().put(keyStroke1, "handlerEnter");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke1, "handlerEnter");
		table.getActionMap().put("handlerEnter", handleNext);
		
        KeyStroke keyStroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_TAB
        		, InputEvent.SHIFT_DOWN_MASK);
        table.getInputMap().put(keyStroke2, "handlePrev");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke2, "handlePrev");
		table.getActionMap().put("handlePrev", handlePrev);		
		
        KeyStroke keyStroke3 = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        table.getInputMap().put(keyStroke3, "handleUp");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke3, "handleUp");        
		table.getActionMap().put("handleUp", handleUp);				
		
        KeyStroke keyStroke4 = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        table.getInputMap().put(keyStroke4, "handleDn");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke4, "handleDn");        
		table.getActionMap().put("handleDn", handleDn);		
		
		KeyStroke keyStroke5 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke5, "handleEscape");        
        
        // Escape is bound for both press and release in the focused map, so one keystroke can fire
        // handleEscape twice.
        table.getInputMap().put(KeyStroke.getKeyStroke("pressed ESCAPE"), "handleEscape");
        table.getInputMap().put(KeyStroke.getKeyStroke("released ESCAPE"), "handleEscape");
		table.getActionMap().put("handleEscape", handleEscape);
		// Typing moves focus into the editor, and terminateEditOnFocusLost ends the edit when
		// focus leaves the table.
		table.setSurrendersFocusOnKeystroke(true);
		table.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
		
		table.setAutoscrolls(true);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	
	public static TableFocusPolicy make(JTable table
											, SupportsXBRLReportEdition panel
											, JComponent comp) {
		return new TableFocusPolicy(table, panel, comp);
	}
	
	/**
	 * Mutable cell position that pre() and check() fill in place and the advance methods read.
	 */
	static class ClsRowCol {
		int row;
		int col;
	}
	
	/**
	 * Prefers the editing cell over the selection. Returns false when the active editor refuses to
	 * stop, for example on a value it rejects, and then no move happens; an editor that is not
	 * active is left as it is.
	 */
	private boolean pre(ClsRowCol rc) {
		boolean rslt = true;
		XBRLConceptCellEditor cellEditor = (XBRLConceptCellEditor)table.getCellEditor();
		if (cellEditor != null) {
			rc.row = table.getEditingRow();
			rc.col = table.getEditingColumn();
			if (cellEditor.isEditorActive()) {
				rslt = cellEditor.stopCellEditing();
			}
		} else {
			rc.row = table.getSelectedRow();
			rc.col = table.getSelectedColumn();
		}
		return rslt;
	}
	
	/**
	 * Row and column are replaced separately, so a selected column can be combined with the last
	 * set row; fails if either is still negative.
	 */
	private boolean check(ClsRowCol rc) {
		boolean rslt = true;
		if (rc.row < 0) {
			FocusableTableModel focusableTableModel = (FocusableTableModel)table.getModel();
			rc.row = focusableTableModel.getLastSetRow();
		}
		if (rc.col < 0) {
			FocusableTableModel focusableTableModel = (FocusableTableModel)table.getModel();
			rc.col = focusableTableModel.getLastSetCol();
		}
		if (rc.row >= 0 && rc.col >= 0) {
		} else {
			rslt = false;
		}
		return rslt;
	}
	
	/**
	 * Deferred with invokeLater so it runs after the current key event and editor stop are done;
	 * it does nothing if another edit has already started by then. newRc is captured so a retry
	 * reuses the same target.
	 */
	private void select(ClsRowCol newRc) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (table.isEditing()) {
					return;
				}
				table.changeSelection(newRc.row, newRc.col, false, false);
				try {
					if (table.editCellAt(newRc.row, newRc.col)) {
						table.getEditorComponent().requestFocusInWindow();
					}
				} catch (TimeLimitExceededException ex) {
					DTSContainer dts = panel.getDTSContainer();
					if (dts != null) {
						// The retry re-enters select(), so it is queued again and repeats the
						// isEditing check.
						final Runnable code = new Runnable() {
							public void run() {
								select(newRc);
							}
						};
						final Status status = dts.getStatus();
						if (status == Status.LOADED || status == Status.ERROR) {
							SwingUtilities.invokeLater(code);
						} else {
							// delay editing 
							dts.addPropertyChangeListener("STATUS_CHANGED", new PropertyChangeListener() {
								public void propertyChange(PropertyChangeEvent evt) {
									Status status = dts.getStatus();
									if (status == Status.LOADED || status == Status.ERROR) {
										dts.removePropertyChangeListener("STATUS_CHANGED", this);
										SwingUtilities.invokeLater(code);
									}
								}
							});
						}
					}
				}
			}
		});
	}
	
	/**
	 * Row-major scan to the right, wrapping to the next row and from the last cell to (0,0). On a
	 * 2x3 table, (0,2) moves to (1,0) and (1,2) wraps to (0,0). It stops at the first editable
	 * cell or on returning to the start, so with no other editable cell the start itself comes
	 * back; an empty table returns the start unchanged.
	 */
	private ClsRowCol advanceFw(ClsRowCol oldRc) {
		ClsRowCol newRc = new ClsRowCol();
		int rc = table.getRowCount(); 
		int cc = table.getColumnCount();
		// A negative index starts at the last cell, so the first step lands on (0,0).
		newRc.row = oldRc.row >= 0 ? oldRc.row : rc-1; 
		newRc.col = oldRc.col >= 0 ? oldRc.col : cc-1;
		if (rc == 0 || cc == 0) {
			return newRc;
		}
		ClsRowCol start = new ClsRowCol(); 
		start.row = newRc.row;
		start.col = newRc.col;
		for (int i = 0; ;++i) {
			newRc.col += 1;
			if (newRc.col >= cc) {
				newRc.col = 0;
				newRc.row += 1;
				if (newRc.row >= rc) {
					newRc.row = 0;
					newRc.col = 0;
				}
			}
			if (table.isCellEditable(newRc.row, newRc.col)) {
				break;
			}
			if (newRc.col == start.col && newRc.row == start.row) {
				break;
			}
		}
		return newRc;
	}

	/**
	 * Moves within the same column only, wrapping from the last row to row 0; with 4 rows, row 3
	 * moves to row 0. Indices outside the table are clamped to the last row or column first.
	 */
	private ClsRowCol advanceDn(ClsRowCol oldRc) {
		ClsRowCol newRc = new ClsRowCol();
		int rc = table.getRowCount(); 
		int cc = table.getColumnCount();
		newRc.row = oldRc.row >= 0 && oldRc.row < rc ? oldRc.row : rc-1; 
		newRc.col = oldRc.col >= 0 && oldRc.col < cc ? oldRc.col : cc-1;
		if (rc == 0 || cc == 0) {
			return newRc;
		}
		ClsRowCol start = new ClsRowCol(); 
		start.row = newRc.row;
		start.col = newRc.col;
		for (int i = 0; ;++i) {
			newRc.row += 1;
			if (newRc.row >= rc) {
				newRc.row = 0;
			}
			if (table.isCellEditable(newRc.row, newRc.col)) {
				break;
			}
			if (newRc.col == start.col && newRc.row == start.row) {
				break;
			}
		}
		return newRc;
	}

	/**
	 * Mirror of advanceDn: row 0 wraps to row rc-1, and the column never changes.
	 */
	private ClsRowCol advanceUp(ClsRowCol oldRc) {
		ClsRowCol newRc = new ClsRowCol();
		int rc = table.getRowCount(); 
		int cc = table.getColumnCount();
		newRc.row = oldRc.row >= 0 ? oldRc.row : rc-1; 
		newRc.col = oldRc.col >= 0 ? oldRc.col : cc-1;
		if (rc == 0 || cc == 0) {
			return newRc;
		}
		ClsRowCol start = new ClsRowCol(); 
		start.row = newRc.row;
		start.col = newRc.col;
		for (int i = 0; ;++i) {
			newRc.row -= 1;
			if (newRc.row < 0) {
				newRc.row = rc-1;
			}
			if (table.isCellEditable(newRc.row, newRc.col)) {
				break;
			}
			if (newRc.col == start.col && newRc.row == start.row) {
				break;
			}
		}
		return newRc;
	}

	/**
	 * Reverse row-major scan: (r,0) moves to (r-1,cc-1), and (0,0) wraps to (rc-1,cc-1). Negative
	 * indices default to 0, so the first step from there reaches the bottom-right cell.
	 */
	private ClsRowCol advanceRw(ClsRowCol oldRc) {
		ClsRowCol newRc = new ClsRowCol();
		int rc = table.getRowCount(); 
		int cc = table.getColumnCount();
		newRc.col = oldRc.col >= 0 ? oldRc.col : 0;
		newRc.row = oldRc.row >= 0 ? oldRc.row : 0;
		if (rc == 0 || cc == 0) {
			return newRc;
		}
		ClsRowCol start = new ClsRowCol(); 
		start.row = newRc.row;
		start.col = newRc.col;
		for (int i = 0; ;++i) {
			newRc.col -= 1;
			if (newRc.col < 0) {
				newRc.col = cc-1;
				newRc.row -= 1;
				if (newRc.row < 0) {
					newRc.row = rc-1;
					newRc.col = cc-1;
				}
			}
			if (table.isCellEditable(newRc.row, newRc.col)) {
				break;
			}
			if (newRc.col == start.col && newRc.row == start.row) {
				break;
			}
		}
		return newRc;
	}
	
	/**
	 * Every navigation action follows this pattern; check() runs only if pre() succeeded, and
	 * select() only if a position was found.
	 */
	private void getComponentAfter() {
		ClsRowCol rc = new ClsRowCol();
		if (pre(rc) && check(rc)) {
			select(advanceFw(rc));
		}
	}

	private void getComponentBefore() {
		ClsRowCol rc = new ClsRowCol();
		if (pre(rc) && check(rc)) {
			select(advanceRw(rc));
		}
	}
	
	private void getComponentUp() {
		ClsRowCol rc = new ClsRowCol();
		if (pre(rc) && check(rc)) {
			select(advanceUp(rc));
		}
	}

	private void getComponentDn() {
		ClsRowCol rc = new ClsRowCol();
		if (pre(rc) && check(rc)) {
			select(advanceDn(rc));
		}
	}

}
