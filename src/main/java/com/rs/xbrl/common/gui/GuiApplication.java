/*
 * The main window of an XBRL editor that builds the menus and a three-way split of concept list,
 * taxonomy tabs and report area, then opens taxonomies or reports on SwingWorkers. When a load
 * ends, setDTSInternal and setInstance install the new DTS and report, refresh every pane and fire
 * DTS_SET and INSTANCE_SET, which several actions listen to in order to enable themselves.
 * Settings live in one shared Properties object: the constructor reads it, setters change it in
 * memory, and saveProperties writes it, at exit or straight after some dialogs. Keys prefixed
 * "DTS." are handed to the loader with the prefix removed. Background validations pass through a
 * static queue so that only one runs at a time.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.DefaultUnitEditorInterface;
import com.ihr.xbrl.dts.HasVariablesManager;
import com.ihr.xbrl.dts.IVariablesManager;
import com.ihr.xbrl.dts.DefaultUnitProviderInterface;
import com.ihr.xbrl.dts.ScaleValue;
import com.ihr.xbrl.gui.interfaces.NewFactsFormatProvider;
import com.ihr.xbrl.gui.interfaces.NewFactsScaleProvider;
import com.ihr.xbrl.om.instance.XBRLNumber.ExactitudeMode;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLXSDTypeDefinition;
import com.ihr.xbrl.uitools.HasOtherDTSOptionsGUI;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.dts.LangsProviderInstance;
import com.ihr.xbrl.dts.TypedDimensionsDomainController;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.basic.MainWindowTools;
import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.gui.interfaces.HasLoadingBar;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.gui.interfaces.HasReceiveXBRLLoadingEvents;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.Platform;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.errors.DTSDiscoveryException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLEntity;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.om.xdt.XDTInfosetConsumer;
import com.ihr.xbrl.om.xdt.XDTProcessor;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.om.errors.XBRLAssertionResult;
import com.ihr.xbrl.om.errors.XBRLInconsistency;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.uitools.HasFirePropertyChange;
import com.ihr.xbrl.uitools.RSStaticGUITools;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.ihr.xbrl.util.URITools;
import com.rs.lic.LicenseErrorDialog;
import com.rs.lic.LicenseVerificationException;
import com.rs.xbrl.common.gui.search.HasSearch;
import com.rs.xbrl.common.gui.search.SearchMenu;
import com.rs.xbrl.common.gui.search.SearchResultsTable;
import com.rs.xbrl.common.actions.HasNumericFactHelper;
import com.rs.xbrl.common.actions.HasScaleFactHelper;
import com.rs.xbrl.common.actions.MenuAndGuiComponents;
import com.rs.xbrl.common.gui.numericfactsoptions.NumericFactHelper;
import com.rs.xbrl.common.gui.numericfactsoptions.ScaleFactHelper;
import com.rs.xbrl.common.gui.statusbar.StatusBar;
import com.rs.xbrl.common.gui.autotyped.MapDimensionToAlgorithmActionListener;
import com.rs.xbrl.common.gui.autotyped.MapDimensionToAlgorithmsMenuItem;
import com.rs.xbrl.common.gui.parameterResolvers.ConfigurationFileHandler;
import com.rs.xbrl.common.gui.parameterResolvers.ConfigurationFileHandlerException;
import com.rs.xbrl.common.gui.parameterResolvers.UserProvidesParameters;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter;
import com.rs.xbrl.instance.XBRLLargeTextField;
import com.rs.xbrl.taxonomy.gui.XBRLizer;
import com.rs.xbrl.validator.ClsFormulaExecutionThread;
import com.rs.xbrl.common.gui.export.ExportExcelAsFormulasMenuItem;
import com.rs.xbrl.common.gui.export.HasExportMenu;
import com.rs.xbrl.common.gui.export.JMenuFileExport;
import com.rs.xbrl.common.gui.exportviewsettings.ExportVisualConfigurationToLinkbaseAction;
import com.rs.xbrl.common.gui.illustrated.ExportIllustratedMenuItem;
import com.rs.xbrl.validator.GenerateExcelReportAction;
import com.ihr.xbrl.mapper.source.ExcelDataSource;
import com.ihr.xbrl.mapper.source.MapeableDataSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import javax.xml.namespace.QName;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;

/**
 * The report editor's main window. On the left the documents and the concepts of the DTS with the
 * properties of the selected concept; on the right the taxonomy tabs (presentation, calculation,
 * labels, references, dimensions, tuples) above the report area.
 * <p>
 * File &gt; Open reads a taxonomy schema (.xsd) or a report (.xbrl, .xml); the files opened last
 * are kept in the properties and listed in the File menu.
 */
