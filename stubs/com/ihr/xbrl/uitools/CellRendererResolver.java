/* Stand-in for the XBRL engine's CellRendererResolver: a hook a table asks for the renderer of a cell by its
 * value. */
package com.ihr.xbrl.uitools;

import javax.swing.table.TableCellRenderer;

public interface CellRendererResolver {
	/** The renderer for the cell holding the value, or null to let the table decide. */
	TableCellRenderer getCellRenderer(int row, int column, Object value);

	/** Drops whatever the resolver cached. */
	void clear();
}
