/*
 * Defines what a view supplies for export to an Excel workbook: the selected company, table model,
 * row and column header sizes, per-row axis composition and a data collector, plus a nested
 * contract for writing its header blocks.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.HasAccessSelectedRole;
import com.ihr.xbrl.dts.HasZCombinations;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.util.workbooks.SheetPointException;

import javax.swing.table.TableModel;

public interface ExcelExportable extends HasAccessSelectedRole, HasZCombinations {

	public interface RequiredMethodInViewToExportToExcel {
		/**
		 * Each header writer starts at the given sheet point, takes its cell styles from the
		 * shared formatter and may fail with SheetPointException.
		 */
		void prepareExcelRowsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter, MapperDataCollector mapperDataCollector)
				throws SheetPointException;
		void prepareExcelColumnsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter, MapperDataCollector mapperDataCollector)
			throws SheetPointException;
	}

	RequiredMethodInViewToExportToExcel getExportableView();

	CompanyKey getSelectedCompany();

	String getAxisComposition(int row);

	TableModel getTableModel();

	int getRowHeaderColumnCount();

	int getColumnHeaderRowCount();

	boolean getPrepareAxisInformation();

	MapperDataCollector getMapperDataCollector();

}
