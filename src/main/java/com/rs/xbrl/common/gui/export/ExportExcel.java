/*
 * Exports an XBRL instance to an Excel workbook from the export dialog. exportExcel asks for the
 * target file, and also a template and a mapping file when templates are prepared. exportExcel2
 * then runs exportExcel3 on a worker thread behind a progress bar and reports the outcome.
 * exportExcel3 either takes a workbook built from the current view or builds one through
 * ExcelExporter, adding a sheet for each selected row of the dialog's role table, then writes it
 * to disk and can save mapper data. Each sheet is fed by an anonymous ExcelExportable that adapts
 * a dimensional view or a table layout, including how its Z-axis combinations are counted and
 * selected.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.mapper.MapConfigurationFileException;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.source.MapeableDataSource;
import com.ihr.xbrl.om.errors.XBRLSerializationException;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.util.RunnableWithParameters;
import com.ihr.xbrl.util.URITools;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.JDimColumns;
import com.rs.xbrl.common.gui.JDimRows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportExcel {

	/**
	 * Only static entry points are offered, so instances cannot be created.
	 */
	private ExportExcel() {
	}

	/**
	 * Returns true only when the user cancels file selection. Export failures are not reported
	 * here: the export runs on a worker thread and shows its own result or error dialog.
	 */
	public static boolean exportExcel(DlgRequestExportMethod dlg,
			InstanceDocumentPane idp,
			XBRLInstance instance,
			HasExportMenu menu,
			DimensionalInstanceExplorer explorer) {
		URI selectedExportFormat = null, templateFile = null, dataMappingFile = null;

		boolean cancelled = false;

		// Supplies the default file name offered to the user and the instance URI that is passed
		// on to the export.
		ExportCommon.ExportFile ef = ExportCommon.getExportFile(dlg, menu, instance);
		String filename = ef.filename;

		// Template preparation asks for the Excel, template and mapping names in one dialog,
		// instead of using the plain file chooser.
		if (dlg.isPrepareTemplates()) {
			DlgAskFileNames dlgAskFileNames = new DlgAskFileNames(dlg);

			dlgAskFileNames.setExcelFileName(filename);
			dlgAskFileNames.setVisible(true);
			if (dlgAskFileNames.getStatus() == JOptionPane.OK_OPTION) {
				String excelFileName = dlgAskFileNames.getExcelFileName();
				// Pressing OK with no Excel name leaves the target null, and the check below then
				// treats that as a cancellation.
				if (excelFileName != null)
					selectedExportFormat = new File(excelFileName).toURI();
				// Outside this branch both URIs stay null, so no mapper collector is created and
				// the result message lists only the Excel file.
				templateFile = dlgAskFileNames.getTemplateFileName();
				dataMappingFile = dlgAskFileNames.getExcelDriverConfigurationFileName();
			} else
				selectedExportFormat = null;
		} else {
			String exportFileName = ExportCommon.getExportFileDialog(dlg, filename);
			if (exportFileName != null)
				selectedExportFormat = new File(exportFileName).toURI();
		}

		if (selectedExportFormat == null) {
			cancelled = true;
		} else
			exportExcel2(dlg, idp, instance, menu, explorer, selectedExportFormat, templateFile, dataMappingFile,
					ef.instanceUri);

		return cancelled;
	}

	private static void exportExcel2(final DlgRequestExportMethod dlg,
			final InstanceDocumentPane idp,
			final XBRLInstance instance,
			final HasExportMenu menu,
			final DimensionalInstanceExplorer explorer,
			final URI excelURI,
			final URI templateFileName,
			final URI mappingFileName,
			final URI instanceDocumentURI) {
		// The bar is created before the worker so that the runnable can report progress on it and
		// hide it once the export ends.
		final DTSLoadingBar bar = ExportCommon.initLoadingBar(menu, Messages.getString("ExportExcel.exporting"));

		// The URIs are handed over as constructor parameters and read back by index 0 to 3, in the
		// same order as given here.
		Runnable workerThread = new RunnableWithParameters(excelURI, templateFileName, mappingFileName,
				instanceDocumentURI) {
			@Override
			public void run() {
				URI excelFileName = (URI) getParameter(0);
				URI templateFileName = (URI) getParameter(1);
				URI mappingFileNAme = (URI) getParameter(2);
				URI instanceDocumentURI = (URI) getParameter(3);

				Exception error = exportExcel3(dlg, explorer, idp, instance, menu, bar, excelFileName, templateFileName,
						mappingFileNAme, instanceDocumentURI);
				// Hiding is posted to the Swing event thread because run executes on the worker
				// thread.
				SwingUtilities.invokeLater(() -> bar.setVisible(false));

				if (error == null)
					exportExcelShowResult(dlg, menu, excelFileName, templateFileName, mappingFileNAme);
				else
					ExceptionDialog.showMessage(dlg, error, dlg.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		};
		ExportCommon.endLoadingBar(bar, new Thread(workerThread), explorer);
	}

	/**
	 * Reports failure by returning the exception instead of throwing it, so the worker can decide
	 * between the success and error dialogs.
	 */
	private static Exception exportExcel3(DlgRequestExportMethod dlg,
			DimensionalInstanceExplorer explorer,
			InstanceDocumentPane idp,
			XBRLInstance instance,
			HasExportMenu menu,
			DTSLoadingBar bar,
			URI excelFileName,
			URI templateFileName,
			URI mappingFileNAme,
			URI instanceDocumentURI) {

		XSSFWorkbook wb = null;
		MapperDataCollector mapperCollector = null;
		ExcelExporter exporter = null;

		// In current-view mode, the view-mode panel builds the whole workbook in one step. The
		// database explorer is passed only when bUseDatabase is set.
		if (dlg.isExportCurrentView()) {
			bar.startProgressSection(95);
			wb = menu.getInstanceDocumentPane()
					.getViewModePanel()
					.getExcelExport(excelFileName,
							instanceDocumentURI,
							dlg.bUseDatabase ? menu.getDatabaseDocumentExplorer(null) : null,
							dlg.getExcelSubMode(),
							dlg.isRoundNumeric());
		} else if (dlg.isExportMultipleViews()) {
			// The mapper collector exists only when templates are prepared. While it stays null,
			// nothing is checked or saved after writing.
			if (dlg.isPrepareTemplates()) {
				MapeableDataSource mds = menu.getHasAddMapDataSource(mappingFileNAme);
				mapperCollector = new MapperDataCollector(templateFileName, mds, instance);
			}

			DatabaseDocumentExplorer db = null;
			if (dlg.bUseDatabase)
				db = menu.getDatabaseDocumentExplorer(null);

			// With a database, the exporter is put in FUNCTION mode; otherwise it writes values.
			exporter = new ExcelExporter(
					excelFileName,
					instanceDocumentURI,
					dlg.bUseDatabase ? ExcelExporter.ExcelExportMode.FUNCTION : ExcelExporter.ExcelExportMode.VALUE,
					db,
					menu,
					mapperCollector,
					dlg.getExcelSubMode(),
					dlg.getValidCombinations());
			// The order startWorkbook, then addSheetsToExcel, then endWorkbook is required,
			// because sheets are added to the workbook opened here.
			exporter.startWorkbook();
			bar.startProgressSection(85);
			addSheetsToExcel(dlg, explorer, idp, exporter, bar);
			bar.endProgressSection();
			bar.setMessage(Messages.getString("DlgRequestExportMethod.exportingWritingFacts"),
					null);
			bar.startProgressSection(10);
			wb = exporter.endWorkbook();
		}

		// Closes the progress section opened by whichever branch ran.
		bar.setValue(100);
		bar.endProgressSection();

		Exception error = null;
		if (wb != null) {
			try {
				bar.setMessage(Messages.getString("DlgRequestExportMethod.writingFiles"),
						null);
				bar.startProgressSection(5);
				// The stream is closed before the mapper data is saved, so the workbook file is
				// complete even if that save fails.
				try (FileOutputStream out = new FileOutputStream(new File(excelFileName))) {
					wb.write(out);
				}

				if (mapperCollector != null)
					try {
						// Duplicates are checked before saving. Either failure is recorded as the
						// error, but the workbook has already been written by this point.
						mapperCollector.checkDuplicates();
						Mapper.save(mapperCollector);
					} catch (XBRLSerializationException | MapConfigurationFileException e) {
						error = e;
					} finally {
						// Clearing happens in finally, so the collected data is released whether
						// or not the save succeeded.
						mapperCollector.clear(); // Helps GC to cleanup all the memory.
						mapperCollector = null;
					}
			} catch (IOException e) {
				error = e;
			} finally {
				// The workbook is closed on every path. An IOException from closing replaces any
				// error recorded earlier.
				try {
					wb.close();
				} catch (IOException e) {
					error = e;
				}
				bar.setValue(100);
				bar.endProgressSection();
			}
		} else
			error = new RuntimeException("Errors occurred during the generation of the Excel file.\nNo file has been generated.");

		return error;
	}

	/**
	 * Builds an HTML message that lists the written paths in bold. The map file is listed only
	 * when a template file is also present.
	 */
	private static void exportExcelShowResult(DlgRequestExportMethod dlg,
			HasExportMenu menu,
			URI excelURI,
			URI excelTemplateFile,
			URI excelTemplateMapFile) {
		StringBuilder sb = new StringBuilder();
		sb.append("<b>");
		// The Excel path is converted from the URI's string form by URITools, while the template
		// paths go through File.
		sb.append(URITools.URItoFileString(excelURI.toString()));
		sb.append("</b>");

		if (excelTemplateFile != null) {
			sb.append("<br/><b>");
			sb.append(new File(excelTemplateFile).getPath());
			sb.append("</b>");

			if (excelTemplateMapFile != null) {
				sb.append("<br/><b>");
				sb.append(new File(excelTemplateMapFile).getPath());
				sb.append("</b>");
			}
		}

		ExportCommon.showExportResult(dlg,
				menu,
				excelURI,
				"<html><body><p>"
						+ Messages.getString("ExportExcel.ExportOK")
						+ "<br/>"
						+ sb.toString()
						+ "</p></body></html>");
	}

	/**
	 * Walks the dialog's role table. The columns read are: 0 the selection flag, 1 the sheet name,
	 * 3 the view data and mode, 4 the RoleRepresentationParameters and 5 the excluded periods.
	 * addSheet later reads 6 and 7.
	 */
	private static void addSheetsToExcel(DlgRequestExportMethod dlg,
			DimensionalInstanceExplorer explorer,
			InstanceDocumentPane idp,
			ExcelExporter pfe,
			DTSLoadingBar bar) {
		// Without a table, no sheets are added here, and the workbook is ended without them.
		if (dlg.getTable() == null) {
			return;
		}

		DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model = (DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel) dlg.getTable().getModel();
		int rowCount = model.getRowCount();
		// Every exported row advances the bar by the same share.
		float stepProgressForBar = ExportCommon.getStepProgressForBar(dlg);

		for (int i = 0; i < rowCount; i++) {
			// The flag is parsed from its string form, so a Boolean true and the text "true" both
			// select the row.
			if (Boolean.parseBoolean(model.getValueAt(i, 0).toString())) {
				String excelSheetName = model.getValueAt(i, 1).toString();

				// Rows with an empty sheet name are skipped entirely and open no progress section.
				if (excelSheetName != null && !excelSheetName.isEmpty()) {
					bar.setMessage(Messages.getString("DlgRequestExportMethod.exporting.excel") + " " + excelSheetName,
							null);
					bar.startProgressSection(stepProgressForBar);

					// The same column 3 value is read twice: once as a string for the view data
					// and once as an int for the view mode.
					String viewData = DlgRequestExportMethod.convertObjectToString(model.getValueAt(i, 3));
					int viewMode = DlgRequestExportMethod.convertObjectToInt(model.getValueAt(i, 3));

					RoleRepresentationParameters formData = (RoleRepresentationParameters) model.getValueAt(i, 4);
					// Any root that is not an XBRLTableLayout goes down the dimensional path.
					if (formData.getRoot() instanceof XBRLTableLayout == false) {
						addSheetsToExcelDimensional(dlg,
								formData,
								explorer,
								pfe,
								viewMode,
								viewData,
								(Set<ValidCombinationsFilter.PeriodCombination>) model.getValueAt(i, 5),
								model,
								i,
								idp);
					} else {
						addSheetsToExcelTableLayout(dlg, formData, pfe, viewMode, viewData, model, i, idp);
					}
					bar.endProgressSection();
				}
			}
		}

	}

	/**
	 * Adds a sheet for a dimensional view. Its headers come from JDimRows and JDimColumns built
	 * with the excluded periods, and its table model is built over those same header objects.
	 */
	@SuppressWarnings("unchecked")
	private static void addSheetsToExcelDimensional(DlgRequestExportMethod dlg,
			RoleRepresentationParameters formData,
			DimensionalInstanceExplorer explorer,
			ExcelExporter pfe,
			int viewMode,
			String viewData,
			Set<ValidCombinationsFilter.PeriodCombination> excludedPeriods,
			DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model,
			int i,
			InstanceDocumentPane idp) {
		final JDimColumns jdimCol = ExportCommon.getJDimColumns(formData, idp, excludedPeriods);
		final JDimRows jdimRO = ExportCommon.getJDimRows(formData, idp, excludedPeriods);

		addSheet(new ExcelExportable() {
			XBRLRoleType role = formData.getRole().getRole();
			ExportableRepresentableTableModel tm = new ExportableRepresentableTableModel(
					jdimRO,
					jdimCol,
					formData,
					explorer,
					idp, role);
			// Built on the first getZCombinations call and cached for the life of this exportable.
			Map<Integer, AxisSlice> mapZ = null;

			ExcelExportable.RequiredMethodInViewToExportToExcel viewCaller = new ExcelExportable.RequiredMethodInViewToExportToExcel() {
				@Override
				public void prepareExcelRowsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents components,
						MapperDataCollector mdc) throws SheetPointException {
					jdimRO.exportExcel(point, components, mdc);
				}

				@Override
				public void prepareExcelColumnsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents components,
						MapperDataCollector mdc) throws SheetPointException {
					jdimCol.exportExcel(point, components, mdc);
				}
			};

			@Override
			public CompanyKey getSelectedCompany() {
				return ExportCommon.getSelectedCompany(formData);
			}

			@Override
			public String getAxisComposition(int axis) {
				return ExportCommon.getAxisComposition(formData, axis, false);
			}

			@Override
			public XBRLRoleType getSelectedRole() {
				return role;
			}

			@Override
			public TableModel getTableModel() {
				return tm;
			}

			@Override
			public int getRowHeaderColumnCount() {
				return jdimRO.getColumnCount();
			}

			@Override
			public int getColumnHeaderRowCount() {
				return jdimCol.getRowCount();
			}

			@Override
			public boolean getPrepareAxisInformation() {
				return true;
			}

			@Override
			public ExcelExportable.RequiredMethodInViewToExportToExcel getExportableView() {
				return viewCaller;
			}

			@Override
			public int getZCombinations(ValidCombinationsFilter filter) {
				// Only the filter from the first call is used. Later calls return the cached
				// count. A null map gives 0 combinations.
				if (mapZ == null)
					mapZ = ExportCommon.buildZMapDimensional(formData,
							filter,
							getSelectedRole(),
							viewMode,
							viewData,
							excludedPeriods);

				if (mapZ == null)
					return 0;

				return mapZ.keySet().size();
			}

			@Override
			public void setZCombination(int pos) {
				// Uses the map built by getZCombinations, so that method must run before any
				// position is selected.
				ExportCommon.setZCombinationDimensional(mapZ, formData, pos);
			}

			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter filter, int pos) {
				// Always false here, because the excluded periods were already passed to
				// buildZMapDimensional when the map was built.
				return false;
			}

			@Override
			public MapperDataCollector getMapperDataCollector() {
				return pfe.getMapperDataCollector();
			}
		}, pfe, model, i, dlg.isRoundNumeric());
	}

	/**
	 * Adds a sheet for a table layout through a virtual FormViewPanel, and calls
	 * endSheetTableLayout for the same row once the sheet has been added.
	 */
	@SuppressWarnings("unchecked")
	private static void addSheetsToExcelTableLayout(DlgRequestExportMethod dlg,
			RoleRepresentationParameters formData,
			ExcelExporter pfe,
			int viewMode,
			String viewData,
			DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model,
			int i,
			InstanceDocumentPane idp) {
		final XBRLTableLayout tblLayout = (XBRLTableLayout) formData.getRoot();
		final FormViewPanel virtualFormViewPanel = ExportCommon.getFormViewPanel(formData, idp, tblLayout);

		addSheet(new ExcelExportable() {
			Map<Integer, AxisSlice> mapZ = null;
			// Holds -1 until getZCombinations reads the layout's Z levels.
			int lastZLevel = -1;
			// Replaced by each setZCombination call, so it always describes the combination
			// selected last.
			String zAxisInfo = "N/A";
			TableModel tm = virtualFormViewPanel.getJTableData().getModel();
			XBRLRoleType role = formData.getRole().getRole();

			ExcelExportable.RequiredMethodInViewToExportToExcel viewCaller = new ExcelExportable.RequiredMethodInViewToExportToExcel() {
				@Override
				public void prepareExcelRowsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents components,
						MapperDataCollector mdc) throws SheetPointException {
					virtualFormViewPanel.getRowsHeader().exportExcel(point, components, mdc);
				}

				@Override
				public void prepareExcelColumnsHeaderAt(ExcelSheetPoint point, ExcelReusableComponents components,
						MapperDataCollector mdc) throws SheetPointException {
					virtualFormViewPanel.getColumnsHeader().exportExcel(point, components, mdc);
				}
			};

			@Override
			public CompanyKey getSelectedCompany() {
				return tblLayout.getSelectedCompany();
			}

			@Override
			public String getAxisComposition(int axis) {
				// Only axis 1 reports the current Z description; every other axis gets "N/A".
				switch (axis) {
				case 1:
					return zAxisInfo;
				default:
					return "N/A";
				}
			}

			@Override
			public XBRLRoleType getSelectedRole() {
				return role;
			}

			@Override
			public TableModel getTableModel() {
				return tm;
			}

			@Override
			public int getRowHeaderColumnCount() {
				return virtualFormViewPanel.getRowsHeader().getColumnCount();
			}

			@Override
			public int getColumnHeaderRowCount() {
				return virtualFormViewPanel.getColumnsHeader().getRowCount();
			}

			@Override
			public boolean getPrepareAxisInformation() {
				return true;
			}

			@Override
			public ExcelExportable.RequiredMethodInViewToExportToExcel getExportableView() {
				return viewCaller;
			}

			@Override
			public int getZCombinations(ValidCombinationsFilter filter) {
				// The level count is reread on every call, although the map itself is built only
				// once.
				lastZLevel = tblLayout.getZLevels();

				if (mapZ == null)
					mapZ = ExportCommon.buildZMapTableLayout(dlg,
							virtualFormViewPanel,
							formData,
							tblLayout,
							filter,
							getSelectedRole(),
							viewMode,
							viewData);

				if (mapZ == null)
					return 0;

				// The positions span every map key at every Z level. For example, 3 keys with 2
				// levels give 6 positions.
				return mapZ.keySet().size() * lastZLevel;
			}

			@Override
			public void setZCombination(int pos) {
				// Values that depend on the previous Z combination are cleared before the next one
				// is applied.
				virtualFormViewPanel.clearZDependants();
				zAxisInfo = ExportCommon.setZCombinationTableLayout(virtualFormViewPanel,
						mapZ,
						formData,
						lastZLevel,
						tblLayout,
						pos,
						false);
			}

			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter filter, int pos) {
				// Uses lastZLevel, so it depends on getZCombinations having run first.
				return ExportCommon.isExcludedZCombinationTableLayout(lastZLevel,
						filter,
						tblLayout,
						pos,
						role,
						viewMode,
						viewData);
			}

			@Override
			public MapperDataCollector getMapperDataCollector() {
				return pfe.getMapperDataCollector();
			}
		}, pfe, model, i, dlg.isRoundNumeric());

		// Runs after addSheet has used the virtual panel, and for the same table row.
		ExportCommon.endSheetTableLayout(virtualFormViewPanel, tblLayout, i, model, formData);
	}

	/**
	 * Reads the sheet options from the row: column 1 for the name, column 6 for the lock flag and,
	 * only when mapping export is enabled, column 7 for the mapper flag.
	 */
	private static void addSheet(
			ExcelExportable exportable,
			ExcelExporter pfe,
			DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model,
			int i,
			boolean roundNumeric) {
		String excelSheetName = model.getValueAt(i, 1).toString();
		boolean bLockSheet = Boolean.parseBoolean(model.getValueAt(i, 6).toString());

		boolean bExportWithMapper = false;
		// When mapping export is disabled, column 7 is never read and the mapper flag stays false.
		if (DlgRequestExportMethod.isExportWithMapping()) {
			bExportWithMapper = Boolean.parseBoolean(model.getValueAt(i, 7).toString());
		}

		pfe.addSheet(excelSheetName,
				exportable,
				bLockSheet,
				bExportWithMapper,
				roundNumeric);
	}

}
