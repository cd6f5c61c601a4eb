/*
 * Builds the editor's Tools menu for one GuiApplication and ties each item to a private handler in
 * this class or to an action object from elsewhere. Most handlers follow one pattern: read the
 * current values from the application or its Properties, show a dialog, and act only when the
 * dialog's status is OK. On OK they write the values back into the properties, call saveProperties
 * and refresh or reparse the affected panes. The duplicates, filing indicators and presentation
 * views items stay disabled until the application fires INSTANCE_SET with a non-null value,
 * because their handlers need an open report or DTS.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.adins.eba.EBAProcessor;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.rs.xbrl.common.actions.MenuAndGuiComponents;
import com.rs.xbrl.common.actions.NumericFactOptionsAction;
import com.rs.xbrl.common.actions.ScaleFactOptionsAction;
import com.rs.xbrl.common.gui.balloons.AppBalloonManager;
import com.rs.xbrl.common.gui.batch.BatchProcessorAction;
import com.rs.xbrl.common.gui.catalog.CatalogMenuAndRelatedGUIComponents;
import com.rs.xbrl.common.gui.duplicates.DlgDuplicates;
import com.rs.xbrl.common.gui.eba.find.DlgFilingIndicators;
import com.rs.xbrl.rss.BatchData;
import com.rs.xbrl.rss.DlgProcessStoreBatch;
import com.rs.xbrl.taxonomy.gui.DlgReportOptions;
import com.rs.xbrl.taxonomy.gui.DlgRequestPresentationViews;
import com.rs.xbrl.taxonomy.gui.DlgShowMemoryStatistics;
import com.rs.xbrl.taxonomy.gui.OtherDTSOptionsAction;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The editor's Tools menu: unit conversion, numeric fact and scale options, batch functions,
 * duplicate facts, filing indicators, presentation views, storing reports, the catalog and the options dialogs.
 */
public class ToolsMenu extends JMenu {
	private static final long serialVersionUID = 5226198366392105513L;

	/**
	 * Keys in the application Properties; boolean options are stored as the text from
	 * Boolean.toString and read back with "false" as the default when the key is absent.
	 */
	private static final String SHOW_ALL_DIMENSIONS = "ShowAllDimensions"; //$NON-NLS-1$
	private static final String SHOW_NAMESPACE_DECLARATIONS = "ShowNamespaceDeclarations"; //$NON-NLS-1$
	static final String SYNC_ROLES = "SyncPresentationAndCalculationRoles"; //$NON-NLS-1$
	private static final String RELATIVE_PATHS = "SaveWithRelativePaths"; //$NON-NLS-1$
	private static final String REPORT_EXTENSION = "ReportFileExtension"; //$NON-NLS-1$
	/** The serialization options are DTS options (stored with the "DTS." prefix) */
	private static final String SERIALIZATION = "DTS.http://www.reportingstandard.com/properties/serialization-output-"; //$NON-NLS-1$

	/**
	 * Source of the open report, DTS and properties, and the owner passed to every dialog this
	 * menu opens.
	 */
	private final GuiApplication app;
	/**
	 * Created on first use and then reused, so each later opening shows the same dialog object.
	 */
	private DlgShowMemoryStatistics dlgMemoryStatistics = null;

