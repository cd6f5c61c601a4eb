/* Stand-in for the XBRL engine's ExcelRSCell: the cell found at a worksheet position. */
package com.ihr.xbrl.tools.excel;

import org.apache.poi.ss.usermodel.Cell;

public class ExcelRSCell {
	private final Cell cell;

	public ExcelRSCell(Cell cell) {
		this.cell = cell;
	}

	/** The POI cell (null when the position holds none). */
	public Cell getCell() {
		return cell;
	}
}
