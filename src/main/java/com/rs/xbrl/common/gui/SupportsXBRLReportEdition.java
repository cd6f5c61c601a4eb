package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.InstanceExplorerInterface;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod;
import com.rs.xbrl.common.gui.export.ExcelExportable;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.common.gui.export.HTMLExportable;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import java.net.URI;
import java.util.Set;

import javax.swing.JTable;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Interface for classes that represent view of a database context XBRL Instance editor
 */

public interface SupportsXBRLReportEdition extends ExcelExportable.RequiredMethodInViewToExportToExcel,
HTMLExportable.RequiredMethodInViewToExportToHTML, HasGetSelectedCompany, HasCreateContext,
HasFindFact {

	/**
	 * Load complete instance for an instance pane
	 * 
	 * @param inst the instance to be loaded
	 */
	public void setInstance(XBRLInstance inst);

	/**
	 * Load just role to an instance pane (such as when using memory XBRL combined reports)
	 * 
	 * @param role the role to be shown in the panel
	 */
	public void showRole(XBRLRoleType role);

	/**
	 * Mark not shown to save time
	 */
	public void disableGUIUpdates();

	/**
	 * Mark shown.
	 * 
	 * @return false if disableGUIUpdates was already enabled (can skip further updating)
	 */
	public boolean enableGUIUpdates();

	/**
	 * Allow access to cells of table by stored row and column, regardless of whether current mode is edit mode or view mode
	 * 
	 * @return the editable table that can be accessed in edit mode or in view mode
	 */
	public JTable getEditableTableComponent();

	/**
	 * Select company to which the Instance belongs
	 * 
	 * @param company the company to be selected
	 */
	public void setSelectedCompany(CompanyKey company);

	/**
	 * Is editable, false when viewing historical instances within the current entity
	 * 
	 * @return true if instance is editable
	 */
	public boolean isEditable();

	/**
	 * Not only editable, but actually currently editing
	 * 
	 * @return true if instance is currently being edited
	 */
	public boolean isEditing();

	/**
	 * Cancel out of any potential editing session
	 */
	public void cancelEditing();

	/**
	 * Export to Excel 2007
	 * 
	 * @param sheetName
	 * @param supplementalNotes
	 * @param destinationServer (can be null)
	 * @param valueMode the value mode
	 * @param showBooleans the show booleans setting
	 * @return the exported spreadsheet for instance
	 */
	public XSSFWorkbook getExcelExport(URI sheetName, URI supplementalNotes, DatabaseDocumentExplorer destinationServer,
			ExcelExporter.ExcelExportModeValueMode valueMode, boolean showBooleans);

	/**
	 * Export to HTML
	 * 
	 * @param sheetName
	 * @param supplementalNotes
	 * @param prependFact
	 * @param developerMode
	 * @param scaleUnits
	 * @return the exported HTML for instance
	 */
	public HTMLExportDoc getHTMLExport(URI sheetName, URI supplementalNotes, boolean prependFact,
			boolean developerMode, DlgRequestExportMethod.ExportScale scaleUnits);

	/**
	 * Export to iXBRL
	 * 
	 * @param inst the instance
	 * @param instanceID
	 * @param sheetName
	 * @param supplementalNotes
	 * @param prependFact
	 * @param developerMode
	 * @param scaleUnits
	 * @return the iXBRLExportDoc for instance
	 */
	public IXBRLExportDoc getIXBRLExport(XBRLInstance inst, String instanceID, URI sheetName, URI supplementalNotes,
			boolean prependFact, boolean developerMode, DlgRequestExportMethod.ExportScale scaleUnits);

	/**
	 * Something told editor to save changes, and its time to set data to table model
	 * 
	 * @return true if there was something to save
	 */
	public boolean stopEditing();

	/**
	 * Something requires a clean panel (typically when reloading a panel) 
	 */
	public void clear();

	/**
	 * Return DateStepEnum
	 * 
	 * @return the step that the date changes by upon prior or after update
	 */
	public int getDateStep();

	/**
	 * Return DateStepInstantEnum
	 * 
	 * @return the step that the date changes by upon prior or after update
	 */
	public HandleDateStep.InstantMode getInstantMode();

	/**
	 * Return the selected fact in the table of this editor
	 * 
	 * @return the selected fact
	 */
	public XBRLFact getSelectedFact();

	/**
	 * The DTSContainer for the current Instance to which this editor pertains
	 * 
	 * @return the DTSContainer
	 */
	public DTSContainer getDTSContainer();

	/**
	 * Refresh the facts shown in the editor
	 */
	public void updateFacts();

	/**
	 * Refresh just the table
	 */
	public void updateTable();

	/**
	 * Refresh the table and the dimensions editor, which typically requires a complete reparsing of the instance,
	 * including all available facts.
	 */
	public void reparseInstanceAndUpdate();

	/**
	 * Return reference to the Companies Tree
	 * 
	 * @return the tree
	 */
	public InstanceExplorerInterface getInstanceExplorer();

	/**
	 * Get the representable PCUEqual elements
	 * 
	 * @param infinity the infinity mode
	 * @return the set of Dimensional, valid PCUEqual elements
	 */
	public Set<PCUEqual> getRepresentablePCUEqualSet (int infinity);

	/**
	 * Disable creating new dimensions within facts
	 * 
	 * @param disable
	 */
	public void setDisableNewDimensions(boolean disable);

	/**
	 * Go to position in table and edit if possible
	 */
	public void editCellAt(RowAndCol rc, boolean cellFocus);

	/**
	 * Create the facts creator
	 * 
	 * @param tuplePaneRowTop the row top
	 * @param tuplePaneColTop the col top
	 * @param instFacts the facts
	 * @return the tupleCreator
	 */
	public ICreateFacts getFactsCreator(int tuplePaneRowTop, int tuplePaneColTop, XBRLFactUse instFacts);
}
