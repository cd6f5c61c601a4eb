package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.util.workbooks.SheetPointAccessException;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;
import com.rs.xbrl.instance.XBRLFactUse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes views to an Excel 2007 workbook: one sheet per view and Z combination, with the view's
 * title, its company and Z axis, its column and row headers, and its fact cells. In FUNCTION mode
 * the numeric cells that are calculation totals become formulas over the cells of their terms.
 * With a mapper collector, every fact cell is also recorded as a cell mapping.
 */
public class ExcelExporter {

	private static Logger log = Logger.getLogger(ExcelExporter.class);

	/**
	 * VALUE writes values only; FUNCTION also writes calculation formulas.
	 */
	public enum ExcelExportMode {
		VALUE, FUNCTION
	}

	/**
	 * How calculation formulas are built: SUBTOTAL_A adds the weighted term cells as they are;
	 * SIGNED moves the signs into the mapping ("sign" property) so that all weights become +1.
	 */
	public enum ExcelExportModeValueMode {
		SUBTOTAL_A, SIGNED;

		@Override
		public String toString() {
			return Messages.getString("ExcelExporter.ExcelExportModeValueMode." + name()); //$NON-NLS-1$
		}
	}

	/**
	 * Rows above the headers: title, company and Z axis, then an empty row.
	 */
	private static final int HEADER_TOP = 4;

	private URI excelFile;
	private URI instanceURI;
	private ExcelExportMode mode;
	private DatabaseDocumentExplorer db;
	private HasExportMenu menu;
	private MapperDataCollector mdc;
	private ExcelExportModeValueMode valueMode;
	private ValidCombinationsFilter vcf;

	private XSSFWorkbook wb = null;
	private ExcelReusableComponents components = null;
	private FormulaGenerator formulaGenerator = null;
	private Set<String> sheetNames = new HashSet<>();
	/**
	 * Variants of the shared styles: numeric format and unlocked cells.
	 */
	private Map<Integer, XSSFCellStyle> derivedStyles = new HashMap<>();

	public ExcelExporter(URI excelFile, URI instanceURI, ExcelExportMode mode, DatabaseDocumentExplorer db,
			HasExportMenu menu, MapperDataCollector mdc, ExcelExportModeValueMode valueMode,
			ValidCombinationsFilter vcf) {
		this.excelFile = excelFile;
		this.instanceURI = instanceURI;
		this.mode = mode;
		this.db = db;
		this.menu = menu;
		this.mdc = mdc;
		this.valueMode = valueMode == null ? ExcelExportModeValueMode.SUBTOTAL_A : valueMode;
		this.vcf = vcf;
	}

	public void startWorkbook() {
		wb = new XSSFWorkbook();
		components = new ExcelReusableComponents();
		sheetNames.clear();
		derivedStyles.clear();
		if (mode == ExcelExportMode.FUNCTION)
			formulaGenerator = new FormulaGenerator(valueMode, this);
	}

	/**
	 * Writes the formulas and the cell mappings collected by the sheets and returns the workbook.
	 */
	public XSSFWorkbook endWorkbook() {
		if (formulaGenerator != null) {
			try {
				formulaGenerator.doFormulas();
			} catch (SheetPointAccessException e) {
				log.warn("Formulas not written: " + e.getMessage()); //$NON-NLS-1$
			}
			formulaGenerator.clear();
			formulaGenerator = null;
		}
		if (mdc != null)
			mdc.addMappings();
		DTSLoadingBarInterface bar = AppContext.getBar();
		if (bar != null)
			bar.setValue(100f);
		return wb;
	}

	public MapperDataCollector getMapperDataCollector() {
		return mdc;
	}

	public URI getExcelFile() {
		return excelFile;
	}

	public URI getInstanceURI() {
		return instanceURI;
	}

	public DatabaseDocumentExplorer getDatabaseDocumentExplorer() {
		return db;
	}

