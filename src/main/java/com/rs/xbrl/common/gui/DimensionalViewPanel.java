/*
 * Lays out the facts of one role and primary item as a pivot table whose page (Z), column (X) and
 * row (Y) axes are strips of draggable dimension panels. showRole fills the primary item combo,
 * then buildDimensions wraps each dimension, has the parameters place it through the shared axis
 * resolver and adds one panel per dimension to a strip. updateView saves the strip order as
 * preferences, rebuilds the parameters from the strips and installs new headers over a caching
 * ViewTableModel. bUserSelecting and bGUIUpdatesDisabled hold back redraws during automatic
 * changes. FactsCreator builds facts for empty cells and manages their contexts.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.HandleDateStep;
import com.ihr.xbrl.dts.HasDimensionsTableHeaderItem;
import com.ihr.xbrl.dts.IdentifierDimension;
import com.ihr.xbrl.dts.IdentifierMember;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.MemberInfo;
import com.ihr.xbrl.dts.PMember;
import com.ihr.xbrl.dts.PeriodDimensionDuration;
import com.ihr.xbrl.dts.PeriodDimensionInstant;
import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.dts.XDimension;
import com.ihr.xbrl.dts.XMLFragmentMember;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.gui.interfaces.HasDateOptions;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasXBRLValidation;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.errors.XBRLDuplicateException;
import com.ihr.xbrl.om.errors.XBRLInconsistentDTSException;
import com.ihr.xbrl.om.instance.PCUEqual;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.uitools.CellRendererResolver;
import com.ihr.xbrl.uitools.DatabaseDocumentExplorer;
import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.export.DimensionAndMemberPair;
import com.rs.xbrl.common.gui.export.DlgRequestExportMethod;
import com.rs.xbrl.common.gui.export.ExcelExportable;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.common.gui.export.ExcelReusableComponents;
import com.rs.xbrl.common.gui.export.ExportCommon;
import com.rs.xbrl.common.gui.export.ExportableRepresentableTableModel;
import com.rs.xbrl.common.gui.export.HTMLExportable;
import com.rs.xbrl.common.gui.export.HTMLExporter;
import com.rs.xbrl.common.gui.export.HasExportMenu;
import com.rs.xbrl.common.gui.export.HasPreferredModeAndDimensionAxisResolver;
import com.rs.xbrl.common.gui.export.IXBRLExporter;
import com.rs.xbrl.common.gui.export.MapperDataCollector;
import com.rs.xbrl.common.gui.export.RoleRepresentationParameters;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;
import com.rs.xbrl.common.gui.autotyped.AutoTypedDimensionToAlgorithmMap;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLConceptCellRenderer;
import com.rs.xbrl.instance.XBRLFactUse;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.util.workbooks.SheetPointException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The dimensional view of a role: the facts of the role's primary item laid out on three axes.
 * The dimensions of the primary item (its items, the periods, the companies and the XDT
 * dimensions) are dragged between the Z (page), X (columns) and Y (rows) strips; each column and
 * row is a combination of members of the X and Y dimensions, and the members selected for the Z
 * dimensions fix the slice shown. Positions and selections are remembered per role and primary
 * item.
 */
