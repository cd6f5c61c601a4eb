/* Stand-in for the XBRL engine's CellEditorResolver: a hook a table asks for the editor of a cell by its
 * value; it also remembers the editor in use. */
package com.ihr.xbrl.uitools;

import javax.swing.table.TableCellEditor;

public interface CellEditorResolver {
	/** The editor for the cell holding the value, or null to let the table decide. */
	TableCellEditor getCellEditor(int row, int column, Object value);

	/** The editor last handed out and still in use, or null. */
	TableCellEditor getCellEditor();

	boolean isEditing();

	/** Called when the table removes its editor. */
	void removeEditor();
}