	/**
	 * Adds one sheet per Z combination of the source that is not excluded.
	 *
	 * @param sheetName base name; later combinations get a number appended.
	 * @param lockSheet protects the sheet, leaving only the fact cells editable.
	 * @param exportWithMapper records each fact cell as a mapping of the collector.
	 * @param roundNumeric numbers are written rounded to whole units.
	 */
	public void addSheet(String sheetName, ExcelExportable source, boolean lockSheet, boolean exportWithMapper,
			boolean roundNumeric) {
		int total = source.getZCombinations(vcf);
		int n = 0;
		for (int z = 0; z < total; z++) {
			if (source.isExcludedZCombination(vcf, z))
				continue;
			n++;
			source.setZCombination(z);
			String name = uniqueSheetName(sheetNames, n == 1 ? sheetName : sheetName + " " + n, "Sheet"); //$NON-NLS-1$ //$NON-NLS-2$
			XSSFSheet sheet = wb.createSheet(name);
			try {
				writeSheet(sheet, source, lockSheet, exportWithMapper, roundNumeric, z, total);
			} catch (SheetPointException e) {
				log.warn("Sheet " + name + " incomplete: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Excel sheet names: at most 31 characters, without []*?/\: and unique in the workbook, whose
	 * names (lower case) are in sheetNames; the new one is added there.
	 *
	 * @param fallback the name when name is empty
	 */
	public static String uniqueSheetName(Set<String> sheetNames, String name, String fallback) {
		String base = WorkbookUtil.createSafeSheetName(name == null || name.isEmpty() ? fallback : name);
		String candidate = base;
		int i = 2;
		while (sheetNames.contains(candidate.toLowerCase())) {
			String suffix = " (" + i++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			candidate = base.substring(0, Math.min(base.length(), 31 - suffix.length())) + suffix;
		}
		sheetNames.add(candidate.toLowerCase());
		return candidate;
	}

	private void writeSheet(XSSFSheet sheet, ExcelExportable source, boolean lockSheet, boolean exportWithMapper,
			boolean roundNumeric, int z, int total) throws SheetPointException {
		XBRLRoleType role = source.getSelectedRole();
		String roleText = role == null ? "" : new XBRLRoleTypeWrapper(role, menu).getRepresentativeText(); //$NON-NLS-1$
		XSSFCellStyle titleStyle = (XSSFCellStyle) components.getComponent(ExcelReusableComponents.Bold, wb);
		setText(sheet, 0, 0, roleText, titleStyle);
		CompanyKey company = source.getSelectedCompany();
		if (company != null)
			setText(sheet, 1, 0, Messages.getString("ExcelExporter.company") + " " + company.getIdentifier(), null); //$NON-NLS-1$ //$NON-NLS-2$
		if (source.getPrepareAxisInformation())
			setText(sheet, 2, 0, source.getAxisComposition(1), null);

		int rowHeaderColumns = source.getRowHeaderColumnCount();
		int columnHeaderRows = source.getColumnHeaderRowCount();
		MapperDataCollector collector = source.getMapperDataCollector();
		source.getExportableView().prepareExcelColumnsHeaderAt(
				new ExcelSheetPoint(sheet, HEADER_TOP, rowHeaderColumns), components, collector);
		source.getExportableView().prepareExcelRowsHeaderAt(
				new ExcelSheetPoint(sheet, HEADER_TOP + columnHeaderRows, 0), components, collector);

		TableModel model = source.getTableModel();
		int rows = model.getRowCount();
		int cols = model.getColumnCount();
		int ncells = rows * cols * total;
		int cpos = rows * cols * z;
		DTSLoadingBarInterface bar = AppContext.getBar();
		for (int r = 0; r < rows; r++) {
			int sheetRow = HEADER_TOP + columnHeaderRows + r;
			for (int c = 0; c < cols; c++) {
				int sheetCol = rowHeaderColumns + c;
				writeCell(sheet, sheetRow, sheetCol, model.getValueAt(r, c), r, lockSheet, exportWithMapper,
						roundNumeric, collector);
				cpos++;
				ExportCommon.updateLoadingBar(bar, cpos, roleText, z, total, ncells);
			}
		}
		sheet.createFreezePane(rowHeaderColumns, HEADER_TOP + columnHeaderRows);
		if (lockSheet)
			sheet.protectSheet(""); //$NON-NLS-1$
	}

	private void writeCell(XSSFSheet sheet, int sheetRow, int sheetCol, Object value, int r, boolean lockSheet,
			boolean exportWithMapper, boolean roundNumeric, MapperDataCollector collector) {
		int code = ExcelReusableComponents.LNESWER | ((r % 2 == 1) ? ExcelReusableComponents.Odd : 0);
		if (!(value instanceof XBRLFactUse)) {
			// Cells that cannot hold a fact stay greyed and locked.
			Cell cell = getCell(sheet, sheetRow, sheetCol);
			if (value != null && !(value instanceof Boolean))
				cell.setCellValue(value.toString());
			cell.setCellStyle((XSSFCellStyle) components.getComponent(code | ExcelReusableComponents.Odd, wb));
			return;
		}
		XBRLFactUse use = (XBRLFactUse) value;
		XBRLFact fact = use.isEmpty() ? null : use.getFact();
		XMLElementDefinition concept = use.getUse() == null ? null : use.getUse().getItem();
		boolean numeric = concept != null && concept.isNumeric();
		Cell cell = getCell(sheet, sheetRow, sheetCol);
		boolean negated = false;
		if (fact instanceof XBRLFactNumeric && ((XBRLFactNumeric) fact).isNumber()) {
			XBRLFactNumeric fn = (XBRLFactNumeric) fact;
			BigDecimal v = fn.getNumericValue() == null ? null : fn.getNumericValue().getBigDecimal();
			if (v != null) {
				if (roundNumeric)
					v = v.setScale(0, RoundingMode.HALF_UP);
				cell.setCellValue(v.doubleValue());
				negated = v.signum() < 0;
			}
		} else if (fact instanceof XBRLFactTuple) {
			cell.setCellValue(concept == null ? "" : menu.getLabelsProvider().getLabel(concept)); //$NON-NLS-1$
		} else if (fact instanceof XBRLFactItem) {
			String s = fact.getStringValue();
			cell.setCellValue(s == null ? "" : s); //$NON-NLS-1$
		}
		if (negated)
			code |= ExcelReusableComponents.Sign;
		cell.setCellStyle(getDataStyle(code, numeric, lockSheet));

		ExcelSheetPoint sp = new ExcelSheetPoint(sheet, sheetRow, sheetCol);
		if (formulaGenerator != null && numeric && concept instanceof XBRLItem) {
			XBRLItem item = (XBRLItem) concept;
			PCUEqual cue = use.getNewContext() == null ? null : new PCUEqual(use.getNewContext(), use.getUnit());
			if (cue != null) {
				// only a cell holding a fact stands for it in the formulas: a total whose contributors
				// are all empty keeps its value
				if (fact != null)
					formulaGenerator.addCellMapping(item, cue, sp);
				for (CalculationPolynomial p : CalculationPolynomial.getPolynomials(item))
					formulaGenerator.addFormula(sp, cue, p);
			}
		}
		if (exportWithMapper && collector != null) {
			try {
				collector.addCellMapping(use, sp, null, false);
			} catch (MapConfigurationFileException e) {
				log.warn("No mapping for " + sp + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * The shared style of the code, with a number format for numeric concepts and unlocked on a
	 * protected sheet, so fact cells can be typed in.
	 */
	private XSSFCellStyle getDataStyle(int code, boolean numeric, boolean unlocked) {
		XSSFCellStyle base = (XSSFCellStyle) components.getComponent(code, wb);
		if (!numeric && !unlocked)
			return base;
		int key = code | (numeric ? 1 << 16 : 0) | (unlocked ? 1 << 17 : 0);
		XSSFCellStyle style = derivedStyles.get(key);
		if (style == null) {
			style = wb.createCellStyle();
			style.cloneStyleFrom(base);
			if (numeric)
				style.setDataFormat(wb.createDataFormat().getFormat("#,##0.##")); //$NON-NLS-1$
			if (unlocked)
				style.setLocked(false);
			derivedStyles.put(key, style);
		}
		return style;
	}

	private static Cell getCell(XSSFSheet sheet, int r, int c) {
		Row row = sheet.getRow(r);
		if (row == null)
			row = sheet.createRow(r);
		Cell cell = row.getCell(c);
		if (cell == null)
			cell = row.createCell(c);
		return cell;
	}

	private static void setText(XSSFSheet sheet, int r, int c, String text, XSSFCellStyle style) {
		Cell cell = getCell(sheet, r, c);
		cell.setCellValue(text == null ? "" : text); //$NON-NLS-1$
		if (style != null)
			cell.setCellStyle(style);
	}
}