	public ToolsMenu(GuiApplication app) {
		super(Messages.getString("GuiApplication.toolsMenu.text")); //$NON-NLS-1$
		this.app = app;
		// the cell colours chosen in the GUI options
		ColorProviderImpl.propertiesToColors(app.getProperties());

		add(new MenuAndGuiComponents(app).getConversionMenu());
		add(new JMenuItem(new NumericFactOptionsAction(app, null)));
		add(new JMenuItem(new ScaleFactOptionsAction(app, null)));
		addSeparator();
		add(new JMenuItem(new BatchProcessorAction()));
		// These three items are kept in locals so the INSTANCE_SET listener below can enable and
		// disable them.
		JMenuItem duplicates = item("GuiApplication.duplicatesMenuItem.text", e -> showDuplicates()); //$NON-NLS-1$
		add(duplicates);
		JMenuItem filingIndicators = item("GuiApplication.filingIndicatorsMenuItem.text", e -> showFilingIndicators()); //$NON-NLS-1$
		add(filingIndicators);
		JMenuItem views = item("GuiApplication.presentationViewsMenuItem.text", e -> showPresentationViews()); //$NON-NLS-1$
		add(views);
		add(item("GuiApplication.storeReportsMenuItem.text", e -> storeReports())); //$NON-NLS-1$
		addSeparator();
		// The application is passed as the catalog's error handler only when it implements
		// HasErrorsHandler; otherwise null is passed.
		add(new CatalogMenuAndRelatedGUIComponents(app, app instanceof HasErrorsHandler ? (HasErrorsHandler) app : null)
				.getCatalogMenu());
		JMenu options = new JMenu(Messages.getString("GuiApplication.optionsMenu.text")); //$NON-NLS-1$
		options.add(item("GuiApplication.guiOptionsMenuItem.text", e -> showGUIOptions())); //$NON-NLS-1$
		options.add(item("GuiApplication.storageOptionsMenuItem.text", e -> showStorageOptions())); //$NON-NLS-1$
		options.add(new JMenuItem(new OtherDTSOptionsAction(app)));
		options.add(item("GuiApplication.reportOptionsMenuItem.text", e -> showReportOptions())); //$NON-NLS-1$
		options.add(new MemoryOptionsMenuHelper(app));
		options.add(item("GuiApplication.memoryStatisticsMenuItem.text", e -> showMemoryStatistics())); //$NON-NLS-1$
		add(options);

		// Disabled at start; the listener enables all three when the new instance is non-null and
		// disables them again when it becomes null.
		duplicates.setEnabled(false);
		filingIndicators.setEnabled(false);
		views.setEnabled(false);
		app.addPropertyChangeListener(HasSetInstance.INSTANCE_SET, e -> {
			duplicates.setEnabled(e.getNewValue() != null);
			filingIndicators.setEnabled(e.getNewValue() != null);
			views.setEnabled(e.getNewValue() != null);
		});
	}

	/**
	 * Labels the item with the localized text for the key and attaches the listener.
	 */
	private static JMenuItem item(String key, ActionListener l) {
		JMenuItem item = new JMenuItem(Messages.getString(key));
		item.addActionListener(l);
		return item;
	}

	/**
	 * The report's duplicate facts; those the user marks are removed from the report.
	 */
	private void showDuplicates() {
		XBRLInstance inst = app.getXBRLInstance();
		if (inst == null) {
			return;
		}
		// Called before the dialog reads the instance, so an edit in progress in the application
		// is cancelled or stopped first.
		app.cancelOrStopEdition(false);
		DlgDuplicates dlg = new DlgDuplicates(app);
		dlg.setInstance(inst);
		dlg.setVisible(true);
		// Any status other than OK leaves the report unchanged.
		if (dlg.getStatus() != DlgDuplicates.OK) {
			return;
		}
		InstanceDocumentPane idp = app.getInstanceDocumentPane();
		for (XBRLFact f : dlg.getToRemoveFacts()) {
			XBRLFactsList list = f.getParentXBRLFactsList();
			// A fact with no parent list is skipped, and the explorer view is updated only when
			// the list really removed the fact and an explorer exists. The cast assumes every fact
			// the dialog returns is an XBRLFactItem.
			if (list != null && list.remove(f) && idp.getInstanceExplorer() != null) {
				idp.getInstanceExplorer().removeFact((XBRLFactItem) f, list);
			}
		}
		// Reached on every OK, so the report is marked modified and reparsed even when no fact was
		// removed.
		inst.setModified(true);
		idp.reparseAndUpdate();
	}

	/**
	 * The report's filing indicators (EBA): their modes as the user sets them are written into the report.
	 */
	private void showFilingIndicators() {
		XBRLInstance inst = app.getXBRLInstance();
		if (inst == null) {
			return;
		}
		app.cancelOrStopEdition(false);
		// Fetches the processor the container registers under "EBA" and points it at this report
		// before the dialog reads its indicators.
		EBAProcessor eba = (EBAProcessor) inst.getContainer().getProcessor("EBA"); //$NON-NLS-1$
		eba.setInstance(inst);
		DlgFilingIndicators dlg = new DlgFilingIndicators(app);
		dlg.setEBAProcessor(eba);
		dlg.setVisible(true);
		if (dlg.getStatus() != DlgFilingIndicators.OK) {
			return;
		}
		for (DlgFilingIndicators.FilingIndicatorRow row : dlg.getRows()) {
			// Each row's code is looked up in the processor's filing indicators map and its mode
			// is copied over; the report is then written once, after all rows are applied.
			eba.getFilingIndicatorsInfo().get(row.getCode()).setMode(row.getMode());
		}
		eba.writeFilingIndicators();
		inst.setModified(true);
		app.getInstanceDocumentPane().reparseAndUpdate();
	}

