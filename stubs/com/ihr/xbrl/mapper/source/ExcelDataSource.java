/* Stand-in for the XBRL engine's Excel data source: its map file links map identifiers (keys) to cells
 * ("Sheet1!B3", values) with properties (mult, exactMode, exactModeValue, zeroValue, method, sign); applied to a
 * workbook, each mapped cell gives one value. */
package com.ihr.xbrl.mapper.source;

import com.ihr.xbrl.mapper.MapException;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

public class ExcelDataSource extends MapeableDataSource {

	public ExcelDataSource() {
	}

	/** A source whose map file is mapFile. */
	public ExcelDataSource(URI mapFile) {
		setConfigFile(mapFile);
	}

	@Override
	public String getTypeName() {
		return "excel";
	}

	@Override
	public boolean isInputFileRequired() {
		return true;
	}

	@Override
	public boolean isConfigfileRequired() {
		return true;
	}

	@Override
	public Map<String, List<String>> readValues(Object input) throws MapException {
		File f = toFile(input);
		Map<String, List<String>> res = new LinkedHashMap<String, List<String>>();
		try (Workbook wb = WorkbookFactory.create(f, null, true)) {
			DataFormatter fmt = new DataFormatter();
			for (Map.Entry<String, String> e : getMap().entrySet()) {
				if (e.getValue() == null)
					continue;
				CellReference ref = new CellReference(e.getValue());
				Sheet sheet = ref.getSheetName() == null ? wb.getSheetAt(0) : wb.getSheet(ref.getSheetName());
				Row row = sheet == null ? null : sheet.getRow(ref.getRow());
				Cell cell = row == null ? null : row.getCell(ref.getCol());
				res.put(e.getKey(), Collections.singletonList(text(cell, fmt)));
			}
		} catch (Exception e) {
			throw new MapException("Cannot read the workbook " + f + ": " + e.getMessage(), e);
		}
		return res;
	}

	/** The cell's value as text: numbers in plain decimal form, null for a blank or missing cell. */
	private static String text(Cell cell, DataFormatter fmt) {
		if (cell == null)
			return null;
		CellType t = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (t) {
		case NUMERIC:
			return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		case STRING:
			return cell.getStringCellValue();
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case BLANK:
			return null;
		default:
			String s = fmt.formatCellValue(cell);
			return s.isEmpty() ? null : s;
		}
	}
}
