/*
 * Exports an XBRL instance to an HTML file the user picks, either from the current view or by
 * building one sheet per role row ticked in the export dialog. exportHTML asks for the target
 * file, then exportHTML2 sets up a worker thread and a progress bar; the thread runs exportHTML3,
 * which builds an HTMLExportDoc, saves it and clears it, and the outcome is shown as a success
 * message or an error dialog. For multiple views, each ticked row becomes an anonymous
 * HTMLExportable adapter, dimensional or table-layout depending on the row's root, and the
 * HTMLExporter queries it for headers, table model and Z-axis combinations.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.ihr.xbrl.util.RunnableWithParameters;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.JDimColumns;
import com.rs.xbrl.common.gui.JDimRows;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class ExportHTML
		extends Object {

	/**
	 * Returns true only when the file dialog is cancelled; otherwise it returns false whatever the
	 * export's outcome, which is reported from the worker thread.
	 */
	public static boolean exportHTML(DlgRequestExportMethod dlg, InstanceDocumentPane idp, XBRLInstance instance,
			HasExportMenu application, DimensionalInstanceExplorer ie) {

		final boolean missedKey = false;

		ExportCommon.ExportFile selectedFile = ExportCommon.getExportFile(dlg, application, instance);

		String file = ExportCommon.getExportFileDialog(dlg, selectedFile.filename);
		if (file != null) {
			// first step definir archivo a salvar o cancelar..
			URI exportedFileUri = new File(file).toURI();

			// ahora a salvar el html
			exportHTML2(dlg, idp, instance, application, ie, exportedFileUri, selectedFile.instanceUri);

		} else
			return true;

		return missedKey;
	}

	/**
	 * The thread is created here but not started in this method; it is handed to
	 * ExportCommon.endLoadingBar together with the bar.
	 */
	private static void exportHTML2(final DlgRequestExportMethod dlg, final InstanceDocumentPane idp,
			final XBRLInstance instance, final HasExportMenu application, final DimensionalInstanceExplorer ie,
			final URI fileUri, final URI instanceUri) {
		// barra de progreso para mostrar la exportación
		final DTSLoadingBar bar = ExportCommon.initLoadingBar(application, Messages.getString("ExportHTML.exporting"));

		// The file and instance URIs are passed as parameters and read back by index 0 and 1 in
		// run, so their order here must match.
		Thread t = new Thread(new RunnableWithParameters(fileUri, instanceUri) {
			@Override
			public void run() {
				URI exportedFileUri = (URI) getParameter(0);
				URI intanceUri = (URI) getParameter(1);

				Exception e = exportHTML3(dlg, ie, idp, instance, application, bar, exportedFileUri, intanceUri);

				// Hiding the bar is posted to the Swing event thread because run executes on the
				// worker thread.
				SwingUtilities.invokeLater(() -> bar.setVisible(false));

				if (e == null)
					// mostrar aviso de exito con link a abrir el archivo
					exportHTMLShowResult(dlg, application, exportedFileUri);
				else
					ExceptionDialog.showMessage(dlg, e, dlg.getTitle(), 0);
			}

		});

		ExportCommon.endLoadingBar(bar, t, ie);
	}

	/**
	 * Returns null on success or the exception to report. The bar is split into sections: 95 for
	 * the current view, or 85 for adding sheets plus 10 for writing facts, and then 5 for saving
	 * the files.
	 */
	private static Exception exportHTML3(DlgRequestExportMethod dlg, DimensionalInstanceExplorer ie,
			InstanceDocumentPane idp, XBRLInstance instance, HasExportMenu application, DTSLoadingBar bar,
			URI exportedFileUri, URI intanceUri) {

		Exception err = null;

		// armar HTML export
		HTMLExportDoc html = null;

		// If neither export mode is selected, html stays null and the RuntimeException at the end
		// is returned.
		if (dlg.isExportCurrentView()) {
			bar.startProgressSection(95.0f);
			// exportar la vista actual
			html = application.getInstanceDocumentPane().getViewModePanel().getHTMLExport(exportedFileUri, intanceUri,
					dlg.isRoundNumeric(), dlg.isAvoidDuplicates(), dlg.getScale());

		} else if (dlg.isExportMultipleViews()) {
			// ver qué roles exportar y en qué forma
			HTMLExporter exporter = new HTMLExporter(exportedFileUri, intanceUri, application,
					dlg.getValidCombinations());
			// startWorkbook comes before the addSheet calls, and endWorkbook comes after them and
			// yields the document to save.
			exporter.startWorkbook();

			bar.startProgressSection(85.0f);

			addSheetsToHTML(dlg, ie, idp, exporter, bar);

			bar.endProgressSection();
			bar.setMessage(Messages.getString("DlgRequestExportMethod.exportingWritingFacts"), null);
			bar.startProgressSection(10.0f);

			html = exporter.endWorkbook();
		}
		bar.setValue(100.0f);
		bar.endProgressSection();

		if (html != null) {
			try {
				bar.setMessage(Messages.getString("DlgRequestExportMethod.writingFiles"), null);
				bar.startProgressSection(5.0f);
				html.save();
			} catch (IOException e) {
				err = e;
			} finally {
				// Cleared in finally so the document is released whether save succeeded or threw.
				html.clear();
				bar.setValue(100.0f);
				bar.endProgressSection();
			}
		} else
			err = new RuntimeException("Errors occurred during the generation of the HTML file.\nNo file has been generated.");

		return err;
	}

	private static void exportHTMLShowResult(DlgRequestExportMethod dlg, HasExportMenu application,
			URI exportedFileUri) {
		// mostrar aviso de exito con link a abrir el archivo
		StringBuilder message = new StringBuilder();
		String fileStr = exportedFileUri.toString();
		// The URI is turned into a file-style string for display, shown in bold inside the HTML
		// message.
		String urlLabel = URITools.URItoFileString(fileStr);
		message.append("<b>");
		message.append(urlLabel);
		message.append("</b>");

		ExportCommon.showExportResult(dlg, application, exportedFileUri,
				"<html><body><p>" + Messages.getString("ExportHTML.ExportOK") + "<br/>" + message.toString()
						+ "</p></body></html>");

	}

	/**
	 * Walks every row of the dialog's roles table and returns early if there is no table. Column 0
	 * is the tick, parsed from its text, so a Boolean or a "true" string both count. Column 1
	 * labels the progress message, column 3 gives both the item code and the view-mode code,
	 * column 4 holds the representation parameters and, for dimensional roles only, column 5 holds
	 * the excluded periods.
	 */
	private static void addSheetsToHTML(final DlgRequestExportMethod dlg, final DimensionalInstanceExplorer ie,
			final InstanceDocumentPane idp, final HTMLExporter exporter, final DTSLoadingBar bar) {
		// ver qué roles exportar y en qué forma
		if (dlg.getTable() == null)
			return;
		final DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model = (DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel) dlg
				.getTable().getModel();
		int c = model.getRowCount();
		// Each ticked row gets its own progress section of this size inside the enclosing 85
		// section.
		float stepProgressForBar = ExportCommon.getStepProgressForBar(dlg);
		for (int i = 0; i < c; i++) {
			boolean b = Boolean.parseBoolean(model.getValueAt(i, 0).toString());
			if (b) {
				bar.setMessage(Messages.getString("DlgRequestExportMethod.exporting.html")
						+ " " + model.getValueAt(i, 1).toString(), null);
				bar.startProgressSection(stepProgressForBar);

				Object itemObj = model.getValueAt(i, 3);
				final String itemCode = DlgRequestExportMethod.convertObjectToString(itemObj);
				final int viewModeCode = DlgRequestExportMethod.convertObjectToInt(itemObj);

				final RoleRepresentationParameters formData = (RoleRepresentationParameters) model.getValueAt(i, 4);

				// Roles whose root is an XBRLTableLayout go through a FormViewPanel built for
				// export; any other root is treated as dimensional.
				if (formData.getRoot() instanceof XBRLTableLayout) {
					addSheetsToHTMLTableLayout(dlg, formData, exporter, viewModeCode, itemCode, model, i, idp);
				} else {

					@SuppressWarnings("unchecked")
					final Set<ValidCombinationsFilter.PeriodCombination> selectedExcludedPeriods = (Set<ValidCombinationsFilter.PeriodCombination>) model
							.getValueAt(i, 5);

					addSheetsToHTMLDimensional(dlg, formData, ie, exporter, viewModeCode, itemCode,
							selectedExcludedPeriods, model, i, idp);
				}

				bar.endProgressSection();
			}
		}
	}

	/**
	 * Builds row and column headers from the parameters and excluded periods, wraps them in a
	 * table model and an anonymous HTMLExportable, and adds that as one sheet.
	 */
	private static void addSheetsToHTMLDimensional(final DlgRequestExportMethod dlg, final RoleRepresentationParameters formData,
			final DimensionalInstanceExplorer ie, final HTMLExporter exporter, final int viewModeCode, final String itemCode,
			final Set<ValidCombinationsFilter.PeriodCombination> selectedExcludedPeriods, final DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model,
			final int rowIndex, InstanceDocumentPane idp) {
		// esconder/mostrar dependiendo de lo que solicitó el usuario
		// obtener el jdimrows y jdimcolumns que corresponda y pasarlo como
		// nuevos parámetros al exportable.
		final JDimColumns cols = ExportCommon.getJDimColumns(formData, idp, selectedExcludedPeriods);
		final JDimRows rows = ExportCommon.getJDimRows(formData, idp, selectedExcludedPeriods);

		HTMLExportable exportable = new HTMLExportable() {
			private XBRLRoleType role = formData.getRole().getRole();
			private ExportableRepresentableTableModel tm = new ExportableRepresentableTableModel(rows, cols, formData, ie,
					idp, role);
			// Built on the first getZCombinations call and reused afterwards; setZCombination
			// reads it, so the exporter must count combinations before selecting one.
			Map<Integer, AxisSlice> mapZ = null;
			private RequiredMethodInViewToExportToHTML viewCaller = new RequiredMethodInViewToExportToHTML() {

				@Override
				public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView table, int maxDepthToFill) {
					rows.exportHTML(table, maxDepthToFill);
				}

				@Override
				public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView table, int maxDepthToFill) {
					return cols.exportHTML(table, maxDepthToFill);
				}
			};

			@Override
			public CompanyKey getSelectedCompany() {
				return ExportCommon.getSelectedCompany(formData);
			}

			@Override
			public String getAxisComposition(int c) {
				return ExportCommon.getAxisComposition(formData, c, true);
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
				return rows.getColumnCount();
			}

			@Override
			public int getColumnHeaderRowCount() {
				return cols.getRowCount();
			}

			/**
			 * Las tablas dimensionales siempre preparan la información de ejes.
			 */
			@Override
			public boolean getPrepareAxisInformation() {
				return true;
			}

			@Override
			public RequiredMethodInViewToExportToHTML getExportableView() {
				return viewCaller;
			}

			@Override
			public int getZCombinations(ValidCombinationsFilter vcf) {
				if (mapZ == null)
					mapZ = ExportCommon.buildZMapDimensional(formData, vcf, getSelectedRole(), viewModeCode, itemCode,
							selectedExcludedPeriods);
				// A null map means there are no Z combinations, so 0 is reported.
				if (mapZ == null)
					return 0;
				return mapZ.keySet().size();
			}

			@Override
			public void setZCombination(int c) {
				ExportCommon.setZCombinationDimensional(mapZ, formData, c);
			}

			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter vcf, int c) {
				// Never excludes a combination; the excluded periods are passed to the header and
				// Z-map builders instead.
				return false;
			}

			@Override
			public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use) {
				return idp.getViewModePanel().getFactsCreator(row, col, use);
			}
		};

		addSheet(exportable, exporter, model, rowIndex, dlg.isRoundNumeric(), dlg.getScale());
	}

	private static void addSheetsToHTMLTableLayout(final DlgRequestExportMethod dlg, final RoleRepresentationParameters formData,
			final HTMLExporter exporter, final int viewModeCode, final String itemCode,
			final DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, final int rowIndex,
			final InstanceDocumentPane idp) {
		// generar un panel para exportar desde allí
		XBRLTableLayout tblLayout = (XBRLTableLayout) formData.getRoot();

		// A separate FormViewPanel built for this role; its table model and headers feed the
		// exportable, and it is handed to endSheetTableLayout after the sheet is added.
		final FormViewPanel virtualFormViewPanel = ExportCommon.getFormViewPanel(formData, idp, tblLayout);

		HTMLExportable exportable = new HTMLExportable() {
			private Map<Integer, AxisSlice> mapZ = null;
			// Set from the layout on every getZCombinations call; setZCombination and
			// isExcludedZCombination use it, so they are valid only after counting.
			private int lastZLevel = -1;
			// Text for axis 1, replaced on each setZCombination; every other axis reports N/A.
			private String zAxisInfo = "N/A";
			private TableModel tm = virtualFormViewPanel.getJTableData().getModel();
			private XBRLRoleType role = formData.getRole().getRole();
			private RequiredMethodInViewToExportToHTML viewCaller = new RequiredMethodInViewToExportToHTML() {

				@Override
				public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView table, int maxDepthToFill) {
					virtualFormViewPanel.getRowsHeader().exportHTML(table, maxDepthToFill);
				}

				@Override
				public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView table, int maxDepthToFill) {
					return virtualFormViewPanel.getColumnsHeader().exportHTML(table, maxDepthToFill);
				}
			};

			@Override
			public CompanyKey getSelectedCompany() {
				return tblLayout.getSelectedCompany();
			}

			@Override
			public String getAxisComposition(int c) {
				if (c == 1)
					return zAxisInfo;
				if (c == 2)
					return "N/A";
				return "N/A";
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
			public RequiredMethodInViewToExportToHTML getExportableView() {
				return viewCaller;
			}

			@Override
			public int getZCombinations(ValidCombinationsFilter vcf) {
				// averiguar si hay Zs que tienen puntos con hechos, si no los hay, no hay que
				// iterar sobre Zs.
				lastZLevel = tblLayout.getZLevels();
				if (mapZ == null)
					mapZ = ExportCommon.buildZMapTableLayout(dlg, virtualFormViewPanel, formData, tblLayout, vcf,
							getSelectedRole(), viewModeCode, itemCode);
				if (mapZ == null)
					return 0;
				// Each map entry is paired with every Z level: 3 entries and 2 levels give 6
				// combinations.
				return mapZ.keySet().size() * lastZLevel;
			}

			@Override
			public void setZCombination(int c) {
				zAxisInfo = ExportCommon.setZCombinationTableLayout(virtualFormViewPanel, mapZ, formData, lastZLevel,
						tblLayout, c, true);
			}

			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter vcf, int c) {
				return ExportCommon.isExcludedZCombinationTableLayout(lastZLevel, vcf, tblLayout, c, role, viewModeCode,
						itemCode);
			}

			@Override
			public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use) {
				return idp.getViewModePanel().getFactsCreator(row, col, use);
			}
		};

		addSheet(exportable, exporter, model, rowIndex, dlg.isRoundNumeric(), dlg.getScale());

		// Runs only after the sheet is written, with the same panel, layout, row index and
		// parameters.
		ExportCommon.endSheetTableLayout(virtualFormViewPanel, tblLayout, rowIndex, model, formData);
	}

	private static void addSheet(HTMLExportable exportable, HTMLExporter exporter,
			DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, int row, boolean bRound,
			DlgRequestExportMethod.ExportScale scale) {
		// Column 6 of the row holds the transparent-background choice, parsed from its text.
		boolean transparentBackground = Boolean.parseBoolean(model.getValueAt(row, 6).toString());
		exporter.addSheet(exportable, transparentBackground, bRound, false, scale);
	}

}
