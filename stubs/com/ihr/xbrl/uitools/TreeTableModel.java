/* Part of the stand-in for the XBRL engine's tree table: the model of a JTreeTable — a tree whose nodes also
 * have values in columns (column 0 is the tree itself). */
package com.ihr.xbrl.uitools;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	/** The value of the node in the column (column 0: the node as shown in the tree). */
	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
