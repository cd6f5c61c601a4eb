/*
 * Exports an XBRL instance as an inline XBRL HTML document, built either from the view currently
 * shown or from the roles ticked in the export dialog's table. The user first picks a target file.
 * Generation then runs on a SwingWorker thread, which reports into a shared loading bar split into
 * weighted progress sections; the outcome or the exception is shown back on the event thread. For
 * several views, each ticked row becomes one sheet, added between startWorkbook and endWorkbook,
 * from a dimensional form or a table layout wrapped as an HTMLExportable.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.layout.AxisSlice;
import com.ihr.xbrl.om.table.layout.XBRLTableLayout;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.gui.FormViewPanel;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.JDimColumns;
import com.rs.xbrl.common.gui.JDimRows;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

public class ExportIXBRL
{
	private ExportIXBRL()
	{

	}
	
	/**
	 * Returns true only when the file dialog was dismissed; false means the background export was
	 * started, not that it succeeded, because the result arrives later in done().
	 */
	public static boolean exportIXBRL(final DlgRequestExportMethod dlg, final InstanceDocumentPane idp, final XBRLInstance instance, final HasExportMenu application, DimensionalInstanceExplorer ie, String suffix)
	{
		boolean cancelled = false;
		ExportCommon.ExportFile ef = ExportCommon.getExportFile(dlg, application, instance);
		String filename = ExportCommon.getExportFileDialog(dlg, ef.filename);
		if (filename != null)
		{
			// The chosen path becomes a file URI that is both the HTML target and the location
			// shown in the success message; ef.instanceUri is passed on unchanged.
			exportIXBRL2(dlg, idp, instance, application, ie, new File(filename).toURI(), ef.instanceUri, suffix);
		}
		else
		{
			cancelled = true;
		}
		return cancelled;
	}
	
	/**
	 * Runs exportIXBRL3 off the event thread. That method returns its failure instead of throwing,
	 * so done() can tell success (null) from failure and dispose of the bar in both cases.
	 */
	private static void exportIXBRL2(final DlgRequestExportMethod dlg, final InstanceDocumentPane idp, final XBRLInstance instance, final HasExportMenu application, final DimensionalInstanceExplorer ie, final URI htmlFileUri, final URI instanceUri, final String suffix)
	{
		final DTSLoadingBar bar = ExportCommon.initLoadingBar(application, Messages.getString("ExportIXBRL.exporting")); //$NON-NLS-1$
		new SwingWorker<Exception, Integer>()
		{
			@Override
			protected Exception doInBackground() throws Exception
			{
				return ExportIXBRL.exportIXBRL3(dlg, ie, idp, instance, application, bar, htmlFileUri, instanceUri, suffix);
			}
			@Override
			protected void done()
			{
	        	if (bar.isVisible())
	        	{
	        		bar.setVisible(false);
	        	}
	        	// Clears the bar held by AppContext whether the export succeeded or failed.
	        	AppContext.setBar(null);
	        	Exception e = null;
            	try
				{
            		// get() yields the Exception returned by exportIXBRL3, or throws if
            		// doInBackground itself threw; both paths land in e, so a thrown error is
            		// reported the same way as a returned one.
            		e = get();
				}
				catch (Exception e2)
				{
					e = e2;
				}
				if (e == null)
				{
					ExportIXBRL.exportIXBRLShowResult(dlg, application, htmlFileUri);
				}
				else
				{
					ExceptionDialog.showMessage(dlg, e, dlg.getTitle(), JOptionPane.ERROR_MESSAGE);
				}
				// ie may be null; when given it is cleared after success and after failure alike.
				if (ie != null)
				{
					ie.clear();
				}
			}
		}.execute();
	}
	
	/**
	 * Progress weights add to 100: a current-view export uses 95 for generation and 5 for saving,
	 * while a multiple-view export uses 85 for sheets, 10 for writing facts and 5 for saving.
	 * Returns null on success. If neither export option is set, doc stays null and an error is
	 * returned.
	 */
	private static Exception exportIXBRL3(final DlgRequestExportMethod dlg, final DimensionalInstanceExplorer ie, final InstanceDocumentPane idp, final XBRLInstance instance, final HasExportMenu application, final DTSLoadingBar bar, final URI htmlFileUri, final URI instanceUri, final String suffix)
	{
		IXBRLExportDoc doc = null;
		if (dlg.isExportCurrentView())
		{
			bar.startProgressSection(95F);
			// The whole document is produced by the view mode panel of the application's own pane;
			// the idp argument is not used on this path.
			doc = application.getInstanceDocumentPane().getViewModePanel().getIXBRLExport(instance, suffix, htmlFileUri, instanceUri, dlg.isRoundNumeric(), dlg.isAvoidDuplicates(), dlg.getScale());
		}
		else if (dlg.isExportMultipleViews())
		{
			IXBRLExporter exporter = new IXBRLExporter(instance, suffix, htmlFileUri, instanceUri, application, dlg.getValidCombinations());
			// startWorkbook must come before any sheet is added, and endWorkbook is what builds
			// the document from the added sheets.
			exporter.startWorkbook();
			bar.startProgressSection(85F);
			addSheetsToIXBRL(dlg, ie, idp, exporter, bar);
			bar.endProgressSection();
			bar.setMessage(Messages.getString("DlgRequestExportMethod.exportingWritingFacts"), null); //$NON-NLS-1$
			bar.startProgressSection(10F);
			doc = exporter.endWorkbook();
		}
		// Filling the section to 100 before ending it moves the bar to the section's upper bound
		// even if the work reported less.
		bar.setValue(100);
		bar.endProgressSection();
        Exception e = null;
        if (doc != null)
        {
	        try
	        {
	        	bar.setMessage(Messages.getString("DlgRequestExportMethod.writingFiles"), null); //$NON-NLS-1$
	        	bar.startProgressSection(5F);
	        	// Only IOException is caught here; any other exception escapes doInBackground and
	        	// reaches done() through get().
	        	doc.save();
	        }
	        catch (IOException ioe)
	        {
	        	e = ioe;
	        }
	        finally
	        {
	        	// Runs in finally so the document is cleared even when saving fails.
	        	doc.clear();
	        	bar.setValue(100);
	        	bar.endProgressSection();
	        }
        }
        else
        {
        	e = new RuntimeException("Errors occurred during the generation of the XBRL file.\nNo file has been generated."); //$NON-NLS-1$
        }
        return e;
	}
	
	private static void exportIXBRLShowResult(DlgRequestExportMethod dlg, HasExportMenu hem, URI htmlFileUri)
	{
		// The saved file's location, as converted by URITools.URItoFileString, is shown in bold
		// below the success text inside an HTML message.
		StringBuilder sb = new StringBuilder();
		sb.append("<b>"); //$NON-NLS-1$
		sb.append(URITools.URItoFileString(htmlFileUri.toString()));
		sb.append("</b>"); //$NON-NLS-1$
		ExportCommon.showExportResult(dlg, hem, htmlFileUri, "<html><body><p>" + Messages.getString("ExportIXBRL.ExportOK") + "<br/>" + sb.toString() + "</p></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Reads the dialog table row by row: column 0 is the export flag, 1 the name shown in the bar,
	 * 3 the item or view-mode code, 4 the form parameters, 5 the excluded periods and 6 a flag
	 * read in addSheet. With no table nothing is added, but endWorkbook is still called by the
	 * caller.
	 */
	private static void addSheetsToIXBRL(DlgRequestExportMethod dlg, DimensionalInstanceExplorer ie, InstanceDocumentPane idp, IXBRLExporter exporter, DTSLoadingBar bar)
	{
		if (dlg.getTable() == null)
		{
			return;
		}
		DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model = (DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel)dlg.getTable().getModel();
		int nbSheets = model.getRowCount();
		float stepProgressForBar = ExportCommon.getStepProgressForBar(dlg);
		boolean export = false;
		for (int i = 0; i < nbSheets; i++)
		{
			// The flag is compared as text, so only a value whose string is "true", ignoring case,
			// exports the row.
			export = Boolean.parseBoolean(model.getValueAt(i, 0).toString());
			if (export)
			{
				bar.setMessage(Messages.getString("DlgRequestExportMethod.exporting.ixbrl") + " " + model.getValueAt(i, 1).toString(), null); //$NON-NLS-1$ //$NON-NLS-2$
				// The step keeps its fractional part, so the sections add up to the 85 reserved.
				bar.startProgressSection(stepProgressForBar);
		   		Object val = model.getValueAt(i, 3);
		   		// The same cell is read both as a string and as an int; each downstream builder
		   		// receives both forms.
		   		String itemCode = DlgRequestExportMethod.convertObjectToString(val);
		   		int viewModeCode = DlgRequestExportMethod.convertObjectToInt(val);
		   		RoleRepresentationParameters form = (RoleRepresentationParameters)model.getValueAt(i, 4);
		   		// Any form whose root is not a table layout goes the dimensional way; only that
		   		// path receives the excluded-period set of column 5.
		   		if (!(form.getRoot() instanceof XBRLTableLayout))
		   		{
		    		addSheetsToIXBRLDimensional(dlg, form, ie, exporter, viewModeCode, itemCode, (Set<ValidCombinationsFilter.PeriodCombination>)model.getValueAt(i, 5), model, i, idp);
		   		}
		   		else
		   		{
		   			addSheetsToIXBRLTableLayout(dlg, form, exporter, viewModeCode, itemCode, model, i, idp);
		   		}
				bar.endProgressSection();
			}
		}
	}
	
	/**
	 * Builds row and column header components from the form with the selected periods excluded and
	 * exposes them as an HTMLExportable. The Z map is built on the first getZCombinations call and
	 * cached, so the filter of later calls is ignored. setZCombination relies on that map, so
	 * getZCombinations must be called first.
	 */
	private static void addSheetsToIXBRLDimensional(final DlgRequestExportMethod dlg, final RoleRepresentationParameters formData, final DimensionalInstanceExplorer ie, final IXBRLExporter exporter, final int viewModeCode, final String itemCode, final Set<ValidCombinationsFilter.PeriodCombination> selectedExcludedPeriods, final DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, final int modelRow, final InstanceDocumentPane idp)
	{
		final JDimColumns jDimColumns = ExportCommon.getJDimColumns(formData, idp, selectedExcludedPeriods);
		final JDimRows jDimRows = ExportCommon.getJDimRows(formData, idp, selectedExcludedPeriods);
		addSheet(new HTMLExportable()
		{
			final XBRLRoleType 					role 		= formData.getRole().getRole();
			// Created when the anonymous sheet object is constructed, that is, before addSheet
			// runs.
			final ExportableRepresentableTableModel 	tm 			= new ExportableRepresentableTableModel(jDimRows, jDimColumns, formData, ie, idp, role);
			Map<Integer, AxisSlice>				mapZ	    = null;
            final RequiredMethodInViewToExportToHTML viewCaller = new RequiredMethodInViewToExportToHTML()
            {
                @Override
                public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView view, int rowsHeaderColumnCount)
                {
                    jDimRows.exportHTML(view, rowsHeaderColumnCount);
                }

                @Override
                public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView view, int columnsHeaderRowCount)
                {
                    return jDimColumns.exportHTML(view, columnsHeaderRowCount);
                }
            };
			@Override
			public CompanyKey getSelectedCompany()
			{
				return ExportCommon.getSelectedCompany(formData);
			}
			@Override
			public String getAxisComposition(int axis)
			{
				return ExportCommon.getAxisComposition(formData, axis, true);
			}
			@Override
			public XBRLRoleType getSelectedRole()
			{
				return this.role;
			}
			@Override
			public TableModel getTableModel()
			{
				return this.tm;
			}
			@Override
			public int getRowHeaderColumnCount()
			{
				return jDimRows.getColumnCount();
			}
			@Override
			public int getColumnHeaderRowCount()
			{
				return jDimColumns.getRowCount();
			}
			@Override
			public boolean getPrepareAxisInformation()
			{
				return true;
			}
			@Override
            public RequiredMethodInViewToExportToHTML getExportableView()
			{
			    return this.viewCaller;
			}
			@Override
			public int getZCombinations(ValidCombinationsFilter filter)
			{
				if (this.mapZ == null)
				{
					this.mapZ = ExportCommon.buildZMapDimensional(formData, filter, this.getSelectedRole(), viewModeCode, itemCode, selectedExcludedPeriods);
				}
				if (this.mapZ == null)
				{
					// A null map from the builder means the sheet has no Z combinations to
					// iterate.
					return 0;
				}
				return this.mapZ.keySet().size();
			}
			@Override
			public void setZCombination(int idx)
			{
				ExportCommon.setZCombinationDimensional(this.mapZ, formData, idx);
			}
			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter filter, int zCombination)
			{
				// Dimensional sheets never exclude a combination; every index from
				// getZCombinations is exported.
				return false;
			}
			@Override
			public ICreateFacts getFactsCreator(int row, int column, XBRLFactUse use)
			{
				// Facts creators come from the pane's view mode panel, not from this form's
				// components.
				return idp.getViewModePanel().getFactsCreator(row, column, use);
			}
		}, exporter, model, modelRow, dlg.isRoundNumeric(), dlg.isAvoidDuplicates(), dlg.getScale());
	}
	
	/**
	 * Wraps a table-layout form, rendered through a FormViewPanel obtained for it, as an
	 * HTMLExportable. The number of combinations is the Z map size times the layout's Z levels;
	 * for example 3 map entries and 2 levels give indices 0 to 5. Once the sheet has been added,
	 * endSheetTableLayout runs for the same model row.
	 */
	private static void addSheetsToIXBRLTableLayout(final DlgRequestExportMethod dlg, final RoleRepresentationParameters formData, final IXBRLExporter exporter, final int viewModeCode, final String itemCode, final DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, final int modelRow, final InstanceDocumentPane idp)
	{
		final XBRLTableLayout tblLayout = (XBRLTableLayout)formData.getRoot();
		final FormViewPanel virtualFormViewPanel = ExportCommon.getFormViewPanel(formData, idp, tblLayout);
		addSheet(new HTMLExportable()
		{
			Map<Integer, AxisSlice>	mapZ = null;
			// Starts at -1 and is refreshed on every getZCombinations call; setZCombination and
			// isExcludedZCombination receive this value, so they see -1 before the first count.
			int 					lastZLevel = -1;
			// Updated by each setZCombination call and returned as the description of axis 1;
			// every other axis reports N/A.
			String 					zAxisInfo = "N/A";
			final TableModel				tm = virtualFormViewPanel.getJTableData().getModel();
			final XBRLRoleType 				role = formData.getRole().getRole();
            final RequiredMethodInViewToExportToHTML viewCaller = new RequiredMethodInViewToExportToHTML()
            {
                @Override
                public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView view, int rowsHeaderColumnCount)
                {
                    virtualFormViewPanel.getRowsHeader().exportHTML(view, rowsHeaderColumnCount);
                }

                @Override
                public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView view, int columnsHeaderRowCount)
                {
                    return virtualFormViewPanel.getColumnsHeader().exportHTML(view, columnsHeaderRowCount);
                }
            };
			
			@Override
			public CompanyKey getSelectedCompany()
			{
				return tblLayout.getSelectedCompany();
			}
			@Override
			public String getAxisComposition(int axis)
			{
				switch (axis)
				{
					case 1:
						return this.zAxisInfo;
					default:
						return "N/A";
				}
			}
			@Override
			public XBRLRoleType getSelectedRole()
			{
				return this.role;
			}
			@Override
			public TableModel getTableModel()
			{
				return this.tm;
			}
			@Override
			public int getRowHeaderColumnCount()
			{
				return virtualFormViewPanel.getRowsHeader().getColumnCount();
			}
			@Override
			public int getColumnHeaderRowCount()
			{
				return virtualFormViewPanel.getColumnsHeader().getRowCount();
			}
			@Override
			public boolean getPrepareAxisInformation()
			{
				return true;
			}
			@Override
            public RequiredMethodInViewToExportToHTML getExportableView()
			{
			    return this.viewCaller;
			}
			@Override
			public int getZCombinations(ValidCombinationsFilter filter)
			{
				this.lastZLevel = tblLayout.getZLevels();
				if (this.mapZ == null)
				{
					this.mapZ = ExportCommon.buildZMapTableLayout(dlg, virtualFormViewPanel, formData, tblLayout, filter, this.getSelectedRole(), viewModeCode, itemCode);
				}
				if (this.mapZ == null)
				{
					return 0;
				}
				// Multiplies so each map entry is visited once per Z level.
				return this.mapZ.keySet().size() * this.lastZLevel;
			}
			@Override
			public void setZCombination(int idx)
			{
				this.zAxisInfo = ExportCommon.setZCombinationTableLayout(virtualFormViewPanel, this.mapZ, formData, this.lastZLevel, tblLayout, idx, true);
			}
			@Override
			public boolean isExcludedZCombination(ValidCombinationsFilter filter, int zCombination)
			{
				return ExportCommon.isExcludedZCombinationTableLayout(this.lastZLevel, filter, tblLayout, zCombination, this.role, viewModeCode, itemCode);
			}
			@Override
			public ICreateFacts getFactsCreator(int row, int column, XBRLFactUse use)
			{
				return idp.getViewModePanel().getFactsCreator(row, column, use);
			}
		}, exporter, model, modelRow, dlg.isRoundNumeric(), dlg.isAvoidDuplicates(), dlg.getScale());
		ExportCommon.endSheetTableLayout(virtualFormViewPanel, tblLayout, modelRow, model, formData);
	}
	/**
	 * The text of column 6 is parsed as a boolean and passed as acceptNoFact; anything other than
	 * "true", ignoring case, gives false.
	 */
	private static void addSheet(HTMLExportable sheet, IXBRLExporter exporter, DlgRequestExportMethod.TaxonomyRolesAvailableToExportModel model, int modelRow, boolean roundNumeric, boolean avoidDuplicatedFacts, DlgRequestExportMethod.ExportScale scale)
	{
		final String sheetName = model.getValueAt(modelRow, 6).toString();
		boolean acceptNoFact = Boolean.parseBoolean(sheetName);
		exporter.addSheet(sheet, acceptNoFact, roundNumeric, avoidDuplicatedFacts, scale);
	}
}
