/* Stand-in for the XBRL engine's JTreeTable: a tree shown in a JTable. The tree model drives the rows (one
 * per visible tree row, following expansion), the first column renders (and expands/collapses) the tree, the
 * other columns show the model's values. A CellEditorResolver may choose cell editors by value. */
package com.ihr.xbrl.uitools;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

import com.rs.xbrl.common.gui.LockableCellTable;
import com.rs.xbrl.common.gui.TableFocusPolicy;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable {
	private static final long serialVersionUID = 1L;

	private final TreeTableModel treeTableModel;
	private final TreeTableCellRenderer tree;
	private final TreeTableCellEditor treeEditor = new TreeTableCellEditor();
	private CellEditorResolver editorResolver = null;

	public JTreeTable(TreeTableModel model) {
		super();
		this.treeTableModel = model;
		tree = new TreeTableCellRenderer(model);
		super.setModel(new TreeTableModelAdapter(model, tree));
		setShowGrid(true);
		setIntercellSpacing(new java.awt.Dimension(1, 1));
		setRowHeight(Math.max(getRowHeight(), tree.getRowHeight()));
	}

	/** The tree drawn in the first column. */
	public JTree getTree() {
		return tree;
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public void setCellEditorResolver(CellEditorResolver r) {
		editorResolver = r;
	}

	private boolean isTreeColumn(int column) {
		return convertColumnIndexToModel(column) == 0;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (isTreeColumn(column)) {
			return tree;
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (isTreeColumn(column)) {
			return treeEditor;
		}
		if (editorResolver != null) {
			TableCellEditor ce = editorResolver.getCellEditor(row, column, getValueAt(row, column));
			if (ce != null) {
				return ce;
			}
		}
		return super.getCellEditor(row, column);
	}

	/** The tree column edits nothing: a click on it goes to the tree (its expand handles). */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (isTreeColumn(column)) {
			return treeEditor.isCellEditable(e);
		}
		return super.editCellAt(row, column, e);
	}

	@Override
	public TableCellEditor getCellEditor() {
		TableCellEditor ce = super.getCellEditor();
		if (ce == null && editorResolver != null) {
			ce = editorResolver.getCellEditor();
		}
		return ce;
	}

	@Override
	public boolean isEditing() {
		return super.isEditing() || (editorResolver != null && editorResolver.isEditing());
	}

	@Override
	public void removeEditor() {
		super.removeEditor();
		if (editorResolver != null) {
			editorResolver.removeEditor();
		}
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(rowHeight);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
	}

	/** The tree, painted one row at a time as the first column's renderer. */
	private class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private int visibleRow;

		TreeTableCellRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(rowHeight);
				}
			}
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * The first column's "editor": it never edits, but hands the mouse event to the tree so clicks on
	 * the expand handles open and close nodes.
	 */
	private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				int col = columnAtPoint(me.getPoint());
				if (col >= 0 && isTreeColumn(col)) {
					java.awt.Rectangle r = getCellRect(0, col, true);
					MouseEvent ne = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
							me.getX() - r.x, me.getY(), me.getClickCount(), me.isPopupTrigger(), me.getButton());
					tree.dispatchEvent(ne);
				}
			}
			return false;
		}
	}

	/**
	 * The table view of the tree: one row per visible tree row. The project's tables need their model to
	 * keep the last cell set and to take cell locks; locks go on to the tree model when it takes them.
	 */
	private static class TreeTableModelAdapter extends AbstractTableModel
			implements LockableCellTable.ILockableCellModel, TableFocusPolicy.FocusableTableModel {
		private static final long serialVersionUID = 1L;
		private final TreeTableModel model;
		private final JTree tree;
		private int lastSetRow = -1, lastSetCol = -1;

		TreeTableModelAdapter(TreeTableModel model, JTree tree) {
			this.model = model;
			this.tree = tree;
			this.builtColumns = columnNames();
			tree.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					fireTableDataChanged();
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					fireTableDataChanged();
				}
			});
			model.addTreeModelListener(new TreeModelListener() {
				public void treeNodesChanged(TreeModelEvent e) {
					later();
				}

				public void treeNodesInserted(TreeModelEvent e) {
					later();
				}

				public void treeNodesRemoved(TreeModelEvent e) {
					later();
				}

				public void treeStructureChanged(TreeModelEvent e) {
					// The columns are built anew only when they changed, so that a cell editor
					// opened on the new rows stays open.
					SwingUtilities.invokeLater(() -> {
						java.util.List<String> names = columnNames();
						if (names.equals(builtColumns)) {
							fireTableDataChanged();
						} else {
							builtColumns = names;
							fireTableStructureChanged();
						}
					});
				}
			});
		}

		/** The columns of the model when the table built its columns */
		private java.util.List<String> builtColumns;

		private java.util.List<String> columnNames() {
			java.util.List<String> ret = new java.util.ArrayList<String>();
			for (int i = 0; i < model.getColumnCount(); i++) {
				ret.add(model.getColumnName(i));
			}
			return ret;
		}

		/** After the tree itself has handled the model event. */
		private void later() {
			SwingUtilities.invokeLater(() -> fireTableDataChanged());
		}

		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			return model.getColumnName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return model.getColumnClass(column);
		}

		public int getRowCount() {
			return tree.getRowCount();
		}

		private Object nodeForRow(int row) {
			TreePath p = tree.getPathForRow(row);
			return p == null ? null : p.getLastPathComponent();
		}

		public Object getValueAt(int row, int column) {
			Object node = nodeForRow(row);
			return node == null ? null : model.getValueAt(node, column);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (column == 0) {
				return false;
			}
			Object node = nodeForRow(row);
			return node != null && model.isCellEditable(node, column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Object node = nodeForRow(row);
			if (node != null) {
				model.setValueAt(value, node, column);
			}
			lastSetRow = row;
			lastSetCol = column;
		}

		public int getLastSetRow() {
			return lastSetRow;
		}

		public int getLastSetCol() {
			return lastSetCol;
		}

		public void resetLastCellSet() {
			lastSetRow = -1;
			lastSetCol = -1;
		}

		public void setLockUnlock(int row, int column) {
			if (model instanceof LockableCellTable.ILockableCellModel) {
				((LockableCellTable.ILockableCellModel) model).setLockUnlock(row, column);
				fireTableCellUpdated(row, column);
			}
		}

		public void resetLock(int row, int column) {
			if (model instanceof LockableCellTable.ILockableCellModel) {
				((LockableCellTable.ILockableCellModel) model).resetLock(row, column);
				fireTableCellUpdated(row, column);
			}
		}
	}
}