public class GuiApplication extends XBRLizer implements InstancePaneDataProvider, DimensionsPaneDataProvider,
		PresentationPaneDataProvider, CalculationPaneDataProvider, HasOpenDTS, HasSetDTS, HasSetInstance,
		HasUnitConverter, HasDateOptions, AboutDialog.HasAboutDialogImage, HasReportVisibleTypes,
		MenuAndGuiComponents.JoinUnitEditorAndPaneDataProviderInterfaces, HasNumericFactHelper, HasScaleFactHelper,
		HasOtherDTSOptionsGUI, DefaultUnitProviderInterface, NewFactsFormatProvider, NewFactsScaleProvider,
		HasSearch, NewInstanceFromTemplate.NewInstanceFromTemplateInterface,
		SaveInstanceAction.SaveInstanceDataProviderInterface, ValidateXBRLAction.HasValidationInterface,
		HasVariablesManager, HasRunningIcon, MapDimensionToAlgorithmActionListener.HasMapDimensionToAlgorithm, HasExportMenu, GenerateExcelReportAction.HasGenerateExcelReport,
		AutoSumAction.HasAutoSumInterface {

	private static final long serialVersionUID = -4826633400151963640L;

	private static final Logger log = Logger.getLogger(GuiApplication.class);

	/** Name of the settings file in the user's settings folder */
	public static final String PROPERTIES_FILE_NAME = "XBRLEditor.properties"; //$NON-NLS-1$

	/**
	 * Window geometry keys. initialize reads them, and exit writes them only when the frame is not
	 * maximized. Each X/Y or W/H pair is used only when both values are present and parse as
	 * numbers.
	 */
	private static final String MAINWINDOW_X_PROPERTY = "MainWindowX"; //$NON-NLS-1$
	private static final String MAINWINDOW_Y_PROPERTY = "MainWindowY"; //$NON-NLS-1$
	private static final String MAINWINDOW_W_PROPERTY = "MainWindowW"; //$NON-NLS-1$
	private static final String MAINWINDOW_H_PROPERTY = "MainWindowH"; //$NON-NLS-1$
	/**
	 * Holds the raw extended-state bit mask from getExtendedState. exit saves it every time, even
	 * when the geometry keys are left alone.
	 */
	private static final String WINDOW_STATE_PROPERTY = "MainWindowState"; //$NON-NLS-1$
	/**
	 * Holds a comma-separated list of label languages, for example "en,es". The languages dialog
	 * writes it and getLangs splits it.
	 */
	private static final String LANGS_PROPERTY = "LabelLanguages"; //$NON-NLS-1$
	/**
	 * Holds the Calendar-style month, 0 to 11, in which the fiscal year ends. A missing,
	 * unparsable or out-of-range value reads as 11.
	 */
	private static final String EOY_MONTH_PROPERTY = "EndOfYearMonth"; //$NON-NLS-1$
	/**
	 * Keys with this prefix are loader options. getDTSProperties copies them without the prefix,
	 * so "DTS.AddRef2006" reaches the loader as "AddRef2006".
	 */
	private static final String DTS_PROPERTY_PREFIX = "DTS."; //$NON-NLS-1$
	/**
	 * The key under which LastDirectoryManager remembers the folder last used in the open dialog.
	 */
	private static final String OPEN_DIRECTORY_KEY = "DTSOpenDirectory"; //$NON-NLS-1$

	/** Fired with a DTS made for loading a report (before it is read) or a taxonomy */
	public static final String DTS_CREATED = "DTSCREATED"; //$NON-NLS-1$

	/**
	 * Looked up on the context class loader by getApplicationImage. When the resource is absent no
	 * icon is set.
	 */
	private static final String applicationImageResource = "ni0043-64.png"; //$NON-NLS-1$

	/**
	 * The single settings store that every getter and setter of this window reads or writes.
	 * Changes reach disk only through saveProperties.
	 */
	private final Properties appProps = new Properties();

	/**
	 * The current DTS, or null. setDTSInternal is its only writer, and it also resets the
	 * DTS-bound helpers and fires DTS_SET.
	 */
	private DTSContainer dts = null;
	/**
	 * The current report, or null. setInstance keeps its container equal to dts by installing the
	 * report's own DTS when the two differ.
	 */
	private XBRLInstance instance = null;
	/** The file(s) opened, shown in the title */
	private URI[] openedURIs = null;

	private JMenuBar jMenuBar = null;
	private JMenu fileMenu = null;
	private JMenu helpMenu = null;
	/**
	 * Disabled between startLoading and endLoading, and also through disableOpen and enableOpen.
	 */
	private Action openAction = null;
	private Action closeAction = null;
	private Action exitAction = null;
	private Action createInstanceAction = null;
	private JMenu reportMenu = null;
	private JMenu exportMenu = null;
	private Action newFromTemplateAction = null;
	private Action saveAction = null;
	private Action saveInlineAction = null;
	private Action saveAsAction = null;
	private Action validateAction = null;
	private Action columnsContextsAction = null;
	private Action validateTaxonomyAction = null;
	private Action documentURLAction = null;
	private DTSLoadingBar loadingBar = null;
	/**
	 * The last validation result. validateXBRL's final step, showErrors and setInstance (through
	 * showErrors(null)) replace it.
	 */
	private XBRLValidationReport validationReport = null;
	/** identifier, scheme and date of the last new report, for the file-name pattern */
	private final Properties variables = new Properties();

	/**
	 * The panes are created lazily by their getters. The visibility tests compare the selected tab
	 * with these fields by identity.
	 */
	private DTSPane dtsPane = null;
	private MainPaneList mainPaneList = null;
	private ConceptDataPanel conceptDataPanel = null;
	private JTabbedPane taxonomyTabs = null;
	private PresentationPane presentationPane = null;
	private CalculationPane calculationPane = null;
	private LabelsPane labelsPane = null;
	private ReferencesPane referencesPane = null;
	private DimensionsPane dimensionsPane = null;
	private TuplePane tuplePane = null;
	private SearchMenu searchMenu = null;
	private SearchResultsTable searchResultsTable = null;
	private InstanceDocumentPane instanceDocumentPane = null;
	private ReportVisibleTypes reportVisibleTypes = null;

	private ColorProviderImplSerializable permanentColorProvider = null;
	private UnitConverter unitConverter = null;
	private DlgEditCompany dlgEditCompany = null;
	/**
	 * Bound to one DTS. setDTSInternal drops it and getTypedDimensionsController rebuilds it on
	 * demand.
	 */
	private TypedDimensionsDomainController typedDimensionsController = null;

	/**
	 * True while openDTS or openInstance is running. openURIs ignores new requests while it is
	 * set, so a second open from the menu or the recent files cannot overlap.
	 */
	private boolean loading = false;

	/**
	 * Starts the editor; files named on the command line are opened.
	 */
	public static void main(final String[] args) {
		// Window creation and the first open both run on the event dispatch thread, where Swing
		// components must be built.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				RSStaticGUITools.configureUI();
				GuiApplication app = new GuiApplication();
				app.setVisible(true);
				if (args != null && args.length > 0) {
					List<URI> uris = new ArrayList<URI>();
					for (String a : args) {
						// An argument naming an existing file becomes its file URI. Anything else
						// is parsed as a URI as it stands, for example an http location of a
						// schema.
						File f = new File(a);
						uris.add(f.exists() ? f.toURI() : URI.create(a));
					}
					// All arguments go into one call. One report file opens as a report, while
					// several files or a schema open together as a single DTS.
					app.openURIs(uris.toArray(new URI[0]), null);
				}
			}
		});
	}

	public GuiApplication() {
		super();
		// The application is registered before anything else so that components created below can
		// reach it through AppContext.
		AppContext.setApplication(this);
		// Settings must be read before initialize and the provider registrations, because window
		// geometry, languages and every option getter read appProps.
		readProperties();
		// Member choices of the dimensional views once kept in the properties go to the views' store.
		CommonDimViewPanel.migratePropertiesToDatabase(this);
		// This window answers the language lookups, from LANGS_PROPERTY, and the labels provider
		// is registered before any pane that shows labels is built.
		LangsProviderInstance.setLangsProviderInstance(this);
		LabelsProviderInstance.setLabelsProvider(getLabelsProvider());
		initialize();
	}

	/**
	 * The application-wide choice of calculating totals automatically (Report &gt; Auto totals,
	 * AutoSumAction), also the default of the typed dimensions' algorithms; false when the running
	 * application does not say.
	 */
	public static boolean getAutoTotals() {
		return AutoSumAction.checkAppAutoSum();
	}

	// ---------------------------------------------------------------- properties

	private void readProperties() {
		// When the settings file does not exist, appProps stays empty and every getter falls back
		// to its default.
		File f = new File(RSStaticAndUser.getUserPropertiesFileName(PROPERTIES_FILE_NAME));
		if (!f.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(f)) {
			appProps.load(in);
		} catch (IOException e) {
			log.error("Reading " + f, e); //$NON-NLS-1$
			// The dialog has no parent because this runs in the constructor before the window is
			// laid out. The failure is reported, not thrown, so the editor still starts with
			// defaults.
			JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
					Messages.getString("GuiApplication.errorReadingProperties"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	@Override
	public Properties getProperties() {
		return appProps;
	}

	@Override
	public void saveProperties() {
		// The settings folder is created first so that FileOutputStream can create the file. Write
		// errors are logged and shown but never thrown to the caller.
		RSStaticAndUser.createRSPropertiesDir();
		String name = RSStaticAndUser.getUserPropertiesFileName(PROPERTIES_FILE_NAME);
		try (OutputStream out = new FileOutputStream(name)) {
			// Stores every key in appProps, including the "DTS." options and any key set by other
			// code through getProperties.
			appProps.store(out, ""); //$NON-NLS-1$
		} catch (IOException e) {
			log.error("Saving " + name, e); //$NON-NLS-1$
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage() + "\n" + name, //$NON-NLS-1$
					Messages.getString("GuiApplication.errorSavingProperties"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	// ---------------------------------------------------------------- window

	private void initialize() {
		// The window defaults to the origin and 1100 by 750. A saved value that does not parse is
		// logged at debug level and the default is kept.
		Point p = new Point(0, 0);
		String propX = appProps.getProperty(MAINWINDOW_X_PROPERTY);
		String propY = appProps.getProperty(MAINWINDOW_Y_PROPERTY);
		if (propX != null && propY != null) {
			try {
				p.setLocation(Double.parseDouble(propX), Double.parseDouble(propY));
			} catch (NumberFormatException e) {
				log.debug(e);
			}
		}
		Dimension d = new Dimension(1100, 750);
		String propW = appProps.getProperty(MAINWINDOW_W_PROPERTY);
		String propH = appProps.getProperty(MAINWINDOW_H_PROPERTY);
		if (propW != null && propH != null) {
			try {
				d.setSize(Double.parseDouble(propW), Double.parseDouble(propH));
			} catch (NumberFormatException e) {
				log.debug(e);
			}
		}
		setLocation(MainWindowTools.checkVisible(p));
		setSize(d);
		// The saved mask is applied as it is, so a value of 6 (MAXIMIZED_BOTH) reopens the window
		// maximized.
		String winState = appProps.getProperty(WINDOW_STATE_PROPERTY);
		if (winState != null) {
			try {
				setExtendedState(Integer.parseInt(winState));
			} catch (NumberFormatException e) {
				log.debug(e);
			}
		}
		Image img = getApplicationImage();
		if (img != null) {
			setIconImage(img);
		}
		// The close box does nothing on its own, so that closing goes through exit(), which
		// commits edits and saves the settings before the JVM stops.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// getJMenuBar is the lazy getter overridden below, so the bar and its actions exist before
		// the content pane is built.
		setJMenuBar(getJMenuBar());
		setContentPane(getJContentPane());
		updateTitle();
	}

	private JPanel getJContentPane() {
		// Three splits make the layout. The left side puts the concept, document and search tabs
		// over the concept panel, and the right side puts the taxonomy tabs over the report area.
		// Resize weights 0.6, 0.4 and 0.25 give the top, top and left parts that share of any
		// extra space.
		JPanel content = new JPanel(new BorderLayout());

		JTabbedPane dtsTabs = new JTabbedPane();
		dtsTabs.addTab(Messages.getString("GuiApplication.tabConcepts"), getMainPaneList()); //$NON-NLS-1$
		dtsTabs.addTab(Messages.getString("GuiApplication.tabDocuments"), getDTSPane()); //$NON-NLS-1$
		dtsTabs.addTab(Messages.getString("GuiApplication.tabSearch"), getSearchResultsTable()); //$NON-NLS-1$

		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dtsTabs, getConceptsPanel());
		left.setResizeWeight(0.6);
		left.setOneTouchExpandable(true);

		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getTaxonomyTabs(), getInstanceDocumentPane());
		right.setResizeWeight(0.4);
		right.setOneTouchExpandable(true);

		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		main.setResizeWeight(0.25);
		main.setOneTouchExpandable(true);
		content.add(main, BorderLayout.CENTER);
		content.add(new StatusBar(this), BorderLayout.SOUTH);
		return content;
	}

	private JTabbedPane getTaxonomyTabs() {
		// The field is assigned before the addTab calls because addTab adds to taxonomyTabs
		// directly.
		if (taxonomyTabs == null) {
			taxonomyTabs = new JTabbedPane();
			addTab(Messages.getString("GuiApplication.tabPresentation"), getPresentationPane()); //$NON-NLS-1$
			addTab(Messages.getString("GuiApplication.tabCalculation"), getCalculationPane()); //$NON-NLS-1$
			addTab(Messages.getString("GuiApplication.tabLabels"), (Component) getLabelPane()); //$NON-NLS-1$
			addTab(Messages.getString("GuiApplication.tabReferences"), getReferencesPane()); //$NON-NLS-1$
			addTab(Messages.getString("GuiApplication.tabDimensions"), getDimensionsPane()); //$NON-NLS-1$
			addTab(Messages.getString("GuiApplication.tabTuples"), getTuplePane()); //$NON-NLS-1$
			// A concept tab brought into view shows the concept selected in the list meanwhile.
			taxonomyTabs.addChangeListener(e -> {
				// Only the labels, references, dimensions and tuples tabs are refreshed when
				// selected. Presentation and calculation are refreshed only through refreshPanes.
				Component c = taxonomyTabs.getSelectedComponent();
				if (c == labelsPane || c == referencesPane || c == dimensionsPane || c == tuplePane) {
					((TabbedPane) c).refresh();
				}
			});
		}
		return taxonomyTabs;
	}

	private void addTab(String title, Component pane) {
		// A tab gets an icon only when its pane is a TabbedPane. Other components are added
		// without one.
		javax.swing.Icon icon = pane instanceof TabbedPane ? ((TabbedPane) pane).getIcon() : null;
		taxonomyTabs.addTab(title, icon, pane);
	}

	@Override
	public JMenuBar getJMenuBar() {
		// Built once. The bar holds, in order, File, Report, Taxonomy, the report view types,
		// Mapper, Tools, Help, the wiki button, and the search menu followed by its input
		// components.
		if (jMenuBar == null) {
			jMenuBar = new JMenuBar();
			jMenuBar.add(getFileMenu());
			jMenuBar.add(getReportMenu());
			jMenuBar.add(getTaxonomyMenu());
			jMenuBar.add(getReportVisibleTypes().getReportVisibleTypesMenu());
			jMenuBar.add(getMapperMenu());
			jMenuBar.add(new ToolsMenu(this));
			jMenuBar.add(getHelpMenu());
			// Capped at its icon's width, the wiki item sits in the bar as a button.
			jMenuBar.add(new JWikiMenu(new JWikiDelegate.JWikiData("Main_Page", (HasFrame) this))); //$NON-NLS-1$
			jMenuBar.add(getSearchMenu());
			jMenuBar.add(getSearchMenu().getSearchMenuComponents());
		}
		return jMenuBar;
	}

	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu(Messages.getString("GuiApplication.fileMenu.text")); //$NON-NLS-1$
			fileMenu.setMnemonic(KeyEvent.VK_F);
			// fileMenu is assigned before this call, so the getFileMenu call inside
			// rebuildFileMenu returns it and does not recurse.
			rebuildFileMenu();
		}
		return fileMenu;
	}

	/**
	 * Open, Close, the recent files, Exit.
	 */
	private void rebuildFileMenu() {
		JMenu m = getFileMenu();
		// The menu is emptied and refilled on each rebuild. Items are made from the shared Action
		// objects, so their enabled state still follows those actions.
		m.removeAll();
		m.add(new JMenuItem(getOpenAction()));
		m.add(new JMenuItem(getCreateInstanceAction()));
		m.add(new JMenuItem(getNewFromTemplateAction()));
		m.add(new JMenuItem(getSaveAction()));
		m.add(new JMenuItem(getSaveAsAction()));
		m.add(new JMenuItem(getSaveInlineAction()));
		m.add(new JMenuItem(getDocumentURLAction()));
		m.add(getExportMenu());
		m.add(new JMenuItem(getCloseAction()));
		// Recent files are numbered from 1. Only the first nine get a mnemonic: digit key codes
		// are consecutive, so for i = 3, VK_0 + 3 is VK_3, and entry 10 has none.
		List<MostRecentFileMenuEntry> mru = getMRUEntries();
		if (!mru.isEmpty()) {
			m.addSeparator();
			int i = 1;
			for (final MostRecentFileMenuEntry ent : mru) {
				JMenuItem item = new JMenuItem(i + " " + ent.getMruTextFromPath()); //$NON-NLS-1$
				if (i < 10) {
					item.setMnemonic(KeyEvent.VK_0 + i);
				}
				item.setToolTipText(ent.getMruToolTipFromPath());
				item.addActionListener(e -> openMRU(ent));
				m.add(item);
				i++;
			}
		}
		m.addSeparator();
		m.add(new JMenuItem(getExitAction()));
	}

	@Override
	protected void mruChanged() {
		rebuildFileMenu();
	}

	/**
	 * File &gt; Export: the report's views to Excel (also with formulas), HTML and inline XBRL,
	 * the illustrated taxonomy, the view settings as a linkbase and the last validation report.
	 */
	private JMenu getExportMenu() {
		// Built once. JMenuFileExport receives this window as its HasExportMenu, and the extra
		// items are appended after its own entries.
		if (exportMenu == null) {
			exportMenu = new JMenuFileExport(this);
			exportMenu.add(new ExportExcelAsFormulasMenuItem(this));
			exportMenu.addSeparator();
			JMenuItem illustrated = new JMenuItem(Messages.getString("GuiApplication.exportIllustratedMenuItem.text")); //$NON-NLS-1$
			illustrated.addActionListener(new ExportIllustratedMenuItem(this));
			exportMenu.add(illustrated);
			exportMenu.add(new JMenuItem(new ExportVisualConfigurationToLinkbaseAction(this)));
			exportMenu.add(new JMenuItem(new GenerateExcelReportAction(this)));
		}
		return exportMenu;
	}

	/**
	 * The Excel data source whose map file the exported workbook's mapping template refers to.
	 */
	@Override
	public MapeableDataSource getHasAddMapDataSource(URI sourceURI) {
		return new ExcelDataSource(sourceURI);
	}

	/**
	 * A validation report is exported with the details of each entry.
	 */
	@Override
	public boolean getExportValidationReportMode() {
		return true;
	}

	@Override
	public String[] getExportValidationReportAdditionalInformation() {
		// With no report, or a report without a document URI, the result is an empty array.
		// Otherwise it is a single element holding that URI.
		return instance == null || instance.getDocumentURI() == null ? new String[0]
				: new String[] { instance.getDocumentURI().toString() };
	}

	/**
	 * The mapper window: mapping files, loaders and their events.
	 */
	private JMenu getMapperMenu() {
		// Built anew on each call, and getJMenuBar calls it once. Every click opens a separate
		// MapperEditor window.
		JMenu m = new JMenu(Messages.getString("GuiApplication.mapperMenu.text")); //$NON-NLS-1$
		JMenuItem item = new JMenuItem(Messages.getString("GuiApplication.mapperEditorMenuItem.text")); //$NON-NLS-1$
		item.addActionListener(e -> new com.rs.xbrl.mapper.gui.MapperEditor().setVisible(true));
		m.add(item);
		return m;
	}

	/**
	 * The labels shown: label role and label links, languages, order of the label links.
	 */
	private JMenu getTaxonomyMenu() {
		JMenu m = new JMenu(Messages.getString("GuiApplication.taxonomyMenu.text")); //$NON-NLS-1$
		JMenuItem role = new JMenuItem(Messages.getString("GuiApplication.labelRoleMenuItem.text")); //$NON-NLS-1$
		role.addActionListener(e -> {
			// Labels are rebuilt only when the dialog ends with OK. Cancelling leaves the provider
			// as it was.
			if (getLabelsProvider().showConfigureDialog() == DlgLabels.OK) {
				labelsChanged();
			}
		});
		m.add(role);
		JMenuItem langs = new JMenuItem(Messages.getString("GuiApplication.labelLanguagesMenuItem.text")); //$NON-NLS-1$
		langs.addActionListener(e -> {
			DlgLanguages dlg = new DlgLanguages(this);
			dlg.setSelectedLanguages(getLangs());
			dlg.setVisible(true);
			if (dlg.getStatus() == DlgLanguages.OK) {
				// Saved at once. For example the choices en and es are stored as "en,es", which
				// getLangs reads back on the next lookup.
				appProps.setProperty(LANGS_PROPERTY, String.join(",", dlg.getSelectedLocales())); //$NON-NLS-1$
				saveProperties();
				labelsChanged();
			}
		});
		m.add(langs);
		JMenuItem order = new JMenuItem(Messages.getString("GuiApplication.labelLinksOrderMenuItem.text")); //$NON-NLS-1$
		order.addActionListener(e -> {
			LabelsProviderImpl lp = getLabelsProvider();
			lp.getLabelRoles(); // indexes the labels of the DTS
			OrderLabelRolesDialog dlg = new OrderLabelRolesDialog(this, this);
			// When no order has been chosen yet (null or empty), the dialog starts from every
			// extended link that has labels, as indexed by the getLabelRoles call above.
			dlg.setRoles(lp.selectedExLinksForLabels != null && lp.selectedExLinksForLabels.length > 0
					? lp.selectedExLinksForLabels : lp.hsExtendedLinksWithLabels.toArray(new XBRLRoleType[0]));
			dlg.setLocation(ExceptionDialog.relativePosition(this));
			dlg.setVisible(true);
			if (dlg.getStatus() == OrderLabelRolesDialog.OK) {
				// The new order is kept only in the labels provider's field; nothing here writes
				// it to appProps.
				lp.selectedExLinksForLabels = dlg.getRoles();
				labelsChanged();
			}
		});
		m.add(order);
		// Each time the menu opens, the role and order items are enabled only while a DTS is
		// loaded. The languages item is always enabled.
		m.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				role.setEnabled(dts != null);
				order.setEnabled(dts != null);
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});
		return m;
	}

	/**
	 * Labels are chosen anew: the list, the taxonomy tabs and the report show them.
	 */
	private void labelsChanged() {
		// The provider is reset first so the refilled list uses the new labels. The selection is
		// read before fillConceptList clears the list and is then selected again.
		getLabelsProvider().reset();
		XMLElementDefinition sel = getMainPaneList().getSelectedElement();
		fillConceptList(dts);
		getMainPaneList().selectElement(sel, false);
		refreshPanes();
		getConceptsPanel().setItem(sel);
		getInstanceDocumentPane().repaint();
	}

	private SearchMenu getSearchMenu() {
		if (searchMenu == null) {
			searchMenu = new SearchMenu(this, this);
			// Registered once, when the search menu is first created. From then on each DTS change
			// updates it.
			addPropertyChangeListener(DTS_SET, e -> {
				searchMenu.update();
				// the results are emptied for the new DTS, and so is the text they were found for
				searchMenu.getSearchMenuComponents().reset();
			});
		}
		return searchMenu;
	}

	private SearchResultsTable getSearchResultsTable() {
		if (searchResultsTable == null) {
			searchResultsTable = new SearchResultsTable(this);
		}
		return searchResultsTable;
	}

	@Override
	public boolean maySearch() {
		return dts != null;
	}

	@Override
	public void initSearch() {
		getSearchResultsTable().updateSearchResults(null);
	}

	/**
	 * Lists the concepts (by label or name), the resources (by text) and the facts of the report
	 * (by concept label or value) that contain the text, ignoring case, in the search tab. The
	 * flags choose what is searched, as the search menu's check items say.
	 */
	@Override
	public void doSearchInmediately(String text, boolean onConcepts, boolean onResources, boolean onInstance,
			Runnable callback) {
		// The query is trimmed and lower-cased with Locale.ROOT, so "  Assets " matches the label
		// "Total Assets". An empty query or no DTS still posts an empty list, which clears the
		// table.
		List<HasIndex> found = new ArrayList<HasIndex>();
		String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT); //$NON-NLS-1$
		if (!t.isEmpty() && dts != null) {
			if (onConcepts) {
				for (Iterator<XMLElementDefinition> it = dts.getConcepts(); it.hasNext();) {
					XMLElementDefinition el = it.next();
					String label = getLabelsProvider().getLabel(el);
					// A concept matches on its label or on the local part of its QName. Each
					// concept is added at most once even when both match.
					if (contains(label, t) || contains(el.getQName().getLocalPart(), t)) {
						found.add(new ListConcept(el, label, this));
					}
				}
			}
			if (onResources) {
				for (Iterator<XBRLResource> it = dts.getResources(); it.hasNext();) {
					XBRLResource res = it.next();
					String label = getLabelsProvider().getLabel(res);
					if (contains(label, t)) {
						found.add(new ListResource(res, label));
					}
				}
			}
			// Report facts are searched only when a report is open, and the search starts from the
			// root facts list.
			if (onInstance && instance != null) {
				searchFacts(instance.getInstanceRootNode(), t, found);
			}
		}
		getSearchResultsTable().updateSearchResults(found);
		// The search tab is brought forward only for a non-empty query. The callback runs in every
		// case, including when the query is empty.
		if (!t.isEmpty()) {
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, getSearchResultsTable());
			if (tabs != null) {
				tabs.setSelectedComponent(getSearchResultsTable());
			}
		}
		if (callback != null) {
			callback.run();
		}
	}

	private void searchFacts(XBRLFactsList facts, String t, List<HasIndex> found) {
		// Recurses into tuples. A tuple is tested on its label and then descended into, so both
		// the tuple and its children can appear in the results.
		for (XBRLFact f : facts) {
			if (contains(getLabelsProvider().getLabel(f.getElementDefinition()), t)
					|| (f instanceof XBRLFactItem && contains(f.getStringValue(), t))) {
				found.add(new ListFact(f));
			}
			if (f instanceof XBRLFactsList) {
				searchFacts((XBRLFactsList) f, t, found);
			}
		}
	}

	private static boolean contains(String s, String lowerCaseText) {
		// A null label or value never matches. Each candidate is lower-cased with the same
		// Locale.ROOT as the query, so the comparison ignores case.
		return s != null && s.toLowerCase(Locale.ROOT).contains(lowerCaseText);
	}

	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu(Messages.getString("GuiApplication.helpMenu.text")); //$NON-NLS-1$
			helpMenu.setMnemonic(KeyEvent.VK_H);
			helpMenu.add(new JMenuItem(new LicenseAction(this, new LicenseErrorDialog.LicenseCheck() {
				@Override
				public boolean verify() throws LicenseVerificationException {
					// The licence server names the licensee; without a licence it refuses.
					String name = Platform.getVerifier().getFeature("Name"); //$NON-NLS-1$
					// The check passes exactly when the verifier returns a non-null "Name"
					// feature. Any exception from getFeature propagates out of verify.
					return name != null;
				}
			})));
			helpMenu.addSeparator();
			JMenuItem about = new JMenuItem(Messages.getString("GuiApplication.aboutMenuItem.text")); //$NON-NLS-1$
			about.addActionListener(e -> new AboutDialog(this, Messages.getString("GuiApplication.appName"), //$NON-NLS-1$
					Messages.getString("GuiApplication.version")).setVisible(true)); //$NON-NLS-1$
			helpMenu.add(about);
		}
		return helpMenu;
	}

	private Action getOpenAction() {
		if (openAction == null) {
			// Built once. The accelerator uses the platform's menu shortcut mask, which gives
			// Ctrl+O or Cmd+O.
			openAction = new AbstractAction(Messages.getString("GuiApplication.openAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					openFileDialog();
				}
			};
			openAction.putValue(Action.SHORT_DESCRIPTION, Messages.getString("GuiApplication.openAction.toolTipText")); //$NON-NLS-1$
			openAction.putValue(Action.ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}
		return openAction;
	}

	private Action getCloseAction() {
		if (closeAction == null) {
			closeAction = new AbstractAction(Messages.getString("GuiApplication.closeAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Close discards a pending cell edit (true means cancel) and then drops the
					// report and the DTS. setDTSInternal enables this action only while a DTS is
					// open.
					cancelOrStopEdition(true);
					clearDTS();
				}
			};
			closeAction.setEnabled(false);
		}
		return closeAction;
	}

	private Action getExitAction() {
		if (exitAction == null) {
			exitAction = new AbstractAction(Messages.getString("GuiApplication.exitAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					exit();
				}
			};
		}
		return exitAction;
	}

	/**
	 * Remembers the window's place and size and ends the program.
	 */
	private void exit() {
		// A pending edit is committed if the view accepts it, and cancelled otherwise, before the
		// settings are written.
		cancelOrStopEdition(false);
		int state = getExtendedState();
		appProps.setProperty(WINDOW_STATE_PROPERTY, Integer.toString(state));
		// MAXIMIZED_BOTH is the horizontal bit (2) plus the vertical bit (4). With state 6, or
		// with either bit alone, the last normal bounds are kept. With state 0 the current
		// location and size are saved.
		if ((state & JFrame.MAXIMIZED_BOTH) == 0) {
			appProps.setProperty(MAINWINDOW_X_PROPERTY, Double.toString(getLocation().getX()));
			appProps.setProperty(MAINWINDOW_Y_PROPERTY, Double.toString(getLocation().getY()));
			appProps.setProperty(MAINWINDOW_W_PROPERTY, Double.toString(getSize().getWidth()));
			appProps.setProperty(MAINWINDOW_H_PROPERTY, Double.toString(getSize().getHeight()));
		}
		// The search options are saved before saveProperties writes the settings file.
		getSearchMenu().saveSearchOptions();
		saveProperties();
		dispose();
		// Ends the JVM, including daemon validation threads and any SwingWorker still running.
		System.exit(0);
	}

	/**
	 * The title names the application and the file(s) opened.
	 */
	public void updateTitle() {
		// The report's own URI takes precedence over openedURIs. Several taxonomy files are joined
		// with "; ", as in "App - /t/a.xsd; /t/b.xsd".
		StringBuilder sb = new StringBuilder(Messages.getString("GuiApplication.appName")); //$NON-NLS-1$
		URI[] uris = openedURIs;
		if (instance != null && instance.getDocumentURI() != null) {
			uris = new URI[] { instance.getDocumentURI() };
		}
		if (uris != null && uris.length > 0) {
			sb.append(" - "); //$NON-NLS-1$
			for (int i = 0; i < uris.length; i++) {
				if (i > 0) {
					sb.append("; "); //$NON-NLS-1$
				}
				sb.append(URITools.URItoFileString(uris[i].toString()));
			}
		}
		setTitle(sb.toString());
	}

	@Override
	public Image getApplicationImage() {
		// The image is looked up on the context class loader. When the resource is not found the
		// result is null and initialize skips setIconImage.
		URL url = Thread.currentThread().getContextClassLoader().getResource(applicationImageResource);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}

	// ---------------------------------------------------------------- opening files

	/**
	 * Asks for a taxonomy schema or a report and opens it.
	 */
	private void openFileDialog() {
		// A pending edit is committed, or cancelled if refused, before a new file can replace the
		// report.
		cancelOrStopEdition(false);
		FileDialog dlg = new FileDialog(this, Messages.getString("GuiApplication.openDialog.title"), FileDialog.LOAD); //$NON-NLS-1$
		// Starts in the last folder used, or in the documents folder, but only while that path is
		// still a directory.
		String dir = LastDirectoryManager.INSTANCE.getLastDirectory(OPEN_DIRECTORY_KEY,
				RSStaticAndUser.getMyXBRLDocumentsFolder());
		if (dir != null && new File(dir).isDirectory()) {
			dlg.setDirectory(dir);
		}
		// The dialog lists only schemas and report files, using the extension tests below.
		dlg.setFilenameFilter((d, name) -> isTaxonomyFile(name) || isReportFile(name));
		dlg.setVisible(true);
		String file = dlg.getFile();
		String directory = dlg.getDirectory();
		// Cancelling the dialog leaves file null. Nothing opens and the remembered folder stays
		// unchanged.
		if (file == null || directory == null) {
			return;
		}
		LastDirectoryManager.INSTANCE.setLastDirectory(OPEN_DIRECTORY_KEY, directory);
		openURIs(new URI[] { new File(directory, file).toURI() }, null);
	}

	private static boolean isTaxonomyFile(String name) {
		// Case-insensitive, so "Base.XSD" counts as a schema.
		return name.toLowerCase(Locale.ROOT).endsWith(".xsd"); //$NON-NLS-1$
	}

	private static boolean isReportFile(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		// Plain ".xml" files count as reports, so a single .xml file is opened through
		// openInstance and not as a DTS.
		return n.endsWith(".xbrl") || n.endsWith(".xml") || isInlineFile(name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** An inline XBRL report: an XHTML document */
	private static boolean isInlineFile(String name) {
		// Both "r.xhtml" and "R.HTM" qualify, and isReportFile accepts them as reports.
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".xhtml") || n.endsWith(".html") || n.endsWith(".htm"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private void openMRU(MostRecentFileMenuEntry ent) {
		cancelOrStopEdition(false);
		URI[] uris = ent.getURIs();
		if (uris == null || uris.length == 0) {
			return;
		}
		for (URI u : uris) {
			// Only file URIs are checked. If any listed file is missing, the entry leaves the
			// recent list and nothing opens; http locations are not checked here.
			if ("file".equals(u.getScheme()) && !new File(u).exists()) { //$NON-NLS-1$
				JOptionPane.showMessageDialog(this,
						String.format(Messages.getString("GuiApplication.fileNotFound"), URITools.URItoFileString(u.toString())), //$NON-NLS-1$
						Messages.getString("GuiApplication.openErrorTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				removeMRU(ent);
				return;
			}
		}
		openURIs(uris, ent.getName());
	}

	/**
	 * Opens one report, or the taxonomy made of the given schemas.
	 */
	public void openURIs(URI[] uris, String name) {
		// Null or empty input does nothing. So does any call while a load is already running.
		if (uris == null || uris.length == 0 || loading) {
			return;
		}
		// A single URI with a report extension opens as a report. For an opaque URI getPath is
		// null, so the whole string is tested. Anything else, such as [a.xsd, b.xsd] or one .xsd,
		// is loaded as a DTS.
		if (uris.length == 1 && isReportFile(uris[0].getPath() == null ? uris[0].toString() : uris[0].getPath())) {
			openInstance(uris[0]);
		} else {
			MostRecentFileMenuEntry ent = new MostRecentFileMenuEntry(name, uris);
			// clearFacts is true, so the current report and DTS are dropped only after the new DTS
			// has loaded.
			openDTS(uris, null, getNextStep(NextStepOperation.OPENDTS, ent), getDTSProperties(), true);
		}
	}

	/**
	 * Loads the report and the DTS its schemaRef names, in the background; the report is shown
	 * when both are read, or the loader's error when not.
	 */
	private void openInstance(final URI uri) {
		// The step adds the report to the recent files once loading succeeds. The entry has no
		// name, so it is listed by path.
		final HasReceiveXBRLLoadingEvents next = getNextStep(NextStepOperation.OPENINSTANCE,
				new MostRecentFileMenuEntry(null, new URI[] { uri }));
		final DTSContainer container;
		try {
			// The container is built with the "DTS." options. A licence failure is reported and no
			// loading starts.
			container = DTSContainer.newEmptyContainer(getDTSProperties());
		} catch (LicenseVerificationException e) {
			showOpenError(uri, e);
			return;
		}
		// Announced before loading, so that the iXBRL view hears an inline XBRL document being read.
		if (isInlineFile(uri.getPath())) {
			getInstanceDocumentPane().getIXBRLViewPanel();
		}
		// Fired with the still-empty container before loading, unlike openDTS, which fires it
		// after the load.
		firePropertyChange(DTS_CREATED, null, container);
		// Set on the event thread before the worker starts, so openURIs refuses further opens
		// until done() calls endLoading.
		startLoading();
		new SwingWorker<XBRLInstance, Void>() {
			@Override
			protected XBRLInstance doInBackground() throws Exception {
				return XBRLInstance.load(uri, container);
			}

			@Override
			protected void done() {
				// Loading ends first, so the open action and cursor are restored on failure as
				// well as on success.
				endLoading();
				XBRLInstance inst = null;
				Throwable error = null;
				try {
					inst = get();
				} catch (ExecutionException e) {
					// The worker's exception is unwrapped, so the dialog shows the loader's own
					// message.
					error = e.getCause() == null ? e : e.getCause();
				} catch (InterruptedException e) {
					error = e;
				}
				if (error != null || inst == null) {
					showOpenError(uri, error);
					return;
				}
				// The old report and DTS are dropped, then the new DTS is installed with its URI.
				// setInstance then finds its container already current, so it does not install the
				// DTS again with null URIs, which would lose the title's file list.
				clearAll();
				setDTSInternal(inst.getContainer(), new URI[] { uri });
				setInstance(inst);
				next.loadingFinished(inst.getContainer(), null);
				// Load errors are shown after the report is already on screen and has been added
				// to the recent files.
				showLoadErrors(uri, inst.getLoadErrors());
			}
		}.execute();
	}

	@Override
	public void openDTS(final URI[] uris, String companyKey, final HasReceiveXBRLLoadingEvents loader,
			final Properties dtsProperties, final boolean clearFacts) {
		startLoading();
		new SwingWorker<DTSContainer, Void>() {
			@Override
			protected DTSContainer doInBackground() throws Exception {
				// The options are applied before load is called, so they are in place when the
				// files are read.
				DTSContainer c = DTSContainer.newEmptyContainer();
				if (dtsProperties != null) {
					c.setProperties(dtsProperties);
				}
				c.load(uris);
				return c;
			}

			@Override
			protected void done() {
				endLoading();
				DTSContainer c = null;
				Throwable error = null;
				try {
					c = get();
				} catch (ExecutionException e) {
					error = e.getCause() == null ? e : e.getCause();
				} catch (InterruptedException e) {
					error = e;
				}
				if (error != null || c == null) {
					// Only the first URI is named in the message. The loader is still told, with a
					// null container, so the caller can react to the failure.
					showOpenError(uris[0], error);
					if (loader != null) {
						loader.loadingFinished(null, error);
					}
					return;
				}
				// With clearFacts false the current report stays set while its DTS is replaced
				// below.
				if (clearFacts) {
					clearAll();
				}
				firePropertyChange(DTS_CREATED, null, c);
				setDTSInternal(c, uris);
				if (loader != null) {
					loader.loadingFinished(c, null);
				}
			}
		}.execute();
	}

	/**
	 * After a DTS or report is open: the files go to the top of the recent files.
	 */
	@Override
	public HasReceiveXBRLLoadingEvents getNextStep(final NextStepOperation operation, final MostRecentFileMenuEntry item) {
		// The operation is not looked at. The entry joins the recent files only after a successful
		// load with a non-null container and entry.
		return new HasReceiveXBRLLoadingEvents() {
			@Override
			public void loadingFinished(DTSContainer container, Throwable error) {
				if (error == null && container != null && item != null) {
					addMRU(item.getName(), item.getURIs());
				}
			}
		};
	}

	/**
	 * The loading options stored in the properties under "DTS.".
	 */
	@Override
	public Properties getDTSProperties() {
		// A new Properties object is built on each call, for example "DTS.AddRef2006=true" becomes
		// "AddRef2006=true". Other keys are skipped, and changes to the result never reach
		// appProps.
		Properties ret = new Properties();
		for (String key : appProps.stringPropertyNames()) {
			if (key.startsWith(DTS_PROPERTY_PREFIX)) {
				ret.setProperty(key.substring(DTS_PROPERTY_PREFIX.length()), appProps.getProperty(key));
			}
		}
		return ret;
	}

	@Override
	public void clearDTS() {
		clearAll();
		updateTitle();
	}

	private void clearAll() {
		// The report goes first, so its INSTANCE_SET listeners run while the old DTS is still
		// current. The DTS is cleared after that.
		setInstance(null);
		setDTSInternal(null, null);
	}

	private void showOpenError(URI uri, Throwable error) {
		log.info("Open failed: " + uri, error); //$NON-NLS-1$
		// Without an error the text is the "nothing loaded" message. An error with no message
		// shows its class name, for example "NullPointerException".
		String msg = error == null ? null : error.getLocalizedMessage();
		if (msg == null || msg.isEmpty()) {
			msg = error == null ? Messages.getString("GuiApplication.nothingLoaded") : error.getClass().getSimpleName(); //$NON-NLS-1$
		}
		JOptionPane.showMessageDialog(this,
				URITools.URItoFileString(uri.toString()) + "\n\n" + msg, //$NON-NLS-1$
				Messages.getString("GuiApplication.openErrorTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}

	/**
	 * Facts the loader had to leave out (undeclared concept, missing context or unit) or values it
	 * found invalid: the report is open, and the user is told what is missing.
	 */
	private void showLoadErrors(URI uri, List<? extends Exception> errors) {
		if (errors == null || errors.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// The header carries the total count. At most ten messages follow, and "..." is added only
		// from the eleventh error on: with exactly ten errors all ten show and nothing more.
		sb.append(String.format(Messages.getString("GuiApplication.loadErrors"), errors.size())); //$NON-NLS-1$
		int shown = 0;
		for (Exception e : errors) {
			if (shown++ == 10) {
				sb.append("\n..."); //$NON-NLS-1$
				break;
			}
			sb.append("\n").append(e.getLocalizedMessage()); //$NON-NLS-1$
		}
		JOptionPane.showMessageDialog(this, sb.toString(), URITools.URItoFileString(uri.toString()),
				JOptionPane.WARNING_MESSAGE);
	}

	private void startLoading() {
		// Every load is wrapped by this pair. It sets the flag that openURIs checks, disables Open
		// and shows the wait cursor.
		loading = true;
		getOpenAction().setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	private void endLoading() {
		loading = false;
		getOpenAction().setEnabled(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Makes the DTS the current one: the panes show it and "DTSSet" is fired.
	 */
	private void setDTSInternal(DTSContainer newDTS, URI[] uris) {
		DTSContainer old = this.dts;
		this.dts = newDTS;
		// The URIs are kept only with a DTS. Clearing the DTS also clears them, so the title falls
		// back to the application name.
		this.openedURIs = newDTS == null ? null : uris;
		// Helpers bound to the old DTS are dropped: the typed-dimension controller is rebuilt
		// lazily and the dimension element handler is re-pointed at the new DTS.
		typedDimensionsController = null;
		DimensionElementsHandler.clear();
		if (newDTS != null) {
			DimensionElementsHandler.setDTS(newDTS);
		}
		// Labels are reset before the concept list is refilled, so the list shows labels from the
		// new DTS and not cached ones.
		getLabelsProvider().reset();
		getDTSPane().setDTS(newDTS);
		fillConceptList(newDTS);
		getConceptsPanel().setItem(null);
		refreshPanes();
		getCloseAction().setEnabled(newDTS != null);
		// Creating a report needs a DTS and no open report. setInstance keeps this action's state
		// in step.
		getCreateInstanceAction().setEnabled(newDTS != null && instance == null);
		updateTitle();
		// Fired last, after every pane shows the new DTS, with both the old and new container.
		// Listeners such as the search menu and the validate-taxonomy action rely on it.
		firePropertyChange(DTS_SET, old, newDTS);
	}

	/**
	 * The concept list shows the concepts of the DTS with their labels.
	 */
	private void fillConceptList(DTSContainer d) {
		MainPaneList list = getMainPaneList();
		list.clear();
		if (d != null) {
			// Item declarations come first, then tuple declarations, between conceptStart and
			// conceptEnd.
			list.conceptStart();
			for (Iterator<XBRLItem> it = d.getItemDeclarations(); it.hasNext();) {
				list.addConcept(it.next());
			}
			for (Iterator<? extends XMLElementDefinition> it = d.getTupleDeclarations(); it.hasNext();) {
				list.addConcept(it.next());
			}
			list.conceptEnd();
		}
	}

	/**
	 * Each taxonomy tab reloads from the current DTS.
	 */
	private void refreshPanes() {
		// Every tab that is a TabbedPane reloads. A RuntimeException from one pane is logged so
		// the rest still refresh.
		for (int i = 0; i < getTaxonomyTabs().getTabCount(); i++) {
			Component c = getTaxonomyTabs().getComponentAt(i);
			if (c instanceof TabbedPane) {
				try {
					((TabbedPane) c).refresh();
				} catch (RuntimeException e) {
					log.error("Refreshing " + c.getClass().getSimpleName(), e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Makes the report the current one: the report area shows it and "InstanceSet" is fired. The
	 * last validation report, of the report before, is dropped.
	 */
	public void setInstance(XBRLInstance inst) {
		// A report whose container differs from the current DTS, such as one made from a template,
		// installs its own DTS first with null URIs, so the title then names the report's URI.
		if (inst != null && inst.getContainer() != dts) {
			// A report made from a template comes with its own DTS.
			setDTSInternal(inst.getContainer(), null);
		}
		XBRLInstance old = this.instance;
		this.instance = inst;
		// The previous validation report belongs to the old report. showErrors(null) drops it and
		// fires its event, but shows no dialog.
		showErrors(null);
		getInstanceDocumentPane().setInstance(inst);
		getCreateInstanceAction().setEnabled(dts != null && inst == null);
		updateTitle();
		// Fired last, after the report area shows the new report. Listeners such as the columns
		// and URL actions enable themselves on a non-null value.
		firePropertyChange(INSTANCE_SET, old, inst);
	}

	// ---------------------------------------------------------------- property events

	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Both overrides are public and only pass the event to the superclass, so code holding
		// this window can fire its events.
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	// ---------------------------------------------------------------- report view types

	private ReportVisibleTypes getReportVisibleTypes() {
		// Created once on first use. The menu bar and the three is-active queries below all share
		// this instance.
		if (reportVisibleTypes == null) {
			reportVisibleTypes = new ReportVisibleTypes(this);
		}
		return reportVisibleTypes;
	}

	@Override
	public boolean isTraditionalActive() {
		return getReportVisibleTypes().isTraditionalActive();
	}

	@Override
	public boolean isDimensionsActive() {
		return getReportVisibleTypes().isDimensionsActive();
	}

	@Override
	public boolean isTablesActive() {
		return getReportVisibleTypes().isTablesActive();
	}

	// ---------------------------------------------------------------- panes

	private DTSPane getDTSPane() {
		if (dtsPane == null) {
			dtsPane = new DTSPane();
		}
		return dtsPane;
	}

	private MainPaneList getMainPaneList() {
		if (mainPaneList == null) {
			mainPaneList = new MainPaneList(this, getLabelsProvider());
		}
		return mainPaneList;
	}

	@Override
	public ConceptDataPanel getConceptsPanel() {
		if (conceptDataPanel == null) {
			conceptDataPanel = new ConceptDataPanel(this);
		}
		return conceptDataPanel;
	}

	@Override
	public ConceptResourceInstanceListInterface getDTSPanel() {
		return getMainPaneList();
	}

	@Override
	public boolean isLabelsPaneVisible() {
		// Each visibility test is an identity check of the selected tab against the stored pane.
		return getTaxonomyTabs().getSelectedComponent() == labelsPane;
	}

	@Override
	public LabelsPaneInterface getLabelPane() {
		if (labelsPane == null) {
			labelsPane = new LabelsPane(this);
		}
		return labelsPane;
	}

	@Override
	public PresentationPane getPresentationPane() {
		if (presentationPane == null) {
			presentationPane = new PresentationPane(this, getLabelsProvider());
		}
		return presentationPane;
	}

	@Override
	public CalculationPane getCalculationPane() {
		if (calculationPane == null) {
			calculationPane = new CalculationPane(this, getLabelsProvider());
		}
		return calculationPane;
	}

	@Override
	public TabbedPane getSelectedPane() {
		Component c = getTaxonomyTabs().getSelectedComponent();
		// The result is null when the selected tab is not a TabbedPane.
		return c instanceof TabbedPane ? (TabbedPane) c : null;
	}

	@Override
	public void setSelectedPane(Component comp) {
		// The call is ignored for null or for a component that is not one of the taxonomy tabs.
		if (comp != null && getTaxonomyTabs().indexOfComponent(comp) >= 0) {
			getTaxonomyTabs().setSelectedComponent(comp);
		}
	}

	@Override
	public boolean isDimensionsPaneVisible() {
		return getTaxonomyTabs().getSelectedComponent() == dimensionsPane;
	}

	@Override
	public DimensionsPane getDimensionsPane() {
		if (dimensionsPane == null) {
			dimensionsPane = new DimensionsPane(this);
		}
		return dimensionsPane;
	}

	@Override
	public boolean isReferencesPaneVisible() {
		return getTaxonomyTabs().getSelectedComponent() == referencesPane;
	}

	@Override
	public ReferencesPane getReferencesPane() {
		if (referencesPane == null) {
			referencesPane = new ReferencesPane(this);
		}
		return referencesPane;
	}

	@Override
	public boolean isTuplePaneVisible() {
		return getTaxonomyTabs().getSelectedComponent() == tuplePane;
	}

	@Override
	public TuplePane getTuplePane() {
		if (tuplePane == null) {
			tuplePane = new TuplePane(this);
		}
		return tuplePane;
	}

	@Override
	public boolean isInstancePaneVisible() {
		// Uses isShowing, which is true only while the pane and all of its ancestors are visible
		// on screen.
		return getInstanceDocumentPane().isShowing();
	}

	@Override
	public InstanceDocumentPane getInstanceDocumentPane() {
		if (instanceDocumentPane == null) {
			instanceDocumentPane = new InstanceDocumentPane(this, this);
		}
		return instanceDocumentPane;
	}

	/**
	 * A role chosen in one pane: the report area follows it.
	 */
	@Override
	public void setSelectedRole(XBRLRoleType rt) {
		// The report area follows the role only while a report is open.
		if (rt != null && instance != null) {
			getInstanceDocumentPane().setSelectedRole(rt);
		}
		// "Synchronise roles": the same role in the presentation and calculation tabs
		if (rt != null && !rt.equals(XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole())
				&& Boolean.parseBoolean(appProps.getProperty(ToolsMenu.SYNC_ROLES, "false"))) { //$NON-NLS-1$
			// Only a pane showing a different role is changed, and only when the Tools option is
			// "true". The all-facts pseudo-role is never passed on.
			if (!rt.equals(getPresentationPane().getSelectedRole()))
				getPresentationPane().setSelectedRole(rt);
			if (!rt.equals(getCalculationPane().getSelectedRole()))
				getCalculationPane().setSelectedRole(rt);
		}
	}

	@Override
	public JPopupMenu getPresentationJPopupMenu(TreePath path) {
		// A new menu is built for each request, and each item captures the clicked path.
		JPopupMenu menu = new JPopupMenu();
		menu.add(Messages.getString("GuiApplication.expandAllMenuItem.text")) //$NON-NLS-1$
				.addActionListener(e -> getPresentationPane().expandAll(path));
		menu.add(Messages.getString("GuiApplication.printMenuItem.text")) //$NON-NLS-1$
				.addActionListener(e -> getPresentationPane().print());
		return menu;
	}

	@Override
	public JPopupMenu getCalculationJPopupMenu(TreePath selectedPath) {
		JPopupMenu menu = new JPopupMenu();
		menu.add(Messages.getString("GuiApplication.expandAllMenuItem.text")) //$NON-NLS-1$
				.addActionListener(e -> getCalculationPane().expandAll(selectedPath, new HashSet<TreeNode>()));
		menu.add(Messages.getString("GuiApplication.printMenuItem.text")) //$NON-NLS-1$
				.addActionListener(e -> getCalculationPane().print());
		return menu;
	}

	// ---------------------------------------------------------------- providers and settings

	@Override
	public ColorProviderImplSerializable getPermanentColorProvider() {
		if (permanentColorProvider == null) {
			permanentColorProvider = new ColorProviderImplSerializable();
		}
		return permanentColorProvider;
	}

	@Override
	public Properties getProcessorProperties() {
		// The same copy of the "DTS." options that the loader gets, rebuilt on every call.
		return getDTSProperties();
	}

	@Override
	public boolean isUseGenericLabelsForRoles() {
		// The option flags are parsed with Boolean.parseBoolean, so any stored value other than
		// "true", in any case, reads as false. A missing key uses the default shown.
		return Boolean.parseBoolean(appProps.getProperty("UseGenericLabelsForRoles", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isUseColorizedTaxonomies() {
		return Boolean.parseBoolean(appProps.getProperty("UseColorizedTaxonomies", "false")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isShowDefaultValues() {
		return Boolean.parseBoolean(appProps.getProperty("ShowDefaultValues", "false")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isNegatedLabelsHonored() {
		return Boolean.parseBoolean(appProps.getProperty("NegatedLabelsHonored", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean datesHaveTimeZone() {
		return Boolean.parseBoolean(appProps.getProperty("DatesHaveTimeZone", "false")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public int getDefaultCellWidth() {
		// Falls back to 200 when the key is missing or holds a non-integer.
		try {
			return Integer.parseInt(appProps.getProperty("DefaultCellWidth", "200")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 200;
		}
	}

	/**
	 * New report for the current DTS: a context for each period of the company the user gives.
	 */
	@Override
	public Action getCreateInstanceAction() {
		if (createInstanceAction == null) {
			createInstanceAction = new AbstractAction(Messages.getString("GuiApplication.createInstanceAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The state is checked again when the action runs, so a click with no DTS or
					// with an open report does nothing.
					if (dts != null && instance == null) {
						DlgRequestCompanies dlg = new DlgRequestCompanies(GuiApplication.this, getSchemesProvider(),
								GuiApplication.this);
						dlg.setDts(dts);
						dlg.setVisible(true);
						if (dlg.getStatus() != DlgRequestCompaniesInterface.OK) {
							return;
						}
						XBRLInstance inst = new XBRLInstance(dts);
						// One entity is built from the scheme and identifier the user gives, and
						// one context is added for each period. A context that fails is logged and
						// skipped, but the report is still created.
						XBRLEntity entity = new XBRLEntity(dts, dlg.getScheme(), dlg.getIdentifier(), null);
						for (XBRLPeriod period : dlg.getPeriods()) {
							try {
								inst.getInstanceRootNode().addContext(new XBRLContext(dts, entity, period, null));
							} catch (XBRLInconsistentDTSException ex) {
								log.error("New report context", ex); //$NON-NLS-1$
							}
						}
						// Only root URIs that end in .xsd become schemaRefs of the new report.
						URI[] roots = dts.getRootURIs();
						if (roots != null) {
							for (URI root : roots) {
								if (isTaxonomyFile(root.toString())) {
									inst.getInstanceRootNode().addSchemaRef(root);
								}
							}
						}
						setInstance(inst);
					}
				}
			};
			// Disabled until setDTSInternal or setInstance finds a DTS and no report.
			createInstanceAction.setEnabled(false);
		}
		return createInstanceAction;
	}

	// ---------------------------------------------------------------- languages and year

	@Override
	public Iterator<String> getLangs() {
		List<String> ret = new ArrayList<String>();
		// Empty entries are dropped and the rest trimmed, so "en, es,,fr" gives en, es, fr. An
		// unset or empty list gives the JVM's default language, so the iterator is never empty.
		String s = appProps.getProperty(LANGS_PROPERTY);
		if (s != null) {
			for (String l : s.split(",")) { //$NON-NLS-1$
				if (!l.trim().isEmpty()) {
					ret.add(l.trim());
				}
			}
		}
		if (ret.isEmpty()) {
			ret.add(Locale.getDefault().getLanguage());
		}
		return ret.iterator();
	}

	@Override
	public int getBoyMonth() {
		// The year starts the month after it ends. December (11) gives 0, January; June (5) gives
		// 6, July.
		return (getEoyMonth() + 1) % 12;
	}

	/**
	 * Month (0-11, as Calendar's) the fiscal year ends; December until changed.
	 */
	public int getEoyMonth() {
		try {
			int m = Integer.parseInt(appProps.getProperty(EOY_MONTH_PROPERTY, "11")); //$NON-NLS-1$
			// Anything outside 0 to 11 reads as December.
			return m >= 0 && m <= 11 ? m : 11;
		} catch (NumberFormatException e) {
			return 11;
		}
	}

	@Override
	public void setEoyMonth(int month) {
		// Stored as given and saved at once. On reading, getEoyMonth turns any value outside 0 to
		// 11 into 11.
		appProps.setProperty(EOY_MONTH_PROPERTY, Integer.toString(month));
		saveProperties();
	}

	// ---------------------------------------------------------------- DTS and report

	@Override
	public DTSContainer getDTS() {
		return dts;
	}

	@Override
	public XBRLInstance getXBRLInstance() {
		return instance;
	}

	@Override
	public XDTInfosetConsumer getXDTInfoset() throws LicenseVerificationException {
		XDTProcessor proc = getXDTProc();
		// Null when no DTS is loaded. A licence exception from the processor lookup propagates to
		// the caller.
		return proc == null ? null : proc.getInfoset();
	}

	@Override
	public XDTProcessor getXDTProc() throws LicenseVerificationException {
		// The dimensions processor is fetched from the DTS by the name "XBRLDimensions" and cast.
		return dts == null ? null : (XDTProcessor) dts.getProcessor("XBRLDimensions"); //$NON-NLS-1$
	}

	@Override
	public TypedDimensionsDomainController getTypedDimensionsController() {
		// Null while no DTS is loaded. Otherwise it is built once per DTS, until setDTSInternal
		// clears it.
		if (typedDimensionsController == null && dts != null) {
			typedDimensionsController = new TypedDimensionsDomainController(dts);
		}
		return typedDimensionsController;
	}

	@Override
	public EditorSource getEditorSource() {
		return getInstanceDocumentPane().getEditorSource();
	}

	@Override
	public XBRLLargeTextField getLargeTextField() {
		return getInstanceDocumentPane().getLargeTextField();
	}

	@Override
	public XBRLFactDimensionalSpaceViewerInterface getXBRLFactDimensionalSpaceEditor() {
		return getInstanceDocumentPane().getXBRLFactDimensionalSpaceEditor();
	}

	@Override
	public JTextPane getHistoryTextPane() {
		return getInstanceDocumentPane().getHistoryTextPane();
	}

	/**
	 * Reports are files: there is no document store.
	 */
	@Override
	public DatabaseDocumentExplorer getDatabaseDocumentExplorer(Runnable resetChangeHandler) {
		return null;
	}

	@Override
	public void cancelOrStopEdition(boolean cancelEdition) {
		// With true the edit is discarded. With false it is committed, and discarded only when
		// stopEditing returns false, so no edit stays open after this call.
		SupportsXBRLReportEdition view = getInstanceDocumentPane().getViewModePanel();
		if (view != null && view.isEditing()) {
			if (cancelEdition) {
				view.cancelEditing();
			} else if (!view.stopEditing()) {
				view.cancelEditing();
			}
		}
	}

	@Override
	public DefaultUnitEditorInterface getUnitEditor() {
		// This window also serves as the default unit editor, through the unit methods below.
		return this;
	}

	@Override
	public UnitConverter getUnitConverter() {
		if (unitConverter == null) {
			// Created once and kept for the life of the window.
			unitConverter = new UnitConverter(this);
		}
		return unitConverter;
	}

	@Override
	public DlgEditCompany getDlgEditCompany() {
		if (dlgEditCompany == null) {
			dlgEditCompany = new DlgEditCompany(this, getSchemesProvider());
		}
		return dlgEditCompany;
	}

	// ---------------------------------------------------------------- report: template, save, validate

	private JMenu getReportMenu() {
		if (reportMenu == null) {
			reportMenu = new JMenu(Messages.getString("GuiApplication.reportMenu.text")); //$NON-NLS-1$
			reportMenu.setMnemonic(KeyEvent.VK_R);
			reportMenu.add(new JMenuItem(getValidateAction()));
			reportMenu.add(new JMenuItem(getColumnsContextsAction()));
			reportMenu.addSeparator();
			reportMenu.add(new JMenuItem(getValidateTaxonomyAction()));
			JMenuItem parameters = new JMenuItem(Messages.getString("GuiApplication.formulaParametersMenuItem.text")); //$NON-NLS-1$
			parameters.addActionListener(e -> configureFormulaParameters());
			reportMenu.add(parameters);
			reportMenu.add(new MapDimensionToAlgorithmsMenuItem(this));
			JMenuItem yearEnd = new JMenuItem(Messages.getString("GuiApplication.yearEndMenuItem.text")); //$NON-NLS-1$
			yearEnd.addActionListener(e -> {
				DlgPeriodEndDate dlg = new DlgPeriodEndDate(this);
				dlg.setEoyMonth(getEoyMonth());
				dlg.setVisible(true);
				if (dlg.getStatus() == DlgPeriodEndDate.OK) {
					setEoyMonth(dlg.getEoyMonth());
				}
			});
			reportMenu.add(yearEnd);
			javax.swing.JCheckBoxMenuItem autoSum = new javax.swing.JCheckBoxMenuItem(new AutoSumAction(this));
			// The check box starts from the application-wide auto-sum setting, the same value
			// getAutoTotals reports.
			autoSum.setSelected(AutoSumAction.checkAppAutoSum());
			reportMenu.add(autoSum);
		}
		return reportMenu;
	}

	/**
	 * Sets each total of the calculation relationships to the weighted sum of its contributors of
	 * the same context and unit (in the first role where one is reported), totals of totals after
	 * their contributors; then the view shows the new values.
	 */
	@Override
	public void calculateXBRL() {
		// Repeats passes while any total changed, up to 100 passes, so totals made of other totals
		// settle. Example: Assets = Current + NonCurrent with weights 1 and 30 and 70 present; a
		// stored 90 becomes 100 and another pass runs, and a pass with no change ends the loop.
		if (instance == null) {
			return;
		}
		boolean changed = true;
		for (int pass = 0; changed && pass < 100; pass++) {
			changed = false;
			for (XBRLFactItem f : instance.getInstanceRootNode().allItems()) {
				if (!(f instanceof com.ihr.xbrl.om.instance.XBRLFactNumeric) || f.isNil() || f.getParentXBRLFactsList() == null) {
					continue;
				}
				com.ihr.xbrl.om.instance.XBRLFactNumeric total = (com.ihr.xbrl.om.instance.XBRLFactNumeric) f;
				// A concept's polynomials are tried in order, and only the first one with at least
				// one contributor is applied.
				for (com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial p : com.ihr.xbrl.om.instance.autocalculation.CalculationPolynomial
						.getPolynomials(total.getElementDefinition())) {
					java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
					boolean found = false;
					for (com.ihr.xbrl.om.instance.autocalculation.Term t : p) {
						// Contributors are looked for only among the facts of the same list (the
						// same tuple, or the root). For each term only the first one with a value,
						// the same context and the same unit is counted.
						for (Iterator<XBRLFactItem> it = total.getParentXBRLFactsList().getItems(t.getItem()); it.hasNext();) {
							XBRLFactItem c = it.next();
							java.math.BigDecimal v = c instanceof com.ihr.xbrl.om.instance.XBRLFactNumeric
									? ((com.ihr.xbrl.om.instance.XBRLFactNumeric) c).getBigDecimal() : null;
							if (v != null && total.getContext().equals(c.getContext())
									&& total.getUnit().equals(((com.ihr.xbrl.om.instance.XBRLFactNumeric) c).getUnit())) {
								// The weight is multiplied in as a BigDecimal, so a weight of -1.0
								// subtracts the contributor.
								sum = sum.add(v.multiply(java.math.BigDecimal.valueOf(t.getWeight())));
								found = true;
								break;
							}
						}
					}
					if (found) {
						// compareTo ignores scale, so 100 and 100.00 count as equal and are not
						// rewritten. A nil-free total with no value yet is always set.
						if (total.getBigDecimal() == null || total.getBigDecimal().compareTo(sum) != 0) {
							// The lexical value drops trailing zeros and any exponent, so 100.00
							// is written as "100".
							total.setValue(sum, sum.stripTrailingZeros().toPlainString());
							changed = true;
						}
						break;
					}
				}
			}
		}
		// The view is refreshed once, after all passes have run.
		getInstanceDocumentPane().updateFacts();
	}

	private Action getNewFromTemplateAction() {
		if (newFromTemplateAction == null) {
			newFromTemplateAction = new NewInstanceFromTemplate(this);
		}
		return newFromTemplateAction;
	}

	private Action getSaveAction() {
		if (saveAction == null) {
			// false makes it Save and true makes it Save As. Only Save gets Ctrl+S or Cmd+S.
			saveAction = new SaveInstanceAction(this, false);
			saveAction.putValue(Action.ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}
		return saveAction;
	}

	private Action getSaveAsAction() {
		if (saveAsAction == null) {
			saveAsAction = new SaveInstanceAction(this, true);
		}
		return saveAsAction;
	}

	/**
	 * The inline XBRL document shown in the iXBRL view, written to a file the user chooses;
	 * enabled while the report comes from an inline XBRL document.
	 */
	private Action getSaveInlineAction() {
		if (saveInlineAction == null) {
			saveInlineAction = new AbstractAction(Messages.getString("GuiApplication.saveInlineAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Swing's chooser: AWT's native (GTK) file dialog runs GTK on a thread of its own beside the
					// view's JavaFX thread, which runs GTK too; the two break each other (JavaFX stops, or a crash).
					JFileChooser fc = new JFileChooser();
					fc.setDialogTitle((String) getValue(NAME));
					// The chooser suggests the path of the report's current document URI.
					fc.setSelectedFile(new File(getXBRLInstance().getDocumentURI().getPath()));
					if (fc.showSaveDialog(GuiApplication.this) == JFileChooser.APPROVE_OPTION) {
						getInstanceDocumentPane().getIXBRLViewPanel().saveContentToFile(fc.getSelectedFile().getPath());
					}
				}
			};
			saveInlineAction.setEnabled(false);
			// Follows the iXBRL view's enabled event. Boolean.TRUE.equals treats a null or missing
			// value as disabled.
			addPropertyChangeListener(IXBRLViewPanel.IXBRLVIEWENABLEDEVENT, e -> saveInlineAction.setEnabled(Boolean.TRUE.equals(e.getNewValue())));
		}
		return saveInlineAction;
	}

	private Action getValidateAction() {
		if (validateAction == null) {
			validateAction = new ValidateXBRLAction(this);
		}
		return validateAction;
	}

	/**
	 * The period columns and contexts of the selected company in the traditional view.
	 */
	private Action getColumnsContextsAction() {
		if (columnsContextsAction == null) {
			columnsContextsAction = new AbstractAction(Messages.getString("GuiApplication.columnsContextsAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// A pending edit is committed or cancelled before the dialog edits columns and
					// contexts, which it may change only when the report pane is editable.
					cancelOrStopEdition(false);
					DlgEditColumnsContexts dlg = new DlgEditColumnsContexts(GuiApplication.this, GuiApplication.this,
							GuiApplication.this, getInstanceDocumentPane(), getInstanceDocumentPane().isEditable());
					dlg.update();
					dlg.setVisible(true);
				}
			};
			columnsContextsAction.setEnabled(false);
			// Enabled exactly while a report is set, following INSTANCE_SET.
			addPropertyChangeListener(INSTANCE_SET, e -> columnsContextsAction.setEnabled(e.getNewValue() != null));
		}
		return columnsContextsAction;
	}

	/**
	 * The report's document URI, confirmed or changed by the user.
	 */
	private Action getDocumentURLAction() {
		if (documentURLAction == null) {
			documentURLAction = new AbstractAction(Messages.getString("GuiApplication.documentURLAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					DlgConfirmDocumentURL dlg = new DlgConfirmDocumentURL(GuiApplication.this);
					dlg.setDocument(instance);
					dlg.setVisible(true);
					if (dlg.getStatus() == DlgConfirmDocumentURL.OK) {
						try {
							// The title changes only when the new URI is accepted. A discovery
							// exception is shown and the old URI stays.
							instance.setURI(dlg.getDocumentURI());
							updateTitle();
						} catch (DTSDiscoveryException ex) {
							ExceptionDialog.showMessage(ex, ExceptionDialog.relativePosition(GuiApplication.this));
						}
					}
				}
			};
			documentURLAction.setEnabled(false);
			addPropertyChangeListener(INSTANCE_SET, e -> documentURLAction.setEnabled(e.getNewValue() != null));
		}
		return documentURLAction;
	}

	/**
	 * Loads the taxonomy of the open files again and validates it, in the background.
	 */
	private Action getValidateTaxonomyAction() {
		if (validateTaxonomyAction == null) {
			validateTaxonomyAction = new AbstractAction(Messages.getString("GuiApplication.validateTaxonomyAction.text")) { //$NON-NLS-1$
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					StringBuilder files = new StringBuilder();
					// The DTS root URIs are joined with ";", as in "a.xsd;b.xsd", and passed as
					// the file list to validate.
					for (URI u : dts.getRootURIs()) {
						files.append(files.length() > 0 ? ";" : "").append(u); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// The wait cursor stays until stopRunningIcon, which this window provides to
					// the thread as its running-icon handler.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Thread t = new Thread(new ClsFormulaExecutionThread(files.toString(), new ConsoleAppender(new SimpleLayout()),
							Level.INFO, getDTSProperties(), GuiApplication.this, GuiApplication.this), "ValidateTaxonomy"); //$NON-NLS-1$
					// A daemon thread, so a running validation does not keep the JVM alive after
					// the window closes.
					t.setDaemon(true);
					t.start();
				}
			};
			validateTaxonomyAction.setEnabled(false);
			// Enabled exactly while a DTS is loaded, following DTS_SET.
			addPropertyChangeListener(DTS_SET, e -> validateTaxonomyAction.setEnabled(e.getNewValue() != null));
		}
		return validateTaxonomyAction;
	}

	@Override
	public void stopRunningIcon() {
		// May be called from the validation thread, so the cursor is reset on the event thread.
		SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
	}

	/**
	 * The values formulas ask for: the handlers of the user's configuration file, and the "ask the
	 * user" handler's settings.
	 */
	private void configureFormulaParameters() {
		try {
			ConfigurationFileHandler cfh = loadFormulaParameters();
			// Only handlers whose driver is UserProvidesParameters are configured here, but every
			// handler is saved afterwards.
			for (ConfigurationFileHandler.Handler h : cfh.getHandlers()) {
				if (h.getDriver() instanceof UserProvidesParameters) {
					h.getDriver().setConfigurationFileHandler(cfh);
					h.getDriver().setFramesProvider(this);
					h.getDriver().doConfigure(null);
				}
			}
			cfh.save();
		} catch (ConfigurationFileHandlerException | IOException e) {
			ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(this));
		}
	}

	/** The user's configuration of the values formulas ask for */
	private static ConfigurationFileHandler loadFormulaParameters() throws ConfigurationFileHandlerException, IOException {
		ConfigurationFileHandler cfh = new ConfigurationFileHandler();
		// The parameters file sits in the user's settings folder next to the editor's properties
		// file.
		cfh.setURL(new File(RSStaticAndUser.getUserPropertiesFileName(ConfigurationFileHandler.fpParametersConfigFileName))
				.toURI().toURL());
		cfh.load();
		return cfh;
	}

	@Override
	public DTSLoadingBarInterface getLoadingBar() {
		// Created once. The background validation posts its message to it.
		if (loadingBar == null) {
			loadingBar = new DTSLoadingBar(this);
		}
		return loadingBar;
	}

	@Override
	public void enableOpen() {
		getOpenAction().setEnabled(true);
	}

	@Override
	public void disableOpen() {
		getOpenAction().setEnabled(false);
	}

	@Override
	public void preCreateDTS() {
		// Called before a DTS is created; it drops the current report and DTS.
		clearAll();
	}

	@Override
	public void postCreateDTS() {
		updateTitle();
	}

	/**
	 * Validates the report in the background and keeps the result, without showing it.
	 */
	@Override
	public void validateXBRL() {
		if (instance != null) {
			// Queued behind earlier validations. silent means no dialog and no asking for
			// parameters; the final step keeps the report, or null when cancelled or failed.
			ChainableSteps.chainStep(new ValidateInSeparateThread(this, this, instance, true,
					vist -> validationReport = vist.isCancelled() ? null : getQuietly(vist)));
		}
	}

	private static XBRLValidationReport getQuietly(ValidateInSeparateThread vist) {
		try {
			return vist.get();
		} catch (InterruptedException | ExecutionException e) {
			log.error("Validation failed", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Validates the report and shows the result, as Report &gt; Validate does.
	 */
	@Override
	public void validateReport() {
		// Runs the Validate menu action directly, with a null event.
		getValidateAction().actionPerformed(null);
	}

	@Override
	public XBRLValidationReport getValidationReport() {
		return validationReport;
	}

	/**
	 * Keeps the report and lists its errors in a dialog; null or no errors shows nothing.
	 */
	@Override
	public void showErrors(XBRLValidationReport report) {
		// The report is stored even when null. The event's old value is always null, so each call
		// fires it, even when the report is unchanged.
		validationReport = report;
		firePropertyChange("ValidationResultSet", null, report); //$NON-NLS-1$
		if (report != null && !report.isEmpty()) {
			new DlgValidationErrors(this, report).setVisible(true);
		}
	}

	/**
	 * The inconsistency selected in the list of the last validation's errors.
	 */
	@Override
	public XBRLInconsistency getUserSelectedInconsistency() {
		// Only a selected XBRLInconsistency is returned; anything else gives null.
		Object o = validationReport == null ? null : validationReport.getUserSelected();
		return o instanceof XBRLInconsistency ? (XBRLInconsistency) o : null;
	}

	@Override
	public XBRLAssertionResult getUserSelectedAssertionResult() {
		return null;
	}

	/**
	 * The fact chosen in the search results; the report view highlights it.
	 */
	@Override
	public XBRLFact getUserSelectedSearchFact() {
		return getSearchResultsTable().getUserSelectedSearchFact();
	}

	@Override
	public InstancePaneDataProvider getInstancePanedataProvider() {
		return this;
	}

	@Override
	public HasErrorsHandler getErrorsHandler() {
		return this;
	}

	@Override
	public String getPreferredReportExtension() {
		// Defaults to ".xbrl" until the option is set.
		return appProps.getProperty("ReportFileExtension", ".xbrl"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * As the storage options set it (Tools &gt; Options); relative until they are set.
	 */
	@Override
	public boolean getSaveAbsoluteRelativeUserPreference() {
		return Boolean.parseBoolean(appProps.getProperty("SaveWithRelativePaths", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Variables "app.name" of the file-name pattern (DTS property InstanceFileNamePattern).
	 */
	@Override
	public IVariablesManager getVariablesManager() {
		// A new wrapper on each call over the one shared variables store. Setting null removes the
		// name.
		return new IVariablesManager() {
			@Override
			public Object get(String name) {
				return variables.getProperty(name);
			}

			@Override
			public void set(String name, String value) {
				if (value == null) {
					variables.remove(name);
				} else {
					variables.setProperty(name, value);
				}
			}
		};
	}

	// ---------------------------------------------------------------- tools: units, numeric facts, other DTS options

	/** The currency values are converted to; UnitConverter reads CONVERT_UNITS_PROPERTY itself */
	private static final String DEFAULT_UNIT_PROPERTY = "DefaultCurrency"; //$NON-NLS-1$
	/**
	 * Has effect only together with a default unit: isConvertUnits is false while none is set.
	 */
	private static final String CONVERT_UNITS_PROPERTY = "convertUnitsToDefault"; //$NON-NLS-1$
	private static final String SCALE_VALUES_PROPERTY = "ScaleValues"; //$NON-NLS-1$
	/** The unit new numeric facts get when the report has none for them */
	private static final String REPORT_UNIT_PROPERTY = "ReportUnit"; //$NON-NLS-1$
	/** A DTS loading option: the 2006 reference schema is added to each DTS */
	private static final String ADD_REF_2006_PROPERTY = DTS_PROPERTY_PREFIX + "AddRef2006"; //$NON-NLS-1$

	private DlgOtherDTSOptions dlgOtherDTSOptions = null;
	/**
	 * A cache of the AddRef2006 option, read lazily. The setter changes only this cache, and
	 * addRef2006ToProperties copies it into appProps, without writing the file.
	 */
	private Boolean addRef2006 = null;

	@Override
	public QName getDefaultUnit() {
		String s = appProps.getProperty(DEFAULT_UNIT_PROPERTY);
		// Stored in QName's "{ns}local" text form, as setDefaultUnit writes it, for example
		// "{ns}EUR". Unset gives null.
		return s == null ? null : QName.valueOf(s);
	}

	@Override
	public void setDefaultUnit(QName currency) {
		if (currency == null) {
			// Like the other setters here, it changes appProps in memory only; saveProperties
			// writes it.
			appProps.remove(DEFAULT_UNIT_PROPERTY);
		} else {
			appProps.setProperty(DEFAULT_UNIT_PROPERTY, currency.toString());
		}
	}

	@Override
	public boolean isConvertUnits() {
		return getDefaultUnit() != null && Boolean.parseBoolean(appProps.getProperty(CONVERT_UNITS_PROPERTY, "false")); //$NON-NLS-1$
	}

	@Override
	public void setConvertUnits(boolean convert) {
		appProps.setProperty(CONVERT_UNITS_PROPERTY, Boolean.toString(convert));
	}

	@Override
	public ScaleValue getScaleValues() {
		try {
			// A missing or unknown stored name falls back to UnitsOfMeasure.
			return ScaleValue.valueOf(appProps.getProperty(SCALE_VALUES_PROPERTY, ScaleValue.UnitsOfMeasure.name()));
		} catch (IllegalArgumentException e) {
			return ScaleValue.UnitsOfMeasure;
		}
	}

	@Override
	public boolean isScaleValues() {
		// Any scale other than UnitsOfMeasure counts as scaling.
		return getScaleValues() != ScaleValue.UnitsOfMeasure;
	}

	@Override
	public void setScaleValues(ScaleValue scale) {
		// null is stored as UnitsOfMeasure, so getScaleValues never sees an empty value.
		appProps.setProperty(SCALE_VALUES_PROPERTY, (scale == null ? ScaleValue.UnitsOfMeasure : scale).name());
	}

	@Override
	public NumericFactHelper getNewNumericFactsHelper() {
		// Each call gives a new helper bound to this window.
		return new NumericFactHelper(this);
	}

	@Override
	public ScaleFactHelper getNewScaleFactsHelper() {
		return new ScaleFactHelper(this);
	}

	@Override
	public ExactitudeMode getFormat(XBRLItem concept) {
		return getInstanceDocumentPane().getFormat(concept);
	}

	@Override
	public int getScale(XBRLItem concept) {
		// A new scale helper is built per call, and the concept's scale comes from it.
		return getNewScaleFactsHelper().getScale(concept);
	}

	/**
	 * The unit for the report (report options, numeric fact options).
	 */
	@Override
	public void setUnit(QName unit) {
		if (unit == null) {
			// A null unit removes the option, so getUnit returns null and new numeric facts get no
			// default unit.
			appProps.remove(REPORT_UNIT_PROPERTY);
		} else {
			appProps.setProperty(REPORT_UNIT_PROPERTY, unit.toString());
		}
	}

	public QName getUnit() {
		String s = appProps.getProperty(REPORT_UNIT_PROPERTY);
		return s == null ? null : QName.valueOf(s);
	}

	/**
	 * The unit for the report, for numeric items it suits (a currency only for monetary items).
	 */
	@Override
	public XBRLUnit getDefaultUnit(XBRLItem item) {
		QName unit = getUnit();
		// A currency and monetary type must go together. An ISO 4217 unit suits only monetary
		// items, and other units only non-monetary numeric items. So EUR gives null for a shares
		// item, and a non-currency unit gives null for a monetary item.
		if (unit == null || item == null || !item.isNumeric()
				|| XBRLUnit.ISO4217_NS.equals(unit.getNamespaceURI()) != item.getType().isDerivedFrom(XBRLXSDTypeDefinition.monetaryItemType)) {
			return null;
		}
		// A new unit built in the item's own container.
		return new XBRLUnit(item.getContainer(), unit);
	}

	@Override
	public DlgOtherDTSOptions getDlgOtherDTSOptions() {
		if (dlgOtherDTSOptions == null) {
			dlgOtherDTSOptions = new DlgOtherDTSOptions(this);
		}
		return dlgOtherDTSOptions;
	}

	@Override
	public boolean isAddRef2006Selected() {
		if (addRef2006 == null) {
			// Read once, on the first call. Boolean.valueOf ignores case, so "TRUE" reads as true.
			addRef2006 = Boolean.valueOf(appProps.getProperty(ADD_REF_2006_PROPERTY, "false")); //$NON-NLS-1$
		}
		return addRef2006;
	}

	@Override
	public void setAddRef2006Selected(boolean selected) {
		addRef2006 = selected;
	}

	@Override
	public void addRef2006ToProperties() {
		appProps.setProperty(ADD_REF_2006_PROPERTY, Boolean.toString(isAddRef2006Selected()));
	}

	// ---------------------------------------------------------------- validation in the background

	/**
	 * Validates a report in the background. When done, the errors go to the errors handler (unless
	 * silent) and the final step runs on the event thread.
	 */
	public static class ValidateInSeparateThread extends SwingWorker<XBRLValidationReport, Void> {

		/**
		 * What runs when the validation has ended; get() gives its report.
		 */
		public interface FinalStep {
			void doAfterValidation(ValidateInSeparateThread vist);
		}

		private final HasLoadingBar app;
		private final HasErrorsHandler errorsHandler;
		private final XBRLInstance instance;
		private final boolean silent;
		private final FinalStep finalStep;

		public ValidateInSeparateThread(HasLoadingBar app, HasErrorsHandler errorsHandler, XBRLInstance instance,
				boolean silent, FinalStep finalStep) {
			// The constructor only stores its arguments. execute, called by ChainableSteps, starts
			// the work.
			this.app = app;
			this.errorsHandler = errorsHandler;
			this.instance = instance;
			this.silent = silent;
			this.finalStep = finalStep;
		}

		@Override
		protected XBRLValidationReport doInBackground() throws Exception {
			// The message is shown only when the application has a loading bar.
			if (app != null && app.getLoadingBar() != null) {
				app.getLoadingBar().setMessage(Messages.getString("GuiApplication.validating"), null); //$NON-NLS-1$
			}
			// the values formulas ask for come from the user's configuration; a validation that shows nothing asks nothing
			return instance.validate(silent || !(app instanceof HasFrame) ? null
					: loadFormulaParameters().getFormulaParameterResolver((HasFrame) app));
		}

		@Override
		protected void done() {
			try {
				// Errors are shown only for a non-silent, uncancelled validation. A failure of get
				// is logged instead of shown.
				if (!silent && errorsHandler != null && !isCancelled()) {
					try {
						errorsHandler.showErrors(get());
					} catch (InterruptedException | ExecutionException e) {
						log.error("Validation failed", e); //$NON-NLS-1$
					}
				}
				// The final step runs even after cancellation, and after showErrors, so get() then
				// gives the finished report or throws.
				if (finalStep != null) {
					finalStep.doAfterValidation(this);
				}
			} finally {
				// In a finally block, so the queue moves on even when showErrors or the final step
				// throws.
				ChainableSteps.stepDone(this);
			}
		}
	}

	/**
	 * Runs validations one after the other, in the order they are chained.
	 */
	public static class ChainableSteps {

		/**
		 * Shared by the whole application. Both methods are synchronized on the class, so the
		 * queue and running are changed by one thread at a time.
		 */
		private static final LinkedList<ValidateInSeparateThread> queue = new LinkedList<ValidateInSeparateThread>();
		private static ValidateInSeparateThread running = null;

		private ChainableSteps() {
		}

		/**
		 * Starts the step now, or after the steps chained before it have ended.
		 */
		public static synchronized void chainStep(ValidateInSeparateThread step) {
			// When nothing is running the step starts at once. Otherwise it waits in first-in,
			// first-out order.
			if (running == null) {
				running = step;
				step.execute();
			} else {
				queue.add(step);
			}
		}

		private static synchronized void stepDone(ValidateInSeparateThread step) {
			// Only the running step moves the queue on. poll gives null on an empty queue, which
			// leaves the chain idle until the next chainStep.
			if (running == step) {
				running = queue.poll();
				if (running != null) {
					running.execute();
				}
			}
		}
	}
}