public class DimensionalViewPanel extends CommonDimViewPanel implements SupportsXBRLReportEdition,
		HasDimensionsPaneDataProvider, HasUnitConverter, HasInstanceDocumentPane {

	private static final long serialVersionUID = -4385187011562720384L;
	private static Logger log = Logger.getLogger(DimensionalViewPanel.class);

	/**
	 * Axis codes shared with RoleRepresentationParameters and the preference store.
	 */
	static final int AXIS_Z = 1, AXIS_X = 2, AXIS_Y = 3;

	/**
	 * One resolver serves every view. It keeps no state of its own and reads and writes the
	 * ViewPanelDatabase singleton, so positions stored by one view are seen by the next view of
	 * the same role and item.
	 */
	private static final HasPreferredModeAndDimensionAxisResolver axisResolver = new AxisResolver();

	/**
	 * Created lazily by getInstanceExplorer and fed the report instance there. Use that getter
	 * rather than this field, because the field stays null until a DTS container is available.
	 */
	protected transient DimensionalInstanceExplorer ie = null;
	/** The DTS the explorer was made for: a report of another DTS gets a new explorer */
	private transient DTSContainer ieDTS = null;
	protected transient XBRLRoleType role = null;
	private transient XMLElementDefinition primaryItem = null;
	protected transient RoleRepresentationParameters params = null;
	/**
	 * The instance last shown. setInstance compares against it by identity to choose between a
	 * full rebuild and a cell refresh, and reparseInstanceAndUpdate resets it.
	 */
	private transient XBRLInstance shownInstance = null;

	private JComboBox<Object> cmbPrimaryItem;
	private JPanelMinComponents pnlZ;
	private JPanelMinComponents pnlX;
	private JPanelMinComponents pnlY;
	private JPanel pnlAxes;
	private JScrollPane scrollPane;
	protected DimJTable table;
	private JDimColumns columnsHeader;
	private JDimRows rowsHeader;
	private transient DlgTypedDimensionEditor typedDimensionEditor = null;

	/**
	 * Raised while code itself fills combos or strips. The primary item listener then ignores the
	 * selection events this causes, and DimensionPanel.memberSelected skips its own updateView;
	 * the caller redraws once afterwards.
	 */
	private boolean bUserSelecting = false;
	/**
	 * Set by disableGUIUpdates. While it is true, updateView returns at once, and enableGUIUpdates
	 * runs the skipped redraw.
	 */
	private boolean bGUIUpdatesDisabled = false;
	/**
	 * Read by the hasDomain overrides of the period and typed dimension panels. DimensionPanel
	 * reads hasDomain only in its constructor, to set the visibility of the "+" button, so a
	 * change affects only panels built afterwards, for example by the next buildDimensions.
	 */
	private boolean bDisableNewDimensions = false;

	/**
	 * The DimensionPanelExt of each dimension shown, in creation order.
	 */
	private transient List<DimensionPanelExt> panels = new ArrayList<>();

	public DimensionalViewPanel(HasInstanceDocumentPane iDocPane, InstancePaneDataProvider paneDataProvider) {
		super(iDocPane, paneDataProvider);
		// initialize creates the table through getJTableData, which already asks
		// getInstanceDocumentPane() for its view combo. That pane must therefore be available once
		// the superclass constructor returns.
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		add(createTopPanel(), BorderLayout.NORTH);
		add(getScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * The panel above the table: the primary item and the three axis strips.
	 */
	protected JComponent createTopPanel() {
		return getPnlAxes();
	}

	// ------------------------------------------------------------------ GUI

	private JPanel getPnlAxes() {
		if (pnlAxes == null) {
			pnlAxes = new JPanel(new GridBagLayout());
			pnlAxes.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			// Column 0 holds the captions, anchored left. Column 1 has weightx 1 and horizontal
			// fill, so the combo and the three strips share all the spare width and line up one
			// under another.
			GridBagConstraints l = new GridBagConstraints();
			l.gridx = 0;
			l.anchor = GridBagConstraints.WEST;
			l.insets = new Insets(1, 2, 1, 4);
			GridBagConstraints r = new GridBagConstraints();
			r.gridx = 1;
			r.weightx = 1;
			r.fill = GridBagConstraints.HORIZONTAL;
			r.insets = new Insets(1, 0, 1, 0);

			l.gridy = r.gridy = 0;
			pnlAxes.add(new JLabel(Messages.getString("DimensionalViewPanel.primaryItem")), l); //$NON-NLS-1$
			pnlAxes.add(getCmbPrimaryItem(), r);
			l.gridy = r.gridy = 1;
			pnlAxes.add(new JLabel(Messages.getString("DimensionalViewPanel.zAxis")), l); //$NON-NLS-1$
			pnlAxes.add(getZAxisPanel(), r);
			l.gridy = r.gridy = 2;
			pnlAxes.add(new JLabel(Messages.getString("DimensionalViewPanel.xAxis")), l); //$NON-NLS-1$
			pnlAxes.add(getXAxisPanel(), r);
			l.gridy = r.gridy = 3;
			pnlAxes.add(new JLabel(Messages.getString("DimensionalViewPanel.yAxis")), l); //$NON-NLS-1$
			pnlAxes.add(getYAxisPanel(), r);
		}
		return pnlAxes;
	}

	private JComboBox<Object> getCmbPrimaryItem() {
		if (cmbPrimaryItem == null) {
			cmbPrimaryItem = new JComboBox<>();
			cmbPrimaryItem.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value instanceof XMLElementDefinition)
						setText(getLabel((XMLElementDefinition) value));
					return this;
				}
			});
			// The listener fires on every selection change, including those caused by
			// removeAllItems, addItem and setSelectedItem in showRole. Those run with
			// bUserSelecting set, so only a pick by the user stores the preference and rebuilds
			// the strips. The identity check skips a re-selection of the current item.
			cmbPrimaryItem.addActionListener(e -> {
				if (bUserSelecting)
					return;
				Object sel = cmbPrimaryItem.getSelectedItem();
				XMLElementDefinition item = sel instanceof XMLElementDefinition ? (XMLElementDefinition) sel : null;
				if (item != primaryItem) {
					primaryItem = item;
					ViewPanelDatabase.getInstance().setPreferredPrimaryItem(role, item);
					buildDimensions();
				}
			});
		}
		return cmbPrimaryItem;
	}

	/**
	 * Falls back to the QName's string form when there is no data provider, no labels provider, or
	 * no label for the element.
	 */
	private String getLabel(XMLElementDefinition el) {
		LabelsProviderUI lp = getInstancePaneDataProvider() == null ? null : getInstancePaneDataProvider().getLabelsProvider();
		String s = lp == null ? null : lp.getLabel(el);
		return s == null ? el.getQName().toString() : s;
	}

	/**
	 * All three strips are created with min 0. Each starts with only its drop zone in a
	 * GridBagLayout, and addToAxis inserts dimension panels in front of it.
	 */
	private JPanelMinComponents newAxisPanel(int min) {
		JPanelMinComponents p = new JPanelMinComponents(min);
		p.setLayout(new GridBagLayout());
		p.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		// The trailing zone fills the empty part of the strip and takes the drops there: its
		// parent is the strip, which is how the receiving transfer handler tells the axes apart.
		JPanel dropZone = new JPanel();
		dropZone.setOpaque(false);
		dropZone.setPreferredSize(new java.awt.Dimension(40, DimensionPanelExt.DIMENSION_PANEL_HEIGHT));
		dropZone.setTransferHandler(new DimensionsPaneReceiverTransferHandler(this));
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		p.add(dropZone, c);
		return p;
	}

	/**
	 * The strip holding the dimensions of the Z axis (the page).
	 */
	public Container getZAxisPanel() {
		if (pnlZ == null)
			pnlZ = newAxisPanel(0);
		return pnlZ;
	}

	/**
	 * The strip holding the dimensions of the X axis (the columns).
	 */
	public Container getXAxisPanel() {
		if (pnlX == null)
			pnlX = newAxisPanel(0);
		return pnlX;
	}

	/**
	 * The strip holding the dimensions of the Y axis (the rows).
	 */
	public Container getYAxisPanel() {
		if (pnlY == null)
			pnlY = newAxisPanel(0);
		return pnlY;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getJTableData());
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			// A plain panel fills the top-left corner, where the row header and the column header
			// installed by setHeaders meet.
			scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, new JPanel());
		}
		return scrollPane;
	}

	/**
	 * The fact table.
	 */
	public JTable getJTableData() {
		if (table == null) {
			table = new DimJTable(this);
			// Columns keep their own widths and the pane scrolls sideways instead of squeezing
			// them. Cell selection, rather than row selection, lets the user pick a single fact
			// cell.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.setRowSelectionAllowed(false);
			table.setCellSelectionEnabled(true);
			table.setShowGrid(true);
			table.setGridColor(Color.LIGHT_GRAY);
			table.setRowHeight(20);
			table.setAutoCreateColumnsFromModel(true);
			// keys as in the traditional view: Enter, Tab and arrows move the edit, Escape cancels it
			TableFocusPolicy.make(table, this, getInstanceDocumentPane().getViewComboBox());
			InstancePaneDataProvider d = getInstancePaneDataProvider();
			Object app = AppContext.getApplication();
			XBRLConceptCellRenderer renderer = new XBRLConceptCellRenderer(this, this, this);
			table.setDefaultRenderer(XBRLFactUse.class, renderer);
			final TableCellRenderer emptyRenderer = new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					// Passing null as the value leaves the cell without text. A non-fact cell is
					// painted light grey unless it is selected.
					super.getTableCellRendererComponent(t, null, isSelected, hasFocus, row, column);
					setBackground(isSelected ? t.getSelectionBackground() : new Color(235, 235, 235));
					return this;
				}
			};
			// The renderer is chosen per cell from its value, so fact cells and empty cells in one
			// column render differently. Lookup by class cannot do this, because
			// ViewTableModel.getColumnClass reports XBRLFactUse for every column.
			table.setCellRendererResolver(new CellRendererResolver() {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column, Object value) {
					return value instanceof XBRLFactUse ? renderer : emptyRenderer;
				}

				@Override
				public void clear() {
					// nothing cached
				}
			});
			// Validation and error handling come from the data provider when it offers them,
			// otherwise from the running application, and are null when neither does. Date options
			// come only from the application.
			HasXBRLValidation v = d instanceof HasXBRLValidation ? (HasXBRLValidation) d
					: app instanceof HasXBRLValidation ? (HasXBRLValidation) app : null;
			HasErrorsHandler eh = d instanceof HasErrorsHandler ? (HasErrorsHandler) d
					: app instanceof HasErrorsHandler ? (HasErrorsHandler) app : null;
			HasDateOptions options = app instanceof HasDateOptions ? (HasDateOptions) app : null;
			table.setCellEditorResolver(new ConceptCellEditorResolver(table, v, eh, this, this, this, options));
			table.addMouseListener(new CopyCellValueToClipboardMouseAdapter(table));
			// An empty wrapper, so the table holds a ViewTableModel with zero rows and columns
			// before any role is shown.
			table.setModel(new ViewTableModel(null));
			// Every model the table gets is a ViewTableModel, which keeps the cell locks.
			LockableCellTable.make(table);
		}
		return table;
	}

	// ------------------------------------------------------------------ roles and dimensions

	/**
	 * The axis resolver backed by the view preferences store: where each dimension goes, in which
	 * order, and which member is selected.
	 */
	public static HasPreferredModeAndDimensionAxisResolver getAxisResolver() {
		return axisResolver;
	}

	/**
	 * The primary item remembered for the role, or the first primary item of the role.
	 */
	public static XMLElementDefinition getPreferredPrimaryItem(DimensionalInstanceExplorer ie, XBRLRoleType role) {
		// The stored values "Default" and "None" mean that no choice was made. Any other stored
		// text is compared with each item's QName as written by XMLTools.jClarkNoPrefix. A stored
		// name that is no longer among the role's items falls back to the first item.
		List<XMLElementDefinition> items = ie.getPrimaryItems(role);
		if (items == null || items.isEmpty())
			return null;
		String pref = ViewPanelDatabase.getInstance().getPreferredPrimaryItem(role);
		if (pref != null && !"Default".equals(pref) && !"None".equals(pref)) { //$NON-NLS-1$ //$NON-NLS-2$
			for (XMLElementDefinition el : items) {
				if (pref.equals(XMLTools.jClarkNoPrefix(el.getQName())))
					return el;
			}
		}
		return items.get(0);
	}

	/**
	 * The role's preferred view mode as stored by the view, or null.
	 */
	public static String getPreferredRoleViewMode(XBRLRoleType role) {
		return ViewPanelDatabase.getInstance().getPreferredRoleViewMode(role.getRoleAndArcroleURI());
	}

	@Override
	public DimensionalInstanceExplorer getInstanceExplorer() {
		// The explorer is rebuilt when there is none yet or when the DTS container is no longer
		// the same object, so a report of another DTS never uses an explorer made for the old one.
		// Without a DTS, the old explorer, possibly null, is returned. A fresh explorer is handed
		// the provider's current instance at once.
		if ((ie == null || ieDTS != getDTSContainer()) && getDTSContainer() != null) {
			ieDTS = getDTSContainer();
			ie = new DimensionalInstanceExplorer(ieDTS);
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			if (inst != null)
				ie.setInstance(inst);
		}
		return ie;
	}

	/**
	 * A new report rebuilds the view; the report already shown only refreshes the cells.
	 */
	@Override
	public void setInstance(XBRLInstance inst) {
		// For the same object, only the cached cells are dropped. For another instance, the
		// explorer takes the new one and the role is rebuilt with rebuild set, which bypasses the
		// shortcut in showRole.
		if (inst == shownInstance) {
			updateFacts();
			return;
		}
		shownInstance = inst;
		if (getInstanceExplorer() != null && inst != null)
			getInstanceExplorer().setInstance(inst);
		if (role != null)
			showRole(role, true);
	}

	@Override
	public void showRole(XBRLRoleType newRole) {
		showRole(newRole, false);
	}

	/**
	 * Shows a role; the role already shown is only redrawn unless rebuild is asked.
	 */
	protected void showRole(XBRLRoleType newRole, boolean rebuild) {
		// Shortcut: when the role is the same, no rebuild is forced and panels already exist, the
		// strips stay as the user arranged them and only the table is redrawn.
		if (!rebuild && newRole != null && newRole.equals(role) && !panels.isEmpty()) {
			updateView();
			return;
		}
		this.role = newRole;
		// role is assigned before this check, so when only the explorer was missing, a later
		// setInstance can still rebuild the role. Either way the strips and table are emptied.
		if (newRole == null || getInstanceExplorer() == null) {
			clear();
			return;
		}
		// Filling the combo fires its action listener for each automatic selection. The flag makes
		// those calls return early, and buildDimensions runs once below.
		bUserSelecting = true;
		try {
			getCmbPrimaryItem().removeAllItems();
			List<XMLElementDefinition> items = getInstanceExplorer().getPrimaryItems(newRole);
			if (items != null)
				for (XMLElementDefinition el : items)
					getCmbPrimaryItem().addItem(el);
			primaryItem = getPreferredPrimaryItem(getInstanceExplorer(), newRole);
			getCmbPrimaryItem().setSelectedItem(primaryItem);
		} finally {
			bUserSelecting = false;
		}
		buildDimensions();
	}

	public XBRLRoleType getSelectedRole() {
		return role;
	}

	/**
	 * The primary item whose dimensions are shown.
	 */
	public XMLElementDefinition getPrimaryItem() {
		return primaryItem;
	}

	/**
	 * Creates the panels of the primary item's dimensions and places them where the preferences
	 * put them.
	 */
	protected void buildDimensions() {
		// Old panels are detached first, so a strip never mixes dimensions of two primary items.
		// Without a role or a primary item, updateView then shows an empty table and clears
		// params.
		clearAxes();
		if (role == null || primaryItem == null) {
			updateView();
			return;
		}
		RoleRepresentationParameters p = newParameters();
		// Each dimension is wrapped with the role before it reaches the parameters, so placement
		// and stored preferences see the wrapper. DimensionPanel.getDimension(true) gives the
		// inner dimension back.
		for (Dimension<?> dim : getInstanceExplorer().getDimensions(role, primaryItem))
			p.addDimension(new FilteredDimensionVisibility<>(dim, role));
		p.fixupPositions();
		// Panels are added with the flag set, so member selections made while their combos fill do
		// not each trigger a redraw; updateView below draws once.
		bUserSelecting = true;
		try {
			addPanels(p.getZ(), getZAxisPanel(), AXIS_Z);
			addPanels(p.getX(), getXAxisPanel(), AXIS_X);
			addPanels(p.getY(), getYAxisPanel(), AXIS_Y);
		} finally {
			bUserSelecting = false;
		}
		updateView();
	}

	private RoleRepresentationParameters newParameters() {
		// A primary item that is not an XBRLItem gives null here. The header object only reports
		// this item to the parameters.
		final XBRLItem item = primaryItem instanceof XBRLItem ? (XBRLItem) primaryItem : null;
		HasDimensionsTableHeaderItem header = new HasDimensionsTableHeaderItem() {
			@Override
			public XBRLItem getSelectedPrimaryItem() {
				return item;
			}
		};
		return new RoleRepresentationParameters(new XBRLRoleTypeWrapper(role, getInstancePaneDataProvider()),
				primaryItem, getAxisResolver(), header);
	}

	/**
	 * Each pair of one axis is handled in the order the parameters give. It gets a panel for its
	 * dimension, wrapped for drag and drop, and is recorded in panels for later clearing and
	 * lookups. The wrapper is appended before the strip's drop zone (index -1).
	 */
	private void addPanels(Collection<DimensionAndMemberPair> pairs, Container axis, int axisCode) {
		for (DimensionAndMemberPair pair : pairs) {
			Dimension<?> dim = pair.getDimension(false);
			DimensionPanel dp = createDimensionPanel(dim);
			DimensionPanelExt ext = new DimensionPanelExt(dp);
			// A panel that fires FormUpdateRequired makes the view take the provider's instance
			// again and rebuild the strips.
			dp.addPropertyChangeListener("FormUpdateRequired", e -> reparseInstanceAndUpdate()); //$NON-NLS-1$
			panels.add(ext);
			addToAxis(ext, axis, -1, axisCode);
		}
	}

	private DimensionPanel createDimensionPanel(Dimension<?> dim) {
		// The panel kind follows the inner dimension, but the panel is given the wrapped one.
		// getDimension(false) therefore keeps returning the wrapper used for preferences.
		Dimension<?> inner = dim instanceof FilteredDimensionVisibility
				? ((FilteredDimensionVisibility<?>) dim).getSourceDimension() : dim;
		if (inner instanceof PeriodDimensionDuration || inner instanceof PeriodDimensionInstant)
			return new DimensionPanelPeriod(dim, table, (HandleDateStep) null, this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean hasDomain() {
					// Called from the DimensionPanel constructor, so the visibility of the "+"
					// button is fixed when the panel is made. The button shows only when the
					// report is editable and new members are not disabled.
					return !bDisableNewDimensions && isEditable();
				}
			};
		if (inner instanceof IdentifierDimension)
			return new DimensionPanelIdentifier(dim, table, getInstanceDocumentPane(), this);
		if (inner instanceof XDimension)
			// Typed dimension: "+" asks the dimension's algorithm (by default the user) for new members.
			return new DimensionPanel(dim, table, this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean hasDomain() {
					return !bDisableNewDimensions && isEditable();
				}

				@Override
				protected MouseListener domainActionListener() {
					return new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							// Only a left click on an enabled button counts. The algorithm
							// registered for the dimension's name proposes members, and each is
							// added to the explorer under its own text. The view then rebuilds so
							// the new members appear in the combos and headers. A null answer
							// changes nothing.
							if (getBtnDomain().isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
								QName name = inner.getName();
								XMLFragmentMember[] values = AutoTypedDimensionToAlgorithmMap.SINGLETON.get(name)
										.getNewValues(getInstancePaneDataProvider(), name);
								if (values != null) {
									for (XMLFragmentMember m : values)
										getInstanceExplorer().addFragmentMember(m, m.getText());
									reparseInstanceAndUpdate();
								}
							}
						}
					};
				}
			};
		// Any other dimension gets the base panel. Its hasDomain is false, so its "+" button stays
		// hidden.
		return new DimensionPanel(dim, table, this);
	}

	private void addToAxis(DimensionPanelExt ext, Container axis, int index, int axisCode) {
		Container old = ext.getParent();
		if (old != null) {
			// Within the same strip the index was taken with the panel still in place.
			if (old == axis && index >= 0 && old.getComponentZOrder(ext) < index)
				index--;
			// Example: the strip holds [A, B, C, zone] and A is dropped at index 2, before C. A's
			// order 0 is below 2, so index becomes 1. After the removal the strip is [B, C, zone],
			// and A lands at 1, giving [B, A, C, zone].
			old.remove(ext);
		}
		// The trailing drop zone stays last.
		int count = axis.getComponentCount();
		// count - 1 is the zone's position, and negative or out-of-range indexes go there, so the
		// zone stays last. Example: for [B, C, zone] and index -1, pos is 2, so the panel lands
		// just before the zone.
		int pos = index < 0 || index > count - 1 ? count - 1 : index;
		axis.add(ext, pos);
		// The member combo shows only on the page axis. Moving a panel to X or Y hides it, and
		// DimensionPanel fires ComboSizeChanged when that visibility changes.
		ext.getDimensionPanel().setShowMembers(axisCode == AXIS_Z);
		// The strip the panel left is laid out again only when there was one, that is, when the
		// panel was moved rather than added.
		if (old != null) {
			old.revalidate();
			old.repaint();
		}
		axis.revalidate();
		axis.repaint();
	}

	/**
	 * Move a panel to a strip at an index, where -1 means before the drop zone. These calls do not
	 * redraw the table; that is left to updateView.
	 */
	public void addDimensionXAxisPanel(DimensionPanelExt ext, int index) {
		addToAxis(ext, getXAxisPanel(), index, AXIS_X);
	}

	public void addDimensionYAxisPanel(DimensionPanelExt ext, int index) {
		addToAxis(ext, getYAxisPanel(), index, AXIS_Y);
	}

	public void addDimensionZAxisPanel(DimensionPanelExt ext, int index) {
		addToAxis(ext, getZAxisPanel(), index, AXIS_Z);
	}

	private List<DimensionPanel> getAxisPanels(Container axis) {
		List<DimensionPanel> l = new ArrayList<>();
		// The drop zone and wrappers whose panel is gone are skipped. The result is in screen
		// order, which is the order storeAxis saves and updateView uses.
		for (Component c : axis.getComponents())
			if (c instanceof DimensionPanelExt && ((DimensionPanelExt) c).getDimensionPanel() != null)
				l.add(((DimensionPanelExt) c).getDimensionPanel());
		return l;
	}

	private void clearAxes() {
		// Each wrapper is detached from its strip and cleared, then the list is emptied so lookups
		// such as getDimension no longer find the old dimensions.
		for (DimensionPanelExt ext : panels) {
			if (ext.getParent() != null)
				ext.getParent().remove(ext);
			ext.clear();
		}
		panels.clear();
		getZAxisPanel().revalidate();
		getXAxisPanel().revalidate();
		getYAxisPanel().revalidate();
	}

	/**
	 * Stores where the dimensions are now and redraws the table: headers from the X and Y
	 * dimensions, the slice from the members selected on the Z axis.
	 */
	@Override
	public void updateView() {
		if (bGUIUpdatesDisabled)
			return;
		// A pending edit is committed before the model is replaced, so the value typed into the
		// cell reaches the old model first.
		if (table != null && table.isEditing() && table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
		if (role == null || primaryItem == null) {
			params = null;
			setHeaders(new JDimColumns(new ArrayList<Collection<Member<?>>>(), 80, null),
					new JDimRows(new ArrayList<Collection<Member<?>>>(), null), null);
			return;
		}
		// Every strip's order is saved first, so the preferences hold the arrangement on screen,
		// including drags made since the last draw.
		String roleUri = role.getRoleAndArcroleURI();
		XBRLItem item = primaryItem instanceof XBRLItem ? (XBRLItem) primaryItem : null;
		storeAxis(getZAxisPanel(), AXIS_Z, roleUri, item);
		storeAxis(getXAxisPanel(), AXIS_X, roleUri, item);
		storeAxis(getYAxisPanel(), AXIS_Y, roleUri, item);

		// The dimensions on screen go into new parameters right after their positions were stored,
		// in page, column, row order. byDimension maps each one back to its panel for the Z
		// selections.
		RoleRepresentationParameters p = newParameters();
		Map<Dimension<?>, DimensionPanel> byDimension = new HashMap<>();
		for (Container axis : new Container[] { getZAxisPanel(), getXAxisPanel(), getYAxisPanel() })
			for (DimensionPanel dp : getAxisPanels(axis)) {
				p.addDimension(dp.getDimension(false));
				byDimension.put(dp.getDimension(false), dp);
			}
		// The Z slice is what the combos show, whatever the stored text says.
		for (DimensionAndMemberPair pair : p.getZ()) {
			DimensionPanel dp = byDimension.get(pair.getDimension(false));
			if (dp != null && dp.getSelectedMember() != null)
				pair.setSelectecMember(dp.getSelectedMember());
		}
		// params is published before the headers are built, so getRoleRepresentationParameters and
		// getSelectedCompany see the new layout. The default cell width comes from the provider,
		// or is 80 pixels without one.
		params = p;
		int width = getInstancePaneDataProvider() == null ? 80 : getInstancePaneDataProvider().getDefaultCellWidth();
		JDimColumns cols = new JDimColumns(domains(p.getX()), width, null);
		JDimRows rows = new JDimRows(domains(p.getY()), null);
		// Rows and columns are each given one domain per dimension on their axis. The model
		// computes the cells from these headers, the parameters and the explorer.
		setHeaders(cols, rows, new ExportableRepresentableTableModel(rows, cols, p, getInstanceExplorer(),
				getInstanceDocumentPane(), role));
	}

	/**
	 * Clears the stored position of each dimension, then stores its axis code with its index in
	 * the strip. Example: a page strip holding a period panel and then a company panel stores (1,
	 * 0) for the period and (1, 1) for the company.
	 */
	private void storeAxis(Container axis, int axisCode, String roleUri, XBRLItem item) {
		int i = 0;
		for (DimensionPanel dp : getAxisPanels(axis)) {
			Dimension<?> d = dp.getDimension(false);
			axisResolver.resetDimensionPreferredPosition(roleUri, item, d);
			axisResolver.setPreferredDimensionPosition(roleUri, item, d, axisCode, i++);
		}
	}

	/**
	 * Returns one domain per pair, in axis order. A null domain becomes an empty list, and a pair
	 * without a dimension is left out, so the list can be shorter than pairs.
	 */
	static List<Collection<? extends Member<?>>> domains(Collection<DimensionAndMemberPair> pairs) {
		List<Collection<? extends Member<?>>> l = new ArrayList<>();
		for (DimensionAndMemberPair pair : pairs) {
			Dimension<?> d = pair.getDimension(false);
			if (d != null)
				l.add(d.getDomain() == null ? new ArrayList<Member<?>>() : d.getDomain());
		}
		return l;
	}

	/**
	 * Installs new headers and cells in the scroll pane.
	 */
	protected void setHeaders(JDimColumns cols, JDimRows rows, TableModel inner) {
		this.columnsHeader = cols;
		this.rowsHeader = rows;
		DimJTable t = (DimJTable) getJTableData();
		// The column model is rebuilt from the new column header. The cells are wrapped in a fresh
		// ViewTableModel, which starts with an empty cache and no unlocked cells.
		t.setColumnModel(new DimJTableColumnModel(cols, getInstancePaneDataProvider()));
		t.setModel(new ViewTableModel(inner));
		// Row header rows must be as tall as the table rows (20 pixels, set in getJTableData) to
		// stay aligned with them.
		rows.setRowHeight(t.getRowHeight());
		getScrollPane().setColumnHeaderView(cols);
		getScrollPane().setRowHeaderView(rows);
		getScrollPane().revalidate();
		getScrollPane().repaint();
	}

	public JDimColumns getColumnsHeader() {
		return columnsHeader;
	}

	public JDimRows getRowsHeader() {
		return rowsHeader;
	}

	/**
	 * The layout of the view as export parameters (Z pairs carry the selected members).
	 */
	public RoleRepresentationParameters getRoleRepresentationParameters() {
		return params;
	}

	/**
	 * The cells of the view, computed once per cell until the facts change; implements the
	 * navigation and lock contracts of the fact table.
	 */
	protected class ViewTableModel extends AbstractTableModel
			implements TableFocusPolicy.FocusableTableModel, LockableCellTable.ILockableCellModel {

		private static final long serialVersionUID = -3168436917104232566L;

		/**
		 * inner holds the computed cells and is null for an empty view. cache keeps values by cell
		 * key, unlocked holds cell keys toggled by setLockUnlock, and lastSetRow and lastSetCol
		 * mark the last cell written, or -1 when none.
		 */
		private TableModel inner;
		private Map<Long, Object> cache = new HashMap<>();
		private Set<Long> unlocked = new HashSet<>();
		private int lastSetRow = -1, lastSetCol = -1;

		protected ViewTableModel(TableModel inner) {
			this.inner = inner;
		}

		@Override
		public int getRowCount() {
			// Without an inner model both counts are 0, so the table never asks getValueAt for a
			// cell.
			return inner == null ? 0 : inner.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return inner == null ? 0 : inner.getColumnCount();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The row goes in the upper 32 bits and the column in the lower ones: row 2, column 5
			// gives 2 * 2^32 + 5 = 8589934597. Null values are cached too, because containsKey,
			// not get, decides a hit.
			long key = (((long) row) << 32) | column;
			if (cache.containsKey(key))
				return cache.get(key);
			Object v = inner.getValueAt(row, column);
			cache.put(key, v);
			return v;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return XBRLFactUse.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only fact cells of an editable report can be edited. getValueAt fills the cache as a
			// side effect.
			return isEditable() && getValueAt(row, column) instanceof XBRLFactUse;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Records the cell for the focus policy, then drops the whole cache and repaints every
			// row, because the fact just written can show in other cells too.
			lastSetRow = row;
			lastSetCol = column;
			// the fact may show in other cells too (a duration under each instant column)
			cache.clear();
			fireTableRowsUpdated(0, getRowCount() - 1);
		}

		void invalidate() {
			cache.clear();
		}

		@Override
		public int getLastSetRow() {
			return lastSetRow;
		}

		@Override
		public int getLastSetCol() {
			return lastSetCol;
		}

		@Override
		public void resetLastCellSet() {
			lastSetRow = -1;
			lastSetCol = -1;
		}

		@Override
		public void setLockUnlock(int row, int column) {
			// Toggle: remove returns true when the key was present. The first call therefore adds
			// the cell to unlocked, and a second call takes it out again.
			long key = (((long) row) << 32) | column;
			if (!unlocked.remove(key))
				unlocked.add(key);
		}

		@Override
		public void resetLock(int row, int column) {
			// Puts the cell back in the locked state, whatever its earlier toggles were.
			unlocked.remove((((long) row) << 32) | column);
		}
	}

	// ------------------------------------------------------------------ TablePanel

	@Override
	public boolean isUserSelecting() {
		return bUserSelecting;
	}

	@Override
	public DlgTypedDimensionEditor getTypedDimensionEditor() {
		// The dialog is built once, on first use, from the data provider's frame, typed dimensions
		// controller and editor source. Later calls reuse the same dialog.
		if (typedDimensionEditor == null) {
			InstancePaneDataProvider d = getInstancePaneDataProvider();
			typedDimensionEditor = new DlgTypedDimensionEditor(d.getFrameForDialogs(), d.getTypedDimensionsController(),
					d.getEditorSource());
		}
		return typedDimensionEditor;
	}

	/**
	 * Marks the drop locations of all dimensions while one of them is dragged.
	 */
	@Override
	public void setShowDropTargets(boolean showDropTargets) {
		for (DimensionPanelExt ext : panels)
			ext.setShowDropMark(showDropTargets);
		// The strips turn pale orange while a dimension is dragged. null makes each strip take its
		// parent's background again.
		Color c = showDropTargets ? new Color(255, 235, 200) : null;
		for (Container axis : new Container[] { getZAxisPanel(), getXAxisPanel(), getYAxisPanel() })
			axis.setBackground(c);
	}

	@Override
	public Dimension<?> getDimension(QName qname) {
		// Searches the unwrapped dimension of each panel, in creation order, and returns that
		// unwrapped dimension rather than the role filter wrapper.
		for (DimensionPanelExt ext : panels) {
			DimensionPanel dp = ext.getDimensionPanel();
			if (dp != null && dp.getDimension(true) != null && qname.equals(dp.getDimension(true).getName()))
				return dp.getDimension(true);
		}
		return null;
	}

	// ------------------------------------------------------------------ SupportsXBRLReportEdition

	@Override
	public CompanyKey getSelectedCompany() {
		// The company fixed by the current layout comes first. Without parameters, or when they
		// name no company, the report pane's selection is used.
		if (params != null) {
			CompanyKey ck = ExportCommon.getSelectedCompany(params);
			if (ck != null)
				return ck;
		}
		return getInstanceDocumentPane().getSelectedCompany();
	}

	/**
	 * Makes the company the selected one of the report pane and of the identifier dimension when
	 * it is on the Z axis.
	 */
	@Override
	public void setSelectedCompany(CompanyKey company) {
		if (company == null)
			return;
		InstanceDocumentPane idp = getInstanceDocumentPane();
		// The pane is set only when its company differs, so an unchanged company causes no event
		// there.
		if (!company.equals(idp.getSelectedCompany()))
			idp.setSelectedCompany(company);
		for (DimensionPanel dp : getAxisPanels(getZAxisPanel())) {
			if (!(dp instanceof DimensionPanelIdentifier))
				continue;
			JComboBox<Member<?>> cmb = dp.getCmbMembers();
			for (int i = 0; i < cmb.getItemCount(); i++) {
				Member<?> m = cmb.getItemAt(i);
				// Selecting the member goes through DimensionPanel's item listener, which records
				// it and redraws. A member that is already selected is not selected again.
				if (m instanceof IdentifierMember && company.equals(((IdentifierMember) m).getMember())
						&& cmb.getSelectedItem() != m) {
					cmb.setSelectedItem(m);
					break;
				}
			}
		}
	}

	@Override
	public void disableGUIUpdates() {
		bGUIUpdatesDisabled = true;
	}

	@Override
	public boolean enableGUIUpdates() {
		// Disabling is not counted: one enable after several disables re-enables updates and
		// redraws once. When updates were not disabled, it returns false and draws nothing.
		if (!bGUIUpdatesDisabled)
			return false;
		bGUIUpdatesDisabled = false;
		updateView();
		return true;
	}

	@Override
	public JTable getEditableTableComponent() {
		return getJTableData();
	}

	@Override
	public boolean isEditable() {
		InstanceDocumentPane idp = getInstanceDocumentPane();
		return idp != null && idp.isEditable();
	}

	@Override
	public boolean isEditing() {
		return table != null && table.isEditing();
	}

	@Override
	public void cancelEditing() {
		if (isEditing() && table.getCellEditor() != null)
			table.getCellEditor().cancelCellEditing();
	}

	@Override
	public boolean stopEditing() {
		if (isEditing() && table.getCellEditor() != null)
			return table.getCellEditor().stopCellEditing();
		return false;
	}

	@Override
	public void clear() {
		clearAxes();
		if (table != null)
			setHeaders(new JDimColumns(new ArrayList<Collection<Member<?>>>(), 80, null),
					new JDimRows(new ArrayList<Collection<Member<?>>>(), null), null);
		params = null;
	}

	@Override
	public int getDateStep() {
		return 1;
	}

	@Override
	public HandleDateStep.InstantMode getInstantMode() {
		return HandleDateStep.InstantMode.ANY;
	}

	@Override
	public XBRLFact getSelectedFact() {
		if (table == null)
			return null;
		int r = table.getSelectedRow(), c = table.getSelectedColumn();
		if (r < 0 || c < 0)
			return null;
		// The column is mapped from view order to model order; rows are used as they are.
		Object v = table.getModel().getValueAt(r, table.convertColumnIndexToModel(c));
		return v instanceof XBRLFactUse ? ((XBRLFactUse) v).getFact() : null;
	}

	@Override
	public void updateFacts() {
		invalidateCells();
	}

	@Override
	public void updateTable() {
		// Cells are recomputed and the table repainted. Unlike updateView, this keeps the headers
		// and strips.
		updateFacts();
		if (table != null)
			table.repaint();
	}

	@Override
	public void reparseInstanceAndUpdate() {
		// Takes whatever instance the provider holds now. Remembering it means a later setInstance
		// with the same object only refreshes cells. buildDimensions then recreates the panels, so
		// their combos list members added to the explorer.
		XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
		shownInstance = inst;
		if (getInstanceExplorer() != null && inst != null)
			getInstanceExplorer().setInstance(inst);
		if (role != null)
			buildDimensions();
	}

	@Override
	public Set<PCUEqual> getRepresentablePCUEqualSet(int infinity) {
		Set<PCUEqual> set = new HashSet<>();
		TableModel model = getJTableData().getModel();
		// Walks every cell in row-major order, which also fills the cache. Each fact cell with a
		// context adds a PCUEqual of that context and the cell's unit to the set.
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (v instanceof XBRLFactUse) {
					XBRLContext ctx = ((XBRLFactUse) v).getNewContext();
					if (ctx != null)
						set.add(new PCUEqual(ctx, ((XBRLFactUse) v).getUnit()));
				}
			}
		return set;
	}

	@Override
	public void setDisableNewDimensions(boolean disable) {
		this.bDisableNewDimensions = disable;
	}

	@Override
	public void editCellAt(RowAndCol rc, boolean cellFocus) {
		// Negative or out-of-range positions are ignored. The cell is selected first; with
		// cellFocus, editing starts, and the editor component gets the focus when there is one.
		if (table == null || rc == null || rc.getRow() < 0 || rc.getCol() < 0)
			return;
		if (rc.getRow() >= table.getRowCount() || rc.getCol() >= table.getColumnCount())
			return;
		table.changeSelection(rc.getRow(), rc.getCol(), false, false);
		if (cellFocus && table.editCellAt(rc.getRow(), rc.getCol()) && table.getEditorComponent() != null)
			table.getEditorComponent().requestFocusInWindow();
	}

	@Override
	public RowAndCol findRowColumn(XBRLFactsList facts, XBRLItem eleDecl, XBRLContext validContext, XBRLUnit validUnit) {
		TableModel model = getJTableData().getModel();
		// The first fact cell in row-major order whose item equals eleDecl and whose context
		// equals validContext is returned; otherwise null.
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (!(v instanceof XBRLFactUse))
					continue;
				XBRLFactUse use = (XBRLFactUse) v;
				if (use.getUse() == null || !eleDecl.equals(use.getUse().getItem()))
					continue;
				XBRLContext ctx = use.getNewContext();
				if (ctx != null && ctx.equals(validContext))
					return new RowAndCol(r, c);
			}
		return null;
	}

	@Override
	public XBRLFactUse findFact(XBRLFact xbrlFact) {
		TableModel model = getJTableData().getModel();
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				// Compares by identity, not equality: the cell must wrap this very fact object.
				if (v instanceof XBRLFactUse && ((XBRLFactUse) v).getFact() == xbrlFact)
					return (XBRLFactUse) v;
			}
		return null;
	}

	/**
	 * The context of a member combination: an equal context of the instance when there is one,
	 * otherwise a new one, which is added to the instance when createIfDoesntExist.
	 */
	@Override
	public XBRLContext createOrGetContext(List<Member<?>> selection, DTSContainer c, boolean createIfDoesntExist) {
		if (getInstanceExplorer() == null || selection == null)
			return null;
		XBRLItem item = null;
		CompanyKey company = null;
		// The item comes from a primary item member of the combination and the company from an
		// identifier member; when several match, the last in the list wins. Missing values fall
		// back to the view's selected company and primary item. Without both, no context is built.
		for (Member<?> m : selection) {
			if (m instanceof PMember) {
				Object mi = m.getMember();
				if (mi instanceof MemberInfo && ((MemberInfo) mi).getItem() instanceof XBRLItem)
					item = (XBRLItem) ((MemberInfo) mi).getItem();
			}
			if (m instanceof IdentifierMember)
				company = ((IdentifierMember) m).getMember();
		}
		if (company == null)
			company = getSelectedCompany();
		if (item == null && primaryItem instanceof XBRLItem)
			item = (XBRLItem) primaryItem;
		if (company == null || item == null)
			return null;
		// The explorer gets a copy of the list. An equal context already in the instance is
		// returned instead, so one combination never adds two contexts. The new context is added
		// only when asked for, and is otherwise returned unattached.
		XBRLContext context = getInstanceExplorer().getNewContext(company, item, new ArrayList<>(selection));
		if (context == null)
			return null;
		XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
		if (inst == null)
			return context;
		XBRLContext existing = findContext(inst, context);
		if (existing != null)
			return existing;
		if (createIfDoesntExist)
			addContext(inst, context);
		return context;
	}

	/**
	 * Adds a context, giving it a new id when its id is taken.
	 */
	static void addContext(XBRLInstance inst, XBRLContext context) {
		// At most two tries. Example: the first add fails because the id is taken, so the id is
		// set to null and the loop tries again. A second duplicate failure ends the loop with
		// nothing added and nothing logged. Any other cause is logged once, and the method gives
		// up.
		for (int attempt = 0; attempt < 2; attempt++) {
			try {
				inst.getInstanceRootNode().addContext(context);
				return;
			} catch (XBRLInconsistentDTSException e) {
				if (e.getCause() instanceof XBRLDuplicateException) {
					try {
						context.setId(null);
					} catch (XBRLInconsistentDTSException e2) {
						// retried below
					}
				} else {
					log.warn("Cannot add context: " + e.getMessage()); //$NON-NLS-1$
					return;
				}
			}
		}
	}

	/**
	 * Builds, adds and removes the fact of an empty cell.
	 */
	@Override
	public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use) {
		// A fresh creator for each call, because it remembers the context its own createFact made,
		// for delFact.
		return new FactsCreator();
	}

	private class FactsCreator implements ICreateFacts {
		/**
		 * The context the instance did not have before createFact, taken out again by delFact
		 * when no other fact uses it.
		 */
		private XBRLContext newContext = null;

		@Override
		public XBRLFactItem createFact(XBRLFactUse use) {
			// Only an item use of an XBRLItem that has a context can become a fact; anything else
			// gives null.
			if (use == null || !(use.getUse() instanceof FactUseItem))
				return null;
			XMLElementDefinition el = use.getUse().getItem();
			if (!(el instanceof XBRLItem))
				return null;
			XBRLItem item = (XBRLItem) el;
			XBRLContext ctx = use.getNewContext();
			if (ctx == null)
				return null;
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			// An equal context of the instance is reused. Otherwise the use's context is kept as
			// newContext, to be added by addFact and possibly removed by delFact.
			XBRLContext existing = findContext(inst, ctx);
			if (existing != null)
				ctx = existing;
			else
				newContext = ctx;
			XBRLFactsList parent = use.getFactsList();
			// Without its own facts list, the fact goes under the instance root node.
			if (parent == null && inst != null)
				parent = inst.getInstanceRootNode();
			XBRLUnit unit = use.getUnit();
			InstanceDocumentPane idp = getInstanceDocumentPane();
			// Fraction is tested before numeric, so an item that is both gets the fraction form.
			// Numeric facts take the report pane's format and format value for the item.
			if (item.isFraction())
				return XBRLFact.createFractionItemInstance(parent, item, ctx, unit, null, null, true);
			if (item.isNumeric())
				return XBRLFact.createNumericItemInstance(parent, item, ctx, unit, null, idp.getFormat(item),
						idp.getFormatValue(item), true);
			return XBRLFact.createNonNumericItemInstance(parent, item, ctx, null, true);
		}

		/**
		 * Adds the fact, and its context when the instance does not have it yet.
		 */
		@Override
		public void addFact(XBRLFactItem fact) {
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			XBRLContext ctx = fact.getContext();
			// addContext runs only when no equal context exists, so a context that createFact
			// reused is not added twice.
			if (inst != null && ctx != null && findContext(inst, ctx) == null)
				addContext(inst, ctx);
			getInstanceExplorer().addFact(fact);
		}

		@Override
		public void delFact(XBRLFact fact) {
			XBRLFactsList fl = fact.getParentXBRLFactsList();
			if (fl != null)
				fl.remove(fact);
			if (fact instanceof XBRLFactItem)
				getInstanceExplorer().removeFact((XBRLFactItem) fact, fl);
			XBRLInstance inst = getInstancePaneDataProvider().getXBRLInstance();
			// A context this creator added stays only while some fact in the instance refers to
			// that same object; the check walks all facts. newContext is dropped either way, so a
			// second delFact leaves the contexts alone.
			if (newContext != null && inst != null) {
				boolean used = false;
				for (XBRLFact f : inst.getInstanceRootNode().getAllFacts()) {
					if (f instanceof XBRLFactItem && ((XBRLFactItem) f).getContext() == newContext) {
						used = true;
						break;
					}
				}
				if (!used)
					inst.getInstanceRootNode().removeContext(newContext);
				newContext = null;
			}
		}
	}

	/**
	 * The context of the instance equal to ctx, or null.
	 */
	static XBRLContext findContext(XBRLInstance inst, XBRLContext ctx) {
		if (inst == null || ctx == null)
			return null;
		for (Iterator<XBRLContext> it = inst.getInstanceRootNode().getContexts(); it.hasNext();) {
			XBRLContext existing = it.next();
			// Checks identity first, then equality.
			if (existing == ctx || existing.equals(ctx))
				return existing;
		}
		return null;
	}

	/**
	 * Forgets the computed cells, keeping the table model, and redraws them.
	 */
	protected void invalidateCells() {
		// Clearing the cache before fireTableDataChanged makes the table fetch every cell again
		// from the inner model. The model and the headers stay.
		if (table != null && table.getModel() instanceof ViewTableModel) {
			((ViewTableModel) table.getModel()).invalidate();
			((ViewTableModel) table.getModel()).fireTableDataChanged();
		}
	}

	// ------------------------------------------------------------------ export of the view

	/**
	 * A view as an exportable source: its current slice only (also the traditional view's table).
	 */
	static class CurrentView implements ExcelExportable, HTMLExportable {
		private final SupportsXBRLReportEdition view;
		private final XBRLRoleType role;
		private final RoleRepresentationParameters p;
		private final TableModel model;
		private final int rowHeaderColumns, columnHeaderRows;
		private final MapperDataCollector mdc;

		CurrentView(SupportsXBRLReportEdition view, XBRLRoleType role, RoleRepresentationParameters p, TableModel model,
				int rowHeaderColumns, int columnHeaderRows, MapperDataCollector mdc) {
			this.view = view;
			this.role = role;
			this.p = p;
			this.model = model;
			this.rowHeaderColumns = rowHeaderColumns;
			this.columnHeaderRows = columnHeaderRows;
			this.mdc = mdc;
		}

		@Override
		public XBRLRoleType getSelectedRole() {
			return role;
		}

		@Override
		public int getZCombinations(ValidCombinationsFilter filter) {
			// A single Z combination: only the slice on screen is exported, so the filter is not
			// consulted and no position is excluded.
			return 1;
		}

		@Override
		public void setZCombination(int pos) {
			// the slice on screen
		}

		@Override
		public boolean isExcludedZCombination(ValidCombinationsFilter filter, int pos) {
			return false;
		}

		@Override
		public SupportsXBRLReportEdition getExportableView() {
			return view;
		}

		@Override
		public CompanyKey getSelectedCompany() {
			return view.getSelectedCompany();
		}

		@Override
		public String getAxisComposition(int axis) {
			// Returns empty text without parameters; otherwise the composition of that axis taken
			// from the parameters.
			return p == null ? "" : ExportCommon.getAxisComposition(p, axis, false); //$NON-NLS-1$
		}

		@Override
		public TableModel getTableModel() {
			return model;
		}

		@Override
		public int getRowHeaderColumnCount() {
			return rowHeaderColumns;
		}

		@Override
		public int getColumnHeaderRowCount() {
			return columnHeaderRows;
		}

		@Override
		public boolean getPrepareAxisInformation() {
			return true;
		}

		@Override
		public MapperDataCollector getMapperDataCollector() {
			return mdc;
		}

		@Override
		public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use) {
			return view.getFactsCreator(row, col, use);
		}

		XSSFWorkbook getExcelExport(InstancePaneDataProvider ipdp, URI sheetName, URI supplementalNotes,
				DatabaseDocumentExplorer destinationServer, ExcelExporter.ExcelExportModeValueMode valueMode,
				boolean showBooleans) {
			Object app = AppContext.getApplication();
			// The export menu comes from the application first, then from the data provider, and
			// is null when neither offers one.
			HasExportMenu menu = app instanceof HasExportMenu ? (HasExportMenu) app
					: ipdp instanceof HasExportMenu ? (HasExportMenu) ipdp : null;
			// A destination server switches the workbook to FUNCTION mode; without one, the mode
			// is VALUE.
			ExcelExporter exporter = new ExcelExporter(sheetName, supplementalNotes,
					destinationServer == null ? ExcelExporter.ExcelExportMode.VALUE : ExcelExporter.ExcelExportMode.FUNCTION,
					destinationServer, menu, null, valueMode, null);
			// One sheet, named after the role's representative text, is added between
			// startWorkbook and endWorkbook, and endWorkbook returns the finished workbook.
			exporter.startWorkbook();
			exporter.addSheet(new XBRLRoleTypeWrapper(role, ipdp).getRepresentativeText(), this, false, false, showBooleans);
			return exporter.endWorkbook();
		}

		HTMLExportDoc getHTMLExport(InstancePaneDataProvider ipdp, URI sheetName, URI supplementalNotes,
				boolean prependFact, DlgRequestExportMethod.ExportScale scaleUnits) {
			HTMLExporter exporter = new HTMLExporter(sheetName, supplementalNotes, ipdp, null);
			exporter.startWorkbook();
			exporter.addSheet(this, false, prependFact, true, scaleUnits);
			return exporter.endWorkbook();
		}

		IXBRLExportDoc getIXBRLExport(InstancePaneDataProvider ipdp, XBRLInstance inst, String instanceID, URI sheetName,
				URI supplementalNotes, boolean prependFact, DlgRequestExportMethod.ExportScale scaleUnits) {
			IXBRLExporter exporter = new IXBRLExporter(inst, instanceID, sheetName, supplementalNotes, ipdp, null);
			exporter.startWorkbook();
			exporter.addSheet(this, false, prependFact, true, scaleUnits);
			return exporter.endWorkbook();
		}
	}

	private CurrentView currentView() {
		// Header sizes default to 0 when no headers were installed. No mapper data collector is
		// passed.
		return new CurrentView(this, role, params, getJTableData().getModel(),
				rowsHeader == null ? 0 : rowsHeader.getColumnCount(),
				columnsHeader == null ? 0 : columnsHeader.getRowCount(), null);
	}

	@Override
	public XSSFWorkbook getExcelExport(URI sheetName, URI supplementalNotes, DatabaseDocumentExplorer destinationServer,
			ExcelExporter.ExcelExportModeValueMode valueMode, boolean showBooleans) {
		// params is null while no role or primary item is shown, so there is nothing to export and
		// null is returned; the HTML and inline XBRL exports below do the same.
		if (params == null)
			return null;
		return currentView().getExcelExport(getInstancePaneDataProvider(), sheetName, supplementalNotes,
				destinationServer, valueMode, showBooleans);
	}

	@Override
	public HTMLExportDoc getHTMLExport(URI sheetName, URI supplementalNotes, boolean prependFact, boolean developerMode,
			DlgRequestExportMethod.ExportScale scaleUnits) {
		if (params == null)
			return null;
		return currentView().getHTMLExport(getInstancePaneDataProvider(), sheetName, supplementalNotes, prependFact,
				scaleUnits);
	}

	@Override
	public IXBRLExportDoc getIXBRLExport(XBRLInstance inst, String instanceID, URI sheetName, URI supplementalNotes,
			boolean prependFact, boolean developerMode, DlgRequestExportMethod.ExportScale scaleUnits) {
		if (params == null)
			return null;
		return currentView().getIXBRLExport(getInstancePaneDataProvider(), inst, instanceID, sheetName,
				supplementalNotes, prependFact, scaleUnits);
	}

	@Override
	public void prepareExcelRowsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter,
			MapperDataCollector mapperDataCollector) throws SheetPointException {
		// Header export is delegated to the installed header components. Without them nothing is
		// written, and the HTML column header reports 0 rows.
		if (rowsHeader != null)
			rowsHeader.exportExcel(start, excelFormatter, mapperDataCollector);
	}

	@Override
	public void prepareExcelColumnsHeaderAt(ExcelSheetPoint start, ExcelReusableComponents excelFormatter,
			MapperDataCollector mapperDataCollector) throws SheetPointException {
		if (columnsHeader != null)
			columnsHeader.exportExcel(start, excelFormatter, mapperDataCollector);
	}

	@Override
	public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView t, int rows) {
		return columnsHeader == null ? 0 : columnsHeader.exportHTML(t, rows);
	}

	@Override
	public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView t, int row) {
		if (rowsHeader != null)
			rowsHeader.exportHTML(t, row);
	}

	// ------------------------------------------------------------------ providers

	@Override
	public DimensionsPaneDataProvider getDimensionsPaneDataProvider() {
		return getInstanceDocumentPane().getDimensionsPaneDataProvider();
	}

	@Override
	public UnitConverter getUnitConverter() {
		return getInstancePaneDataProvider().getUnitConverter();
	}

	@Override
	public JFrame getFrameForDialogs() {
		return getInstancePaneDataProvider().getFrameForDialogs();
	}

	/**
	 * The view preferences store as an axis resolver. Positions are kept as "xAxis:2"; a
	 * dimension without one goes to the rows when it holds the primary items, to the columns when
	 * it holds periods, and to the page otherwise.
	 */
	private static class AxisResolver implements HasPreferredModeAndDimensionAxisResolver {

		private static int parseAxis(String pos) {
			// Needs at least five characters and "Axis:" somewhere in the text; the axis then
			// comes from the first character alone. Example: "xAxis:2" gives AXIS_X (2), while
			// "wAxis:1", "x" and null give -1.
			if (pos == null || pos.length() < 5 || !pos.contains("Axis:")) //$NON-NLS-1$
				return -1;
			switch (pos.charAt(0)) {
			case 'x':
				return AXIS_X;
			case 'y':
				return AXIS_Y;
			case 'z':
				return AXIS_Z;
			default:
				return -1;
			}
		}

		private static int defaultAxis(Dimension<?> kd) {
			// Defaults look through the role wrapper. A primary-item dimension goes to the rows, a
			// period dimension (recognised by its class or by its standard name) goes to the
			// columns, and anything else goes to the page.
			Dimension<?> d = kd instanceof FilteredDimensionVisibility ? ((FilteredDimensionVisibility<?>) kd).getSourceDimension() : kd;
			if (d.isPrimary())
				return AXIS_Y;
			if (d instanceof PeriodDimensionDuration || d instanceof PeriodDimensionInstant
					|| Dimension.periodDimensionDuration.equals(d.getName())
					|| Dimension.periodDimensionInstant.equals(d.getName()))
				return AXIS_X;
			return AXIS_Z;
		}

		@Override
		public int searchPreferredPosition(String role, XBRLItem item, Dimension<?> kd) {
			return searchPreferredPosition(role, item, kd, ViewPanelDatabase.getInstance().getPreferredDimensionPosition(role, item, kd));
		}

		@Override
		public int searchPreferredIndex(String role, XBRLItem item, Dimension<?> kd) {
			return searchPreferredIndex(role, item, kd, ViewPanelDatabase.getInstance().getPreferredDimensionPosition(role, item, kd));
		}

		@Override
		public int searchPreferredPosition(String role, XBRLItem item, Dimension<?> kd, String prefix) {
			int axis = parseAxis(prefix);
			// A missing or unreadable stored position falls back to the default axis.
			return axis < 0 ? defaultAxis(kd) : axis;
		}

		@Override
		public int searchPreferredIndex(String role, XBRLItem item, Dimension<?> kd, String prefix) {
			// The index is the number after the first colon: "yAxis:3" gives 3, and "yAxis:x"
			// gives -1 through the caught exception. A text without a valid axis gives -1 without
			// being parsed.
			if (parseAxis(prefix) < 0)
				return -1;
			try {
				return Integer.parseInt(prefix.substring(prefix.indexOf(':') + 1));
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		@Override
		public Object searchPreferredPrimaryItem(XBRLRoleType role) {
			return ViewPanelDatabase.getInstance().getPreferredPrimaryItem(role);
		}

		@Override
		public String getSelectedDimensionMember(Dimension<?> kd) {
			return ViewPanelDatabase.getInstance().getSelectedDimensionMember(kd);
		}

		@Override
		public String getSelectedDimensionMember(Dimension<?> kd, String prefix) {
			// A non-null prefix is itself the stored member text and takes precedence over the
			// database.
			return prefix != null ? prefix : getSelectedDimensionMember(kd);
		}

		@Override
		public void resetDimensionPreferredPosition(String role, XBRLItem item, Dimension<?> kd) {
			ViewPanelDatabase.getInstance().resetDimensionPreferredPosition(role, item, kd);
		}

		@Override
		public void setPreferredDimensionPosition(String role, XBRLItem item, Dimension<?> kd, int position, int index) {
			ViewPanelDatabase.getInstance().setPreferredDimensionPosition(role, item, kd, position, index);
		}

		@Override
		public ClsDimensionPosAndMember getPreferredDimensionPositionAndMember(String role, XBRLItem item, Dimension<?> dim) {
			return ViewPanelDatabase.getInstance().getPreferredDimensionPositionAndMember(role, item, dim);
		}
	}
}
