/*
 * Edits a mapping file and a loader configuration in one window, generates the mapping's instance
 * and runs it through the loader events. The state is the open mapping (mapEngine, mapper,
 * mapperURI, dts), the loader and the last generated instance. Loading a mapping and generating an
 * instance run on daemon threads, and their results come back to the event thread through
 * SwingUtilities.invokeLater. After every change of that state, updateGUI recomputes which shared
 * actions are enabled, and so which menu items and buttons are. Its PaneDataProvider methods pass
 * through to the application in AppContext when that is another object, and otherwise give fixed
 * defaults.
 */
package com.rs.xbrl.mapper.gui;

import com.Ostermiller.util.CSVParser;
import com.Ostermiller.util.LabeledCSVParser;
import com.ihr.xbrl.dataloader.Loader;
import com.ihr.xbrl.dts.LangsProvider;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.HasDTS;
import com.ihr.xbrl.gui.interfaces.HasProperties;
import com.ihr.xbrl.mapper.MapEngine;
import com.ihr.xbrl.mapper.Mapper;
import com.ihr.xbrl.mapper.filters.XBRLConceptNameFilter;
import com.ihr.xbrl.mapper.instance.MapperFact;
import com.ihr.xbrl.mapper.source.CSVDataSource;
import com.ihr.xbrl.mapper.source.ExcelDataSource;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.mapper.util.HasReceiveMappingLoadingEvents;
import com.ihr.xbrl.mapper.util.LoadMapperInThread;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.util.GeneralIterable;
import com.ihr.xbrl.util.LastDirectoryManager;
import com.ihr.xbrl.transform.XBRLTransformationResult;
import com.rs.lic.LicenseVerificationException;
import com.rs.xbrl.common.gui.CalculationPane;
import com.rs.xbrl.common.gui.ColorProviderImplSerializable;
import com.rs.xbrl.common.gui.ConceptDataPanelInterface;
import com.rs.xbrl.common.gui.ConceptResourceInstanceListInterface;
import com.rs.xbrl.common.gui.DimensionsPane;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.LabelsPaneInterface;
import com.rs.xbrl.common.gui.PaneDataProvider;
import com.rs.xbrl.common.gui.PresentationPane;
import com.rs.xbrl.common.gui.ReferencesPane;
import com.rs.xbrl.common.gui.TabbedPane;
import com.rs.xbrl.common.gui.TuplePane;
import com.rs.xbrl.mapper.filters.gui.FactsGuiGenerator;
import com.rs.xbrl.mapper.filters.gui.FilterGuiGenerator;
import com.rs.xbrl.taxonomy.gui.XBRLizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The mapper's main window. It opens a mapping file (.xbrlt) and a loader configuration, and
 * reaches the mapper dialogs: the mapping file properties (new mapping file), the tuple to mapper
 * and CSV map dialogs, the loader composition, the loader events and the instance the mapping
 * generates, annotated with the events that hit each fact.
 */
public class MapperEditor extends XBRLizer implements EventsViewer {

	private static final long serialVersionUID = -4102751563120474683L;

	/**
	 * The open mapping. mappingLoaded sets these four fields together, and only once a load has
	 * succeeded; getDTS prefers dts over every other source of a DTS.
	 */
	private MapEngine mapEngine = null;
	private Mapper mapper = null;
	private URI mapperURI = null;
	private DTSContainer dts = null;
	/**
	 * openLoader replaces this only after the new loader's load() returns, so a loader file that
	 * fails to load leaves the previous loader in place.
	 */
	private Loader loader = null;
	/**
	 * The instance set by instanceGenerated, and reset to null when another mapping is loaded;
	 * runEvents needs it.
	 */
	private XBRLInstance instance = null;

	/**
	 * Created lazily by getProperties, and only when no other application provides properties; it
	 * is held in memory only.
	 */
	private Properties ownProperties = null;

	private InstanceDocumentViewer instanceViewer = null;
	private JList<String> eventsList = null;
	/**
	 * The identifiers of the loader's filters, in sorted order, rebuilt by updateEventsGUI.
	 */
	private DefaultListModel<String> eventsModel = new DefaultListModel<String>();
	/**
	 * Its child is replaced by showSelectedFilter each time the event selection changes.
	 */
	private JPanel filterPanel = new JPanel(new BorderLayout());
	private FilterGuiGenerator filterGui = new FilterGuiGenerator();
	private JList<MapperFact> factsList = null;
	/**
	 * Rebuilt from mapper.getAllFacts() by updateFactsGUI.
	 */
	private DefaultListModel<MapperFact> factsModel = new DefaultListModel<MapperFact>();
	private FactsGuiGenerator factsGui = new FactsGuiGenerator();
	private JLabel statusLabel = null;

	/**
	 * Created on first use and then reused, so the same dialog is shown for every generation.
	 */
	private RequestDataForMapper requestDataDialog = null;

