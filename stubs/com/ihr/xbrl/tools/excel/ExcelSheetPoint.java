/* Stand-in for the XBRL engine's ExcelSheetPoint: a cell position (sheet, 0-based row and column) in a
 * workbook, written in A1 notation ("B3", or "'Sheet 1'!B3" with its sheet). Equal by sheet and position. */
package com.ihr.xbrl.tools.excel;

import com.ihr.xbrl.util.workbooks.SheetPointAccessException;

import java.util.Objects;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

public class ExcelSheetPoint implements Cloneable {
	private final Sheet sheet;
	private final int row;
	private final short col;

	public ExcelSheetPoint(Sheet sheet, int row, int col) {
		this.sheet = sheet;
		this.row = row;
		this.col = (short) col;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int getRow() {
		return row;
	}

	public short getCol() {
		return col;
	}

	public String getSheetName() {
		return sheet.getSheetName();
	}

	/** The position in A1 notation without the sheet, e.g. "B3". */
	public String getCellCoordinates() {
		return new CellReference(row, col).formatAsString();
	}

	private boolean isInside() {
		SpreadsheetVersion v = sheet.getWorkbook().getSpreadsheetVersion();
		return row >= 0 && col >= 0 && row <= v.getLastRowIndex() && col <= v.getLastColumnIndex();
	}

	/** The cell at the position, or null when there is none yet. */
	public ExcelRSCell getCell() throws SheetPointAccessException {
		if (!isInside()) {
			throw new SheetPointAccessException("Outside the sheet: " + this); //$NON-NLS-1$
		}
		Row r = sheet.getRow(row);
		Cell c = r == null ? null : r.getCell(col);
		return c == null ? null : new ExcelRSCell(c);
	}

	/** The cell at the position, made (with its row) when missing. */
	public Cell getOrCreateCell() {
		Row r = sheet.getRow(row);
		if (r == null) {
			r = sheet.createRow(row);
		}
		Cell c = r.getCell(col);
		if (c == null) {
			c = r.createCell(col);
		}
		return c;
	}

	/** The position with its sheet, e.g. "'Sheet 1'!B3". */
	@Override
	public String toString() {
		return new CellReference(getSheetName(), row, col, false, false).formatAsString();
	}

	/** A copy of the position (same sheet). */
	@Override
	public ExcelSheetPoint clone() {
		return new ExcelSheetPoint(sheet, row, col);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ExcelSheetPoint)) {
			return false;
		}
		ExcelSheetPoint o = (ExcelSheetPoint) obj;
		return row == o.row && col == o.col && Objects.equals(getSheetName(), o.getSheetName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getSheetName(), row, col);
	}
}