	/**
	 * The presentation roles the report area offers; choosing none offers them all again.
	 */
	private void showPresentationViews() {
		if (app.getDTS() == null) {
			return;
		}
		DlgRequestPresentationViews dlg = new DlgRequestPresentationViews(app, app);
		dlg.setVisible(true);
		if (dlg.getStatus() == DlgRequestPresentationViews.OK) {
			Collection<XBRLRoleType> roles = dlg.getSelectedRoles();
			// An empty selection is passed as null, which offers every role again.
			app.getInstanceDocumentPane().setShownRoles(roles.isEmpty() ? null : roles);
		}
	}

	/**
	 * Stores the reports the user picks, one after the other, in the report store.
	 */
	private void storeReports() {
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		// Several files may be picked at once; the filter offers files ending in .xbrl or .xml.
		fc.setFileFilter(new FileNameExtensionFilter(Messages.getString("GuiApplication.reportFiles"), "xbrl", "xml")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (fc.showOpenDialog(app) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		List<BatchData> batch = new ArrayList<BatchData>();
		for (File f : fc.getSelectedFiles()) {
			// Each file becomes one batch entry built from its name, an empty string and its URI.
			batch.add(new BatchData(f.getName(), "", f.toURI().toString())); //$NON-NLS-1$
		}
		DlgProcessStoreBatch dlg = new DlgProcessStoreBatch(app);
		dlg.setVisible(true);
		dlg.setBatchData(batch.toArray(new BatchData[0]));
	}

	/**
	 * Display options: kept in the properties; the panes and the report are shown anew with them.
	 */
	private void showGUIOptions() {
		Properties p = app.getProperties();
		DlgGUIOptions dlg = new DlgGUIOptions(app);
		// Some values come from application getters and others straight from the properties, so
		// the dialog opens with the settings now in use.
		dlg.setNegatedValuesSelected(app.isNegatedLabelsHonored());
		dlg.setUseGenericLabelsForRoles(app.isUseGenericLabelsForRoles());
		dlg.setSyncPresentationAndCalculationRoles(Boolean.parseBoolean(p.getProperty(SYNC_ROLES, "false"))); //$NON-NLS-1$
		dlg.setUseColorizedTaxonomies(app.isUseColorizedTaxonomies());
		dlg.setShowToolTips(AppBalloonManager.isGlobalEnabled());
		dlg.setDatesHaveTimeZoneOffset(app.datesHaveTimeZone());
		dlg.setShowAllDimensions(Boolean.parseBoolean(p.getProperty(SHOW_ALL_DIMENSIONS, "false"))); //$NON-NLS-1$
		dlg.setShowDefaultValues(app.isShowDefaultValues());
		dlg.setShowNamespaceDeclarations(Boolean.parseBoolean(p.getProperty(SHOW_NAMESPACE_DECLARATIONS, "false"))); //$NON-NLS-1$
		dlg.setDefaultCellWidth(app.getDefaultCellWidth());
		dlg.setVisible(true);
		if (dlg.getStatus() != DlgGUIOptions.OK) {
			return;
		}
		p.setProperty("NegatedLabelsHonored", Boolean.toString(dlg.getNegatedValuesSelected())); //$NON-NLS-1$
		p.setProperty("UseGenericLabelsForRoles", Boolean.toString(dlg.getUseGenericLabelsForRoles())); //$NON-NLS-1$
		p.setProperty(SYNC_ROLES, Boolean.toString(dlg.getSyncPresentationAndCalculationRoles()));
		p.setProperty("UseColorizedTaxonomies", Boolean.toString(dlg.getUseColorizedTaxonomies())); //$NON-NLS-1$
		p.setProperty("DatesHaveTimeZone", Boolean.toString(dlg.getDatesHaveTimeZoneOffset())); //$NON-NLS-1$
		p.setProperty(SHOW_ALL_DIMENSIONS, Boolean.toString(dlg.getShowAllDimensions()));
		p.setProperty("ShowDefaultValues", Boolean.toString(dlg.getShowDefaultValues())); //$NON-NLS-1$
		p.setProperty(SHOW_NAMESPACE_DECLARATIONS, Boolean.toString(dlg.getShowNamespaceDeclarations()));
		// Only this setting is kept back when the width typed is not a number; the colours and
		// tooltip setting below are still applied.
		try {
			p.setProperty("DefaultCellWidth", Integer.toString(dlg.getDefaultCellWidth())); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			// the width typed is not a number: the previous one stays
		}
		// The two chosen colours go into the colour provider first and are then written into the
		// properties, so the save below includes them.
		ColorProviderImpl.setAppColor(ColorProviderImpl.COLOR1, dlg.getColor1());
		ColorProviderImpl.setAppColor(ColorProviderImpl.COLOR2, dlg.getColor2());
		ColorProviderImpl.colorsToProperties(p);
		// saves the properties
		AppBalloonManager.setEnableAll(dlg.getShowToolTips());
		app.saveProperties();
		// Only the selected pane is refreshed, and only if one exists; the report pane is always
		// reparsed and the whole window repainted.
		if (app.getSelectedPane() != null) {
			app.getSelectedPane().refresh();
		}
		app.getInstanceDocumentPane().reparseAndUpdate();
		app.repaint();
	}

	/**
	 * How reports are saved: kept in the properties, and given to the open DTS.
	 */
	private void showStorageOptions() {
		Properties p = app.getProperties();
		DlgStorageOptions dlg = new DlgStorageOptions(app);
		// The dialog's report-specific settings are enabled only while a report is open.
		dlg.setAbsoluteRelative(app.getSaveAbsoluteRelativeUserPreference());
		dlg.setFileExtension(app.getPreferredReportExtension());
		dlg.setStorageProperties(app.getDTSProperties());
		if (app.getXBRLInstance() != null) {
			dlg.setEnableInstance();
		} else {
			dlg.setDisableInstance();
		}
		dlg.setVisible(true);
		if (dlg.getStatus() != DlgStorageOptions.OK) {
			return;
		}
		p.setProperty(RELATIVE_PATHS, Boolean.toString(dlg.getSaveAbsoluteRelative()));
		p.setProperty(REPORT_EXTENSION, dlg.getFileExtension());
		// Each serialization key is the DTS-prefixed base plus a suffix; SERIALIZATION + "indent"
		// gives the key ending in "serialization-output-indent".
		p.setProperty(SERIALIZATION + "indent", dlg.getIndent()); //$NON-NLS-1$
		p.setProperty(SERIALIZATION + "omit-xml-declaration", dlg.getOmitXMLDecl()); //$NON-NLS-1$
		p.setProperty(SERIALIZATION + "encoding", dlg.getXMLEncoding()); //$NON-NLS-1$
		app.saveProperties();
		// the open DTS writes its report with them from now on
		if (app.getDTS() != null) {
			// putAll copies the application's DTS properties into the open DTS, replacing the
			// values under the same keys; nothing is copied when no DTS is open.
			app.getDTS().getProperties().putAll(app.getDTSProperties());
		}
	}

	/**
	 * The unit new numeric facts get when the report has none for them.
	 */
	private void showReportOptions() {
		DlgReportOptions dlg = new DlgReportOptions(app);
		// The dialog opens with the current unit; the new unit is set and saved only on OK.
		dlg.setUnit(app.getUnit());
		dlg.setVisible(true);
		if (dlg.getStatus() == DlgReportOptions.OK) {
			app.setUnit(dlg.getUnit());
			app.saveProperties();
		}
	}

	private void showMemoryStatistics() {
		// Built only when first requested; later calls show the existing dialog again.
		if (dlgMemoryStatistics == null) {
			dlgMemoryStatistics = new DlgShowMemoryStatistics(app);
		}
		dlgMemoryStatistics.setVisible(true);
	}
}