	private Action openMappingAction;
	private Action newMappingAction;
	private Action saveMappingAction;
	private Action openLoaderAction;
	private Action saveLoaderAction;
	private Action composeLoaderAction;
	private Action closeAction;
	private Action addTupleAction;
	private Action csvMapAction;
	private Action excelSourceAction;
	private Action generateInstanceAction;
	private Action addEventAction;
	private Action editEventAction;
	private Action removeEventAction;
	private Action runEventsAction;

	public MapperEditor() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(900, 600);
		// The actions must exist before the menu bar, the event buttons and updateGUI use them;
		// built later, these calls would meet null actions.
		createActions();
		setJMenuBar(createMenuBar());
		getContentPane().setLayout(new BorderLayout());
		// The left side holds the events and the mapping facts, and the right side holds the
		// generated instance.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createEventsPanel(), getInstanceViewer());
		split.setDividerLocation(330);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(getStatusLabel(), BorderLayout.SOUTH);
		// Sets the initial enabled state: with nothing open, only the actions that need no mapping
		// or loader remain enabled.
		updateGUI();
	}

	// ---------------------------------------------------------------- GUI

	private void createActions() {
		// Each action takes its label from the message bundle under the given key; the lambdas
		// ignore the event.
		openMappingAction = action("MapperEditor.openMapping", e -> openMapping()); //$NON-NLS-1$
		newMappingAction = action("MapperEditor.newMapping", e -> newMapping()); //$NON-NLS-1$
		saveMappingAction = action("MapperEditor.saveMapping", e -> saveMapping()); //$NON-NLS-1$
		openLoaderAction = action("MapperEditor.openLoader", e -> openLoaderFile()); //$NON-NLS-1$
		saveLoaderAction = action("MapperEditor.saveLoader", e -> saveLoader()); //$NON-NLS-1$
		composeLoaderAction = action("MapperEditor.composeLoader", e -> composeLoader()); //$NON-NLS-1$
		closeAction = action("MapperEditor.close", e -> dispose()); //$NON-NLS-1$
		addTupleAction = action("MapperEditor.addTuple", e -> addTuple()); //$NON-NLS-1$
		csvMapAction = action("MapperEditor.csvMap", e -> editCSVMap()); //$NON-NLS-1$
		excelSourceAction = action("MapperEditor.excelSource", e -> showExcelSource()); //$NON-NLS-1$
		generateInstanceAction = action("MapperEditor.generateInstance", e -> generateInstance()); //$NON-NLS-1$
		addEventAction = action("MapperEditor.addEvent", e -> addEvent()); //$NON-NLS-1$
		editEventAction = action("MapperEditor.editEvent", e -> editEvent()); //$NON-NLS-1$
		removeEventAction = action("MapperEditor.removeEvent", e -> removeEvent()); //$NON-NLS-1$
		runEventsAction = action("MapperEditor.runEvents", e -> runEvents()); //$NON-NLS-1$
	}

	/**
	 * A one-method interface, so the handlers in createActions can be written as lambdas.
	 */
	private interface Performer {
		void perform(ActionEvent e);
	}

	private static Action action(String key, Performer p) {
		return new AbstractAction(Messages.getString(key)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				p.perform(e);
			}
		};
	}

	/**
	 * The menus add the same Action objects the buttons use, so each setEnabled in updateGUI acts
	 * on both the menu item and the button.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu(Messages.getString("MapperEditor.fileMenu")); //$NON-NLS-1$
		file.setMnemonic(KeyEvent.VK_F);
		file.add(openMappingAction);
		file.add(newMappingAction);
		file.add(saveMappingAction);
		file.addSeparator();
		file.add(openLoaderAction);
		file.add(composeLoaderAction);
		file.add(saveLoaderAction);
		file.addSeparator();
		file.add(closeAction);
		bar.add(file);
		JMenu mapping = new JMenu(Messages.getString("MapperEditor.mappingMenu")); //$NON-NLS-1$
		mapping.add(addTupleAction);
		mapping.add(csvMapAction);
		mapping.add(excelSourceAction);
		mapping.addSeparator();
		mapping.add(generateInstanceAction);
		bar.add(mapping);
		JMenu events = new JMenu(Messages.getString("MapperEditor.eventsMenu")); //$NON-NLS-1$
		events.add(addEventAction);
		events.add(editEventAction);
		events.add(removeEventAction);
		events.addSeparator();
		events.add(runEventsAction);
		bar.add(events);
		return bar;
	}

	/**
	 * The loader events, the filter of the selected one and the buttons above the facts of the
	 * mapping file.
	 */
	private JSplitPane createEventsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(Messages.getString("MapperEditor.eventsLabel")), BorderLayout.NORTH); //$NON-NLS-1$
		JPanel center = new JPanel(new BorderLayout());
		center.add(new JScrollPane(getEventsList()), BorderLayout.CENTER);
		center.add(filterPanel, BorderLayout.SOUTH);
		panel.add(center, BorderLayout.CENTER);
		// Two rows of two buttons with 3 pixel gaps.
		JPanel buttons = new JPanel(new GridLayout(2, 2, 3, 3));
		buttons.add(new JButton(addEventAction));
		buttons.add(new JButton(editEventAction));
		buttons.add(new JButton(removeEventAction));
		buttons.add(new JButton(runEventsAction));
		panel.add(buttons, BorderLayout.SOUTH);
		JPanel facts = new JPanel(new BorderLayout());
		facts.add(new JLabel(Messages.getString("MapperEditor.factsLabel")), BorderLayout.NORTH); //$NON-NLS-1$
		facts.add(new JScrollPane(getFactsList()), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel, facts);
		// The events part gets 60% of any extra height, and the facts list gets the rest.
		split.setResizeWeight(0.6);
		return split;
	}

	private JList<String> getEventsList() {
		if (eventsList == null) {
			eventsList = new JList<String>(eventsModel);
			eventsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The filter shown and the edit and remove actions both depend on the selection, so
			// both are refreshed.
			eventsList.addListSelectionListener(e -> {
				showSelectedFilter();
				updateGUI();
			});
		}
		return eventsList;
	}

	/**
	 * Shows the filter of the selected event below the events.
	 */
	private void showSelectedFilter() {
		// The old filter is removed first, so at most one is shown; with no selection or no loader
		// the panel stays empty.
		filterPanel.removeAll();
		String id = getEventsList().getSelectedValue();
		if (id != null && loader != null) {
			// The loader's filters are a map keyed by the event identifier the list shows.
			filterPanel.add(filterGui.getComponent(loader.getFilters().get(id)), BorderLayout.CENTER);
		}
		// Without revalidate and repaint, the replaced child would not be laid out or drawn.
		filterPanel.revalidate();
		filterPanel.repaint();
	}

	/**
	 * The facts of the mapping file, tuples before their facts, each described by the facts
	 * caption generator.
	 */
	private JList<MapperFact> getFactsList() {
		if (factsList == null) {
			factsList = new JList<MapperFact>(factsModel);
			// Each cell component comes from the facts caption generator; it is made opaque so the
			// selection background is drawn.
			factsList.setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
				JComponent c = factsGui.getComponent(value);
				c.setOpaque(true);
				c.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
				c.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				return c;
			});
		}
		return factsList;
	}

	private void updateFactsGUI() {
		// The list is cleared first, so it is empty when no mapping is open.
		factsModel.clear();
		if (mapper != null) {
			for (MapperFact f : mapper.getAllFacts()) {
				factsModel.addElement(f);
			}
		}
	}

	private InstanceDocumentViewer getInstanceViewer() {
		if (instanceViewer == null) {
			instanceViewer = new InstanceDocumentViewer(this);
		}
		return instanceViewer;
	}

	private JLabel getStatusLabel() {
		if (statusLabel == null) {
			// A single space keeps the label's height while there is no status text.
			statusLabel = new JLabel(" "); //$NON-NLS-1$
		}
		return statusLabel;
	}

	/**
	 * Enables what the open mapping file, loader and instance allow, and shows them in the title
	 * and status line.
	 */
	private void updateGUI() {
		boolean hasMapper = mapper != null;
		boolean hasLoader = loader != null;
		// An event can only be selected while a loader is open.
		boolean selected = hasLoader && getEventsList().getSelectedIndex() >= 0;
		// A new mapping needs a DTS from any of the sources getDTS tries.
		newMappingAction.setEnabled(getDTS() != null);
		saveMappingAction.setEnabled(hasMapper);
		saveLoaderAction.setEnabled(hasLoader);
		addTupleAction.setEnabled(hasMapper);
		// getCSVDataSource returns null when no mapping is open or the mapping has no CSV source.
		csvMapAction.setEnabled(getCSVDataSource() != null);
		// hasMapper is tested first because getExcelDataSource reads the mapper's sources without
		// checking for a mapper.
		excelSourceAction.setEnabled(hasMapper && getExcelDataSource() != null);
		generateInstanceAction.setEnabled(hasMapper);
		addEventAction.setEnabled(hasLoader && getDTS() != null);
		editEventAction.setEnabled(selected && getDTS() != null);
		removeEventAction.setEnabled(selected);
		// Running events needs both a loader and a generated instance.
		runEventsAction.setEnabled(hasLoader && instance != null);
		String title = Messages.getString("MapperEditor.this.title"); //$NON-NLS-1$
		if (mapperURI != null) {
			// For example, a mapping at .../sales.xbrlt gives the title suffix " - sales.xbrlt";
			// new File(URI) accepts only hierarchical file URIs.
			title += " - " + new File(mapperURI).getName(); //$NON-NLS-1$
		}
		setTitle(title);
		// The status shows the mapping URI, or "-" without one, and the number of events, or "-"
		// without a loader.
		getStatusLabel().setText(String.format(Messages.getString("MapperEditor.status"), //$NON-NLS-1$
				mapperURI == null ? "-" : mapperURI.toString(), //$NON-NLS-1$
				hasLoader ? Integer.toString(eventsModel.size()) : "-")); //$NON-NLS-1$
	}

	private void showError(Exception e) {
		ExceptionDialog.showMessage(e, ExceptionDialog.relativePosition(this));
	}

	/**
	 * Shows a file dialog, which blocks until closed, starting in the directory last chosen in any
	 * askFile call; pattern is the file name the dialog proposes.
	 */
	private File askFile(String titleKey, String pattern, int mode) {
		FileDialog fd = new FileDialog(this, Messages.getString(titleKey), mode);
		fd.setDirectory(LastDirectoryManager.INSTANCE.getLastDirectory("MapperEditorDirectory", null)); //$NON-NLS-1$
		fd.setFile(pattern);
		fd.setVisible(true);
		// A cancelled dialog leaves the file null, and then the remembered directory is kept.
		if (fd.getFile() == null || fd.getDirectory() == null) return null;
		LastDirectoryManager.INSTANCE.setLastDirectory("MapperEditorDirectory", fd.getDirectory()); //$NON-NLS-1$
		return new File(fd.getDirectory(), fd.getFile());
	}

	// ---------------------------------------------------------------- mapping file

	private void openMapping() {
		File f = askFile("MapperEditor.openMapping.title", "*.xbrlt", FileDialog.LOAD); //$NON-NLS-1$ //$NON-NLS-2$
		if (f != null) {
			loadMapping(f.toURI());
		}
	}

	/**
	 * Loads a mapping file, with its DTS, in a background thread.
	 */
	void loadMapping(final URI uri) {
		// The callback runs on the loading thread, so it hands the result to the event thread
		// before any Swing state or field is touched.
		HasReceiveMappingLoadingEvents onFinished = new HasReceiveMappingLoadingEvents() {
			@Override
			public void loadingFinished(final LoadMapperInThread loadMapperInThread, final LoadingStatus status) {
				SwingUtilities.invokeLater(() -> mappingLoaded(uri, loadMapperInThread, status));
			}
		};
		// This text stays until mappingLoaded calls updateGUI, which rewrites the status line.
		getStatusLabel().setText(Messages.getString("MapperEditor.loading")); //$NON-NLS-1$
		try {
			// A daemon thread does not keep the JVM alive; building the loader task may throw a
			// license exception, which is shown at once.
			Thread t = new Thread(new LoadMapperInThread(uri, null, onFinished, new Properties()), "LoadingMapperThread"); //$NON-NLS-1$
			t.setDaemon(true);
			t.start();
		} catch (LicenseVerificationException e) {
			showError(e);
			updateGUI();
		}
	}

	private void mappingLoaded(URI uri, LoadMapperInThread loadMapperInThread,
			HasReceiveMappingLoadingEvents.LoadingStatus status) {
		// On failure the exception of the load is shown and the previous mapping stays open.
		if (status != HasReceiveMappingLoadingEvents.LoadingStatus.LOADING_RESULT_SUCCESS) {
			ExceptionDialog.showMessage(loadMapperInThread.getException(), ExceptionDialog.relativePosition(this));
			updateGUI();
			return;
		}
		try {
			// Everything is read into locals first, so an exception while reading leaves all four
			// fields unchanged.
			MapEngine engine = loadMapperInThread.getMapEngine();
			Mapper master = engine.getMasterMapper();
			DTSContainer container = master.getContainer();
			mapEngine = engine;
			mapper = master;
			mapperURI = uri;
			dts = container;
			// The instance shown belonged to the previous mapping, so it is dropped.
			getInstanceViewer().setInstance(null);
			instance = null;
		} catch (Exception e) {
			showError(e);
		}
		// The facts list and the actions are refreshed even when reading the engine failed.
		updateFactsGUI();
		updateGUI();
	}

	/**
	 * Writes a new mapping file for the open DTS from the mapping file properties dialog, with the
	 * periods of the generated instance (or of the report open in the application), and opens it.
	 */
	private void newMapping() {
		DTSContainer container = getDTS();
		if (container == null) return;
		MapperFileDataDialog dlg = new MapperFileDataDialog(this);
		List<XBRLPeriod> periods = new ArrayList<XBRLPeriod>();
		// The periods come from the generated instance, or else from the application's instance,
		// but only when the application holds this same DTS container object.
		XBRLInstance report = instance;
		Object app = AppContext.getApplication();
		if (report == null && app instanceof InstancePaneDataProvider && ((InstancePaneDataProvider) app).getDTS() == container) {
			report = ((InstancePaneDataProvider) app).getXBRLInstance();
		}
		if (report != null) {
			// Each distinct period is kept once, in the order of first use, by equals; for
			// example, three contexts over two periods give two entries.
			for (XBRLContext c : GeneralIterable.asIterator(report.getInstanceRootNode().getContexts())) {
				if (!periods.contains(c.getPeriod())) {
					periods.add(c.getPeriod());
				}
			}
		}
		dlg.setPeriods(periods);
		dlg.setVisible(true);
		// A cancelled dialog writes nothing.
		if (dlg.getStatus() != MapperFileDataDialog.OK) {
			dlg.dispose();
			return;
		}
		try {
			URI conf = dlg.getConfFileName();
			XBRLDataSource source = dlg.getDataSource();
			// The data source's own configuration file is asked for only when the source requires
			// one.
			URI sourceConf = source.isConfigfileRequired() ? dlg.getConfigConfigFile() : null;
			// Without a section, all five section arguments are passed as null.
			boolean section = dlg.hasSection();
			Mapper.createMapperFile(conf, container, dlg.getScheme(), dlg.getCompany(), source, sourceConf,
					dlg.getPeriodMappings(), section ? dlg.getSectionFiles() : null,
					section ? dlg.getSectionDocumentation() : null, section ? dlg.getSectionRole() : null,
					section ? dlg.getSectionElement() : null, section ? dlg.getSectionRuleIdentifier() : null);
			// The new file is opened through the same background load as any other mapping file.
			loadMapping(conf);
		} catch (Exception e) {
			showError(e);
		} finally {
			// The dialog is disposed whether writing succeeded or failed.
			dlg.dispose();
		}
	}

	private void saveMapping() {
		if (mapper == null) return;
		try {
			Mapper.save(mapper);
		} catch (Exception e) {
			showError(e);
		}
	}

	// ---------------------------------------------------------------- loader and events

	private void openLoaderFile() {
		File f = askFile("MapperEditor.openLoader.title", "*.xml", FileDialog.LOAD); //$NON-NLS-1$ //$NON-NLS-2$
		if (f != null) {
			openLoader(f.toURI());
		}
	}

	private void composeLoader() {
		ComposeLoader dlg = new ComposeLoader(this);
		dlg.setLocation(ExceptionDialog.relativePosition(this));
		dlg.setVisible(true);
		// The composed loader is opened only when the dialog was confirmed and produced a URI.
		if (dlg.getStatus() == ComposeLoader.OK && dlg.getLoaderURI() != null) {
			openLoader(dlg.getLoaderURI());
		}
		dlg.dispose();
	}

	void openLoader(URI uri) {
		try {
			// The loader is built and loaded in a local, so a failure leaves the field unchanged;
			// the events list is refreshed in both cases.
			Loader l = new Loader(uri);
			l.load();
			loader = l;
		} catch (Exception e) {
			showError(e);
		}
		updateEventsGUI();
	}

	private void saveLoader() {
		if (loader == null) return;
		try {
			loader.save();
		} catch (Exception e) {
			showError(e);
		}
	}

	/**
	 * A new event dialog, whose concept list shows the concepts of the current DTS.
	 */
	private EventDialog createEventDialog() {
		EventDialog dlg = new EventDialog(this, this, getLabelsProvider());
		dlg.setLocation(ExceptionDialog.relativePosition(this));
		return dlg;
	}

	private void addEvent() {
		if (loader == null || getDTS() == null) return;
		EventDialog dlg = createEventDialog();
		// ADD mode starts with no filter and no identifier.
		dlg.setDialogData(EventDialog.ADD, loader, getDTS(), null, null);
		dlg.setVisible(true);
		dlg.dispose();
	}

	private void editEvent() {
		String id = getEventsList().getSelectedValue();
		if (loader == null || id == null || getDTS() == null) return;
		EventDialog dlg = createEventDialog();
		// UPDATE mode receives the selected filter and its identifier.
		dlg.setDialogData(EventDialog.UPDATE, loader, getDTS(), loader.getFilters().get(id), id);
		dlg.setVisible(true);
		dlg.dispose();
	}

	private void removeEvent() {
		String id = getEventsList().getSelectedValue();
		if (loader == null || id == null) return;
		// The removed identifier is gone from the list afterwards, so updateEventsGUI cannot
		// restore the selection.
		loader.removeFilter(id);
		updateEventsGUI();
	}

	/**
	 * Adds a loader event for the facts of a concept (filter concept-name-is), sent to the
	 * loader's first target.
	 */
	public void createEventForConcept(XMLElementDefinition element) {
		if (element == null) return;
		if (loader == null) {
			JOptionPane.showMessageDialog(this, Messages.getString("MapperEditor.noLoader"), getTitle(), //$NON-NLS-1$
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The target is the first driver key in the loader's iteration order, or null when the
		// loader has none.
		Iterator<String> targets = loader.getDriverKeys().iterator();
		String target = targets.hasNext() ? targets.next() : null;
		// The loader supplies a new identifier key for the event.
		loader.addFilter(new XBRLConceptNameFilter(null, element.getQName()), loader.getNewIdentifierKey(), target);
	}

	/**
	 * Lists the events (filters) of the loader by identifier.
	 */
	@Override
	public void updateEventsGUI() {
		// The selection is saved before clearing and restored afterwards when the identifier still
		// exists; the list then scrolls to it.
		String selected = getEventsList().getSelectedValue();
		eventsModel.clear();
		if (loader != null) {
			// A TreeSet sorts identifiers as strings, so "e10" comes before "e2".
			for (String id : new TreeSet<String>(loader.getFilters().keySet())) {
				eventsModel.addElement(id);
			}
		}
		if (selected != null) {
			getEventsList().setSelectedValue(selected, true);
		}
		updateGUI();
	}

	/**
	 * Runs the generated instance through the loader events and shows, for each fact, the events
	 * that hit it.
	 */
	private void runEvents() {
		if (loader == null || instance == null) return;
		try {
			// The instance is processed with a driver of this editor, and the single result is
			// handed to the viewer in a one-element array.
			XBRLTransformationResult result = loader.process(instance, new MapperEditorLoaderDriver());
			getInstanceViewer().setLoaderOutput(new Object[] { result.getResult() }, true);
		} catch (Exception e) {
			showError(e);
		}
	}

	// ---------------------------------------------------------------- mapping contents

	private CSVDataSource getCSVDataSource() {
		if (mapper == null) return null;
		try {
			// Returns the first CSV source in the order of the source keys; an exception while
			// reading the sources counts as no source.
			for (String key : mapper.getSourceKeys()) {
				Object ds = mapper.getSourceForKey(key);
				if (ds instanceof CSVDataSource) return (CSVDataSource) ds;
			}
		} catch (Exception e) {
			// no sources
		}
		return null;
	}

	private ExcelDataSource getExcelDataSource() {
		// Returns the first Excel source in key order, or null; the caller must make sure a
		// mapping is open.
		for (String key : mapper.getSourceKeys()) {
			Object ds = mapper.getSourceForKey(key);
			if (ds instanceof ExcelDataSource) return (ExcelDataSource) ds;
		}
		return null;
	}

	/**
	 * Links the columns of a CSV file (a sample of the input, for its column labels) to the
	 * identifiers of the mapper's facts.
	 */
	private void editCSVMap() {
		if (getCSVDataSource() == null) return;
		File f = askFile("MapperEditor.csvSample.title", "*.csv", FileDialog.LOAD); //$NON-NLS-1$ //$NON-NLS-2$
		if (f != null) {
			editCSVMap(f);
		}
	}

	void editCSVMap(File f) {
		CSVDataSource source = getCSVDataSource();
		// The reader is closed when this block ends, after setVisible returns.
		try (Reader in = new FileReader(f)) {
			LabeledCSVParser parser = new LabeledCSVParser(new CSVParser(in));
			CSVMapConfigDialog dlg = new CSVMapConfigDialog(this, source);
			dlg.setLocation(ExceptionDialog.relativePosition(this));
			// The column labels come from the parser, passed as a one-element array.
			dlg.setColumNames(new Object[] { parser });
			dlg.setIdentifiers(mapEngine);
			// The dialog edits the source's existing map between columns and fact identifiers.
			dlg.setMap(source.getMap());
			dlg.setVisible(true);
		} catch (IOException e) {
			showError(e);
		}
	}

	/**
	 * Shows the Excel data source of the mapping.
	 */
	private void showExcelSource() {
		ExcelDataSourceDialog dlg = new ExcelDataSourceDialog(this, getExcelDataSource());
		dlg.setLocation(ExceptionDialog.relativePosition(this));
		dlg.setVisible(true);
	}

	/**
	 * Adds a tuple, and the facts in it with their cells when the input is an Excel workbook, to
	 * the mapping.
	 */
	private void addTuple() {
		if (mapper == null) return;
		DlgTupleToMapper dlg = new DlgTupleToMapper(this);
		try {
			dlg.setRequiredComponents(this);
			dlg.setMapper(mapper);
			dlg.setLocation(ExceptionDialog.relativePosition(this));
			dlg.setVisible(true);
			// The facts list is refreshed only when the dialog was confirmed.
			if (dlg.getStatus() == DlgTupleToMapper.OK) {
				addTupleToMapper(dlg);
				updateFactsGUI();
			}
		} catch (Exception e) {
			showError(e);
		} finally {
			// The dialog is disposed on every path, including after an error.
			dlg.dispose();
		}
	}

	private void addTupleToMapper(DlgTupleToMapper dlg) throws Exception {
		XBRLTuple tuple = dlg.getTuple();
		MapperFact tupleFact = new MapperFact(mapper, MapperFact.Type.TUPLE);
		// The tuple fact hangs off the mapping's facts root, which is created when missing, and is
		// given a new identifier for its concept.
		tupleFact.setMapperParent(mapper.getMapperDoc().getOrCreateMapperFacts());
		tupleFact.setConcept(tuple);
		tupleFact.setMapIdentifier(mapper.getNewMapIdentifier(tuple));
		tupleFact.setMulti(dlg.getNumberOfRows());
		mapper.addFact(tupleFact);
		// For inputs other than Excel workbooks, only the tuple fact is added.
		if (!dlg.isExcelSource()) return;

		ExcelDataSource excel = getExcelDataSource();
		tupleFact.setSource(excel);
		// The tuple's identifier is mapped to the control the dialog chose.
		excel.addMap(tupleFact.getMapIdentifier(), dlg.getControl(), null);
		XMLElementDefinition[] facts = dlg.getTupleFacts();
		String[] contextIds = dlg.getContextIds();
		String[] unitIds = dlg.getUnitIds();
		String[] cells = dlg.getMappedCells();
		Properties[] props = dlg.getProperties();
		// The arrays from the dialog are parallel: entry i of the contexts, units, cells and
		// properties belongs to fact i.
		for (int i = 0; i < facts.length; i++) {
			MapperFact f = new MapperFact(mapper, MapperFact.Type.ITEM);
			f.setMapperParent(tupleFact);
			f.setSource(excel);
			f.setConcept(facts[i]);
			f.setContext(mapper.getContextById(contextIds[i]));
			// The unit id string "null" means the fact has no unit; any other id is looked up in
			// the mapper.
			XBRLUnit unit = "null".equals(unitIds[i]) ? null : mapper.getUnitForKey(unitIds[i]); //$NON-NLS-1$
			f.setUnit(unit);
			String id = mapper.getNewMapIdentifier(facts[i]);
			f.setMapIdentifier(id);
			// Items take -1 here, while the tuple above takes the dialog's number of rows.
			f.setMulti(-1);
			mapper.addFact(f);
			excel.addMap(id, cells[i], props[i]);
		}
	}

	private RequestDataForMapper getRequestDataDialog() {
		if (requestDataDialog == null) {
			requestDataDialog = new RequestDataForMapper(this);
		}
		return requestDataDialog;
	}

	/**
	 * Generates the instance of the mapping, asking for the input files first, in a background
	 * thread, and shows it.
	 */
	private void generateInstance() {
		if (mapper == null) return;
		Object[] data = null;
		try {
			boolean inputFileRequired = false;
			// Input is asked for only when at least one data source requires an input file;
			// otherwise data stays null.
			for (String key : mapper.getSourceKeys()) {
				if (mapper.getSourceForKey(key).isInputFileRequired()) {
					inputFileRequired = true;
				}
			}
			if (inputFileRequired) {
				RequestDataForMapper dlg = getRequestDataDialog();
				dlg.loadMapper(mapper);
				dlg.setVisible(true);
				// A cancelled request or null data stops generation.
				if (dlg.getStatus() != RequestDataForMapper.OK) return;
				data = dlg.getData();
				if (data == null) return;
			}
		} catch (Exception e) {
			showError(e);
			return;
		}
		generateInstance(data);
	}

	/**
	 * Generates the instance from the given input (one entry per data source) in a background
	 * thread.
	 */
	void generateInstance(final Object[] input) {
		// The mapping is captured now, so the thread keeps generating it even if another mapping
		// is loaded meanwhile.
		final Mapper m = mapper;
		// The action stays disabled, blocking a second generation, until updateGUI runs after
		// success or failure.
		generateInstanceAction.setEnabled(false);
		getStatusLabel().setText(Messages.getString("MapperEditor.generating")); //$NON-NLS-1$
		Thread t = new Thread(() -> {
			// The report collects the validation errors found while generating.
			final XBRLValidationReport report = new XBRLValidationReport(null);
			try {
				final XBRLInstance generated = m.generateInstance(input, null, report);
				// The result is handed to the event thread before any field or component is
				// touched.
				SwingUtilities.invokeLater(() -> instanceGenerated(generated, report));
			} catch (Exception e) {
				SwingUtilities.invokeLater(() -> {
					showError(e);
					updateGUI();
				});
			}
		}, "GenerateInstanceThread"); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
	}

	private void instanceGenerated(XBRLInstance generated, XBRLValidationReport report) {
		instance = generated;
		// updateGUI re-enables generation and enables running events now that an instance exists.
		getInstanceViewer().setInstance(generated);
		updateGUI();
		// The errors dialog is shown only when generation reported errors.
		if (!report.isEmpty()) {
			new DlgValidationErrors(this, report).setVisible(true);
		}
	}

	// ---------------------------------------------------------------- PaneDataProvider

	/**
	 * The DTS of the mapping file, or else the one of the loader, or else the one open in the
	 * application.
	 */
	@Override
	public DTSContainer getDTS() {
		// The mapping's DTS comes first, then the loader's container, then the application's DTS.
		if (dts != null) return dts;
		if (loader != null && loader.getContainer() != null) return loader.getContainer();
		Object app = AppContext.getApplication();
		// The test app != this keeps the window from asking itself when it is the application in
		// AppContext.
		return app instanceof HasDTS && app != this ? ((HasDTS) app).getDTS() : null;
	}

	@Override
	public InstanceDocumentPane getInstanceDocumentPane() {
		return null;
	}

	/**
	 * The application's properties when there is one, else this window's own.
	 */
	@Override
	public Properties getProperties() {
		// The same app != this test as in getDTS applies to the properties.
		Object app = AppContext.getApplication();
		if (app instanceof HasProperties && app != this) {
			return ((HasProperties) app).getProperties();
		}
		if (ownProperties == null) {
			ownProperties = new Properties();
		}
		return ownProperties;
	}

	@Override
	public void saveProperties() {
		// Without another application nothing is saved; ownProperties exists only in memory.
		Object app = AppContext.getApplication();
		if (app instanceof HasProperties && app != this) {
			((HasProperties) app).saveProperties();
		}
	}

	public Iterator<String> getLangs() {
		Object app = AppContext.getApplication();
		if (app instanceof LangsProvider && app != this) {
			return ((LangsProvider) app).getLangs();
		}
		// Without a language provider the only language is that of the default locale, such as
		// "en".
		List<String> langs = new ArrayList<String>();
		langs.add(Locale.getDefault().getLanguage());
		return langs.iterator();
	}

	@Override
	public int getBoyMonth() {
		// Without another application this returns 1.
		Object app = AppContext.getApplication();
		if (app instanceof PaneDataProvider && app != this) {
			return ((PaneDataProvider) app).getBoyMonth();
		}
		return 1;
	}

	@Override
	public void setEoyMonth(int month) {
		// Without another application the month is ignored.
		Object app = AppContext.getApplication();
		if (app instanceof PaneDataProvider && app != this) {
			((PaneDataProvider) app).setEoyMonth(month);
		}
	}

	/**
	 * This window has no concept, DTS, labels, presentation, calculation, dimensions, references,
	 * instance or tuple pane, so these getters give null or false.
	 */
	@Override
	public ConceptDataPanelInterface getConceptsPanel() {
		return null;
	}

	@Override
	public ConceptResourceInstanceListInterface getDTSPanel() {
		return null;
	}

	@Override
	public boolean isLabelsPaneVisible() {
		return false;
	}

	@Override
	public LabelsPaneInterface getLabelPane() {
		return null;
	}

	@Override
	public PresentationPane getPresentationPane() {
		return null;
	}

	@Override
	public CalculationPane getCalculationPane() {
		return null;
	}

	@Override
	public TabbedPane getSelectedPane() {
		return null;
	}

	@Override
	public boolean isDimensionsPaneVisible() {
		return false;
	}

	@Override
	public DimensionsPane getDimensionsPane() {
		return null;
	}

	@Override
	public Properties getProcessorProperties() {
		// A new, empty object is returned on each call, so changes made to it are not kept.
		return new Properties();
	}

	@Override
	public boolean isReferencesPaneVisible() {
		return false;
	}

	@Override
	public ReferencesPane getReferencesPane() {
		return null;
	}

	@Override
	public boolean isInstancePaneVisible() {
		return false;
	}

	@Override
	public void setSelectedPane(Component comp) {
	}

	@Override
	public boolean isTuplePaneVisible() {
		return false;
	}

	@Override
	public TuplePane getTuplePane() {
		return null;
	}

	@Override
	public boolean isUseGenericLabelsForRoles() {
		// Generic labels are used for roles, and taxonomies are not colored.
		return true;
	}

	@Override
	public boolean isUseColorizedTaxonomies() {
		return false;
	}

	@Override
	public void setSelectedRole(XBRLRoleType rt) {
	}

	@Override
	public ColorProviderImplSerializable getPermanentColorProvider() {
		return null;
	}

	@Override
	public boolean isShowDefaultValues() {
		return false;
	}

	@Override
	public Action getCreateInstanceAction() {
		return null;
	}

	/**
	 * No fact is edited in this window.
	 */
	@Override
	public void cancelOrStopEdition(boolean cancelEdition) {
	}
}
