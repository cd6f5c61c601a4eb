package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.EditorSourceImpl;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.KeysForFactsProvider;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.DefinitionLinkbase;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.om.table.layout.EditorSource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.rs.xbrl.common.actions.HasNumericFactHelper;
import com.rs.xbrl.common.gui.numericfactsoptions.NumericFactHelper;
import com.rs.xbrl.instance.XBRLFactDimensionalSpaceViewer2009;
import com.rs.xbrl.instance.XBRLFactUse;
import com.rs.xbrl.instance.XBRLLargeTextField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The report area. Until a report is open it shows the "no report" panel, and for a report
 * without facts the "no facts" panel; otherwise the report in the traditional view: the facts of
 * the selected company, one row per concept of the selected presentation role and one column per
 * period. Below the view are the large-text field, the history of the selected fact and its
 * dimensional space.
 */
public class InstanceDocumentPane extends JPanel implements HasInstanceDocumentPane {

	private static final long serialVersionUID = 4313577766218350137L;

	/** View modes, as used by ExtendedLinksModel.isValidMode and getRolesForView */
	public static final int MODE_TRADITIONAL = 1;
	public static final int MODE_DIMENSIONAL = 2;
	public static final int MODE_TABLE = 4;

	private static final String CARD_NOINSTANCE = "NoInstance"; //$NON-NLS-1$
	private static final String CARD_NOFACTS = "NoFacts"; //$NON-NLS-1$
	private static final String CARD_TRADITIONAL = "Traditional"; //$NON-NLS-1$
	private static final String CARD_DIMENSIONAL = "Dimensional"; //$NON-NLS-1$
	private static final String CARD_TABLE = "Table"; //$NON-NLS-1$
	private static final String CARD_IXBRL = "IXBRL"; //$NON-NLS-1$

	private static ImageIcon iconOldTable = null;
	private static ImageIcon iconNewTable = null;
	private static ImageIcon iconFormTable = null;

	private transient InstancePaneDataProvider pp;
	private transient DimensionsPaneDataProvider dp;

	private transient XBRLInstance instance = null;
	private transient InstanceExplorer explorer = null;
	private transient EditorSource editorSource = null;
	private transient CompanyKey selectedCompany = null;
	private transient XBRLRoleType selectedRole = null;

	private JComboBox<XBRLRoleTypeWrapper> viewComboBox = null;
	private ExtendedLinksModel extendedLinksModel = null;
	private JComboBox<CompanyKey> companyComboBox = null;
	/** While set, the combo boxes are being filled and their events are ignored */
	private boolean updatingCombos = false;
	/** The roles the user chose to be shown (presentation views); null for all */
	private Collection<XBRLRoleType> shownRoles = null;

	private JPanel cards = null;
	private NoInstanceViewPanel noInstanceViewPanel = null;
	private NoFactsInInstancePanel noFactsInInstancePanel = null;
	private NonDimensionalViewPanel nonDimensionalViewPanel = null;
	private DimensionalViewPanel dimensionalViewPanel = null;
	private FormViewPanel formViewPanel = null;
	private IXBRLViewPanel ixbrlViewPanel = null;
	private JCheckBox ixbrlCheckBox = null;
	/** Set when the report being shown was read from an inline XBRL document */
	private boolean inlineDocument = false;
	private transient SupportsXBRLReportEdition viewModePanel = null;

	private XBRLLargeTextField largeTextField = null;
	private JTextPane historyTextPane = null;
	private XBRLFactDimensionalSpaceViewer2009 dimensionalSpaceViewer = null;

	public InstanceDocumentPane(InstancePaneDataProvider pp, DimensionsPaneDataProvider dp) {
		super(new BorderLayout());
		this.pp = pp;
		this.dp = dp;
		add(getTopPanel(), BorderLayout.NORTH);
		JTabbedPane details = new JTabbedPane();
		details.addTab(Messages.getString("InstanceDocumentPane.tabLargeText"), getLargeTextField()); //$NON-NLS-1$
		details.addTab(Messages.getString("InstanceDocumentPane.tabHistory"), new JScrollPane(getHistoryTextPane())); //$NON-NLS-1$
		details.addTab(Messages.getString("InstanceDocumentPane.tabDimensions"), //$NON-NLS-1$
				(Component) getXBRLFactDimensionalSpaceEditor());
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getCards(), details);
		split.setResizeWeight(0.8);
		split.setOneTouchExpandable(true);
		add(split, BorderLayout.CENTER);
		showCard(CARD_NOINSTANCE, getNoInstanceViewPanel());
		// The "report view" menu's check boxes: the roles and views offered follow them.
		for (String prop : new String[] { ReportVisibleTypes.ShowAvailableTraditionalViewsPropName,
				ReportVisibleTypes.ShowAvailableDimensionalViewsPropName,
				ReportVisibleTypes.ShowAvailableTableViewsPropName }) {
			pp.addPropertyChangeListener(prop, e -> reparseAndUpdate());
		}
		// A report read from an inline XBRL document is shown in the iXBRL view.
		pp.addPropertyChangeListener(GuiApplication.DTS_CREATED, e -> {
			inlineDocument = false;
			pp.firePropertyChange(IXBRLViewPanel.IXBRLVIEWENABLEDEVENT, null, Boolean.FALSE);
			if (e.getNewValue() instanceof DTSContainer) {
				((DTSContainer) e.getNewValue()).addPropertyChangeListener("IxbrlStart", //$NON-NLS-1$
						ev -> SwingUtilities.invokeLater(() -> {
							inlineDocument = true;
							pp.firePropertyChange(IXBRLViewPanel.IXBRLVIEWENABLEDEVENT, null, Boolean.TRUE);
							getIXBRLCheckBox().setSelected(true);
						}));
			}
		});
	}

	@Override
	public InstanceDocumentPane getInstanceDocumentPane() {
		return this;
	}

	public InstancePaneDataProvider getInstancePaneDataProvider() {
		return pp;
	}

	public DimensionsPaneDataProvider getDimensionsPaneDataProvider() {
		return dp;
	}

	public HasFrame getHasFrame() {
		return pp;
	}

	// ------------------------------------------------------------ components

	private JPanel getTopPanel() {
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(new JLabel(Messages.getString("InstanceDocumentPane.lblRole.text"))); //$NON-NLS-1$
		top.add(getViewComboBox());
		top.add(new JLabel(Messages.getString("InstanceDocumentPane.lblCompany.text"))); //$NON-NLS-1$
		top.add(getCompanyComboBox());
		top.add(getIXBRLCheckBox());
		return top;
	}

	/**
	 * Shows the report's inline XBRL document (the iXBRL view) instead of its facts.
	 */
	private JCheckBox getIXBRLCheckBox() {
		if (ixbrlCheckBox == null) {
			ixbrlCheckBox = new JCheckBox(Messages.getString("InstanceDocumentPane.chkIXBRL.text")); //$NON-NLS-1$
			ixbrlCheckBox.addItemListener(e -> showSelection());
		}
		return ixbrlCheckBox;
	}

	/**
	 * The roles of the report; choosing one shows it.
	 */
	public JComboBox<XBRLRoleTypeWrapper> getViewComboBox() {
		if (viewComboBox == null) {
			extendedLinksModel = new ExtendedLinksModel();
			viewComboBox = new JComboBox<XBRLRoleTypeWrapper>(extendedLinksModel);
			viewComboBox.setRenderer(new RoleComboBoxCellRendererExtended());
			// The renderer shortens the role's name to the width it was last laid out with, so the
			// box gets a width of its own and is drawn again once laid out.
			viewComboBox.setPreferredSize(new Dimension(420, viewComboBox.getPreferredSize().height + 4));
			viewComboBox.addHierarchyListener(e -> SwingUtilities.invokeLater(viewComboBox::repaint));
			viewComboBox.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED && !updatingCombos) {
					XBRLRoleTypeWrapper w = (XBRLRoleTypeWrapper) e.getItem();
					selectedRole = w.getRole();
					showSelection();
				}
			});
		}
		return viewComboBox;
	}

	private JComboBox<CompanyKey> getCompanyComboBox() {
		if (companyComboBox == null) {
			companyComboBox = new JComboBox<CompanyKey>();
			companyComboBox.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					if (value instanceof CompanyKey) {
						CompanyKey ck = (CompanyKey) value;
						value = ck.getIdentifier();
						setToolTipText(ck.getScheme());
					}
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			});
			companyComboBox.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED && !updatingCombos) {
					selectedCompany = (CompanyKey) e.getItem();
					showSelection();
				}
			});
		}
		return companyComboBox;
	}

	private JPanel getCards() {
		if (cards == null) {
			cards = new JPanel(new CardLayout());
			cards.add(getNoInstanceViewPanel(), CARD_NOINSTANCE);
			cards.add(getNoFactsInInstancePanel(), CARD_NOFACTS);
			// The traditional view joins the cards when first needed.
		}
		return cards;
	}

	private NoInstanceViewPanel getNoInstanceViewPanel() {
		if (noInstanceViewPanel == null) {
			noInstanceViewPanel = new NoInstanceViewPanel(this);
		}
		return noInstanceViewPanel;
	}

	private NoFactsInInstancePanel getNoFactsInInstancePanel() {
		if (noFactsInInstancePanel == null) {
			noFactsInInstancePanel = new NoFactsInInstancePanel();
		}
		return noFactsInInstancePanel;
	}

	private DimensionalViewPanel getDimensionalViewPanel() {
		if (dimensionalViewPanel == null) {
			dimensionalViewPanel = new DimensionalViewPanel(this, pp);
			getCards().add(dimensionalViewPanel, CARD_DIMENSIONAL);
		}
		return dimensionalViewPanel;
	}

	private FormViewPanel getFormViewPanel() {
		if (formViewPanel == null) {
			formViewPanel = new FormViewPanel(this, pp);
			getCards().add(formViewPanel, CARD_TABLE);
		}
		return formViewPanel;
	}

	/**
	 * The iXBRL view. It must exist before an inline XBRL document is read, to hear of it.
	 */
	public IXBRLViewPanel getIXBRLViewPanel() {
		if (ixbrlViewPanel == null) {
			// JavaFX's Node and NodeHelper initialise each other: when the browser's first scene (JavaFX
			// thread) and the panel's addNotify (this thread) start on them together, the two threads
			// deadlock. Initialising Node here first keeps them apart.
			try {
				Class.forName("javafx.scene.Node");
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			ixbrlViewPanel = new IXBRLViewPanel(this);
			getCards().add(ixbrlViewPanel, CARD_IXBRL);
		}
		return ixbrlViewPanel;
	}

	private NonDimensionalViewPanel getNonDimensionalViewPanel() {
		if (nonDimensionalViewPanel == null) {
			nonDimensionalViewPanel = new NonDimensionalViewPanel(this, pp, dp);
			getCards().add(nonDimensionalViewPanel, CARD_TRADITIONAL);
		}
		return nonDimensionalViewPanel;
	}

	public XBRLLargeTextField getLargeTextField() {
		if (largeTextField == null) {
			largeTextField = new XBRLLargeTextField();
		}
		return largeTextField;
	}

	public JTextPane getHistoryTextPane() {
		if (historyTextPane == null) {
			historyTextPane = new JTextPane();
			historyTextPane.setContentType("text/html"); //$NON-NLS-1$
			historyTextPane.setEditable(false);
		}
		return historyTextPane;
	}

	public XBRLFactDimensionalSpaceViewerInterface getXBRLFactDimensionalSpaceEditor() {
		if (dimensionalSpaceViewer == null) {
			// The typed-dimension controller belongs to the DTS; it is given with each report.
			dimensionalSpaceViewer = new XBRLFactDimensionalSpaceViewer2009(dp, null);
		}
		return dimensionalSpaceViewer;
	}

	private void showCard(String card, SupportsXBRLReportEdition panel) {
		viewModePanel = panel;
		((CardLayout) getCards().getLayout()).show(getCards(), card);
	}

	// ------------------------------------------------------------ report

	/**
	 * Shows the report (null for none): its roles and companies fill the combo boxes, and the first
	 * of each is shown.
	 */
	public void setInstance(XBRLInstance inst) {
		if (viewModePanel != null) {
			viewModePanel.cancelEditing();
		}
		if (inst == null) {
			shownRoles = null;
		}
		this.instance = inst;
		this.explorer = inst == null ? null : new InstanceExplorer(pp, inst);
		this.editorSource = inst == null ? null : new EditorSourceImpl(inst);
		this.selectedCompany = null;
		this.selectedRole = null;
		getLargeTextField().setFact(null);
		getHistoryTextPane().setText(""); //$NON-NLS-1$
		getXBRLFactDimensionalSpaceEditor();
		dimensionalSpaceViewer.setTypedDimensionsDomainController(inst == null ? null : pp.getTypedDimensionsController());
		dimensionalSpaceViewer.setInstance(inst);
		fillCombos();
		if (inst == null && nonDimensionalViewPanel != null) {
			nonDimensionalViewPanel.setInstance(null);
		}
		if (inst == null && dimensionalViewPanel != null) {
			dimensionalViewPanel.clear();
		}
		if (inst == null && formViewPanel != null) {
			formViewPanel.clear();
		}
		showSelection();
	}

	/**
	 * Only the given roles are offered (null: all); the report is shown anew, in the first of them.
	 */
	public void setShownRoles(Collection<XBRLRoleType> roles) {
		shownRoles = roles == null ? null : new ArrayList<XBRLRoleType>(roles);
		selectedRole = null;
		reparseAndUpdate();
	}

	private void fillCombos() {
		updatingCombos = true;
		try {
			extendedLinksModel.removeAllElements();
			getCompanyComboBox().removeAllItems();
			if (instance == null) {
				return;
			}
			List<XBRLRoleTypeWrapper> roles = new ArrayList<XBRLRoleTypeWrapper>();
			for (int mode : new int[] { MODE_TRADITIONAL, MODE_DIMENSIONAL, MODE_TABLE }) {
				if (!isModeActive(mode)) {
					continue;
				}
				for (XBRLRoleType rt : getRolesForView(mode)) {
					if (shownRoles != null && !shownRoles.contains(rt)) {
						continue;
					}
					XBRLRoleTypeWrapper w = new XBRLRoleTypeWrapper(rt, pp);
					if (!roles.contains(w)) {
						roles.add(w);
					}
				}
			}
			Collections.sort(roles);
			for (XBRLRoleTypeWrapper w : roles) {
				extendedLinksModel.addElement(w);
			}
			selectedRole = roles.isEmpty() ? null : roles.get(0).getRole();
			if (!roles.isEmpty()) {
				extendedLinksModel.setSelectedItem(roles.get(0));
				SwingUtilities.invokeLater(getViewComboBox()::repaint);
			}
			for (Iterator<CompanyKey> it = explorer.getCompanies(); it.hasNext();) {
				getCompanyComboBox().addItem(it.next());
			}
			if (getCompanyComboBox().getItemCount() > 0) {
				selectedCompany = getCompanyComboBox().getItemAt(0);
				getCompanyComboBox().setSelectedIndex(0);
			}
		} finally {
			updatingCombos = false;
		}
	}

	/**
	 * Shows the panel that fits the report and the selected role and company.
	 */
	private void showSelection() {
		if (instance == null) {
			showCard(CARD_NOINSTANCE, getNoInstanceViewPanel());
			return;
		}
		if (getIXBRLCheckBox().isSelected()) {
			IXBRLViewPanel view = getIXBRLViewPanel();
			showCard(CARD_IXBRL, view);
			view.setInstance(inlineDocument ? instance : null);
			return;
		}
		if ((!instance.getInstanceRootNode().iterator().hasNext() && !instance.getInstanceRootNode().getContexts().hasNext())
				|| selectedRole == null) {
			showCard(CARD_NOFACTS, getNoInstanceViewPanel());
			return;
		}
		int mode = getViewMode(selectedRole);
		if (mode == MODE_DIMENSIONAL || mode == MODE_TABLE) {
			DimensionalViewPanel view = mode == MODE_TABLE ? getFormViewPanel() : getDimensionalViewPanel();
			showCard(mode == MODE_TABLE ? CARD_TABLE : CARD_DIMENSIONAL, view);
			view.setInstance(instance);
			view.showRole(selectedRole);
			view.setSelectedCompany(selectedCompany);
			// Report > Columns and contexts edits the report's columns through the traditional view
			getNonDimensionalViewPanel().setInstance(instance);
			getNonDimensionalViewPanel().setSelectedCompany(selectedCompany);
			return;
		}
		NonDimensionalViewPanel view = getNonDimensionalViewPanel();
		showCard(CARD_TRADITIONAL, view);
		view.setInstance(instance);
		view.setSelectedCompany(selectedCompany);
		view.showRole(selectedRole);
	}

	/**
	 * Whether the "report view" menu offers the views of the mode (all are offered when the
	 * application does not say).
	 */
	private boolean isModeActive(int mode) {
		if (!(pp instanceof HasReportVisibleTypes)) {
			return true;
		}
		HasReportVisibleTypes rvt = (HasReportVisibleTypes) pp;
		return mode == MODE_TRADITIONAL ? rvt.isTraditionalActive()
				: mode == MODE_DIMENSIONAL ? rvt.isDimensionsActive() : rvt.isTablesActive();
	}

	/**
	 * The view a role is shown in: the first offered view, traditional, dimensional or table, that
	 * the role has.
	 */
	private int getViewMode(XBRLRoleType role) {
		XBRLRoleTypeWrapper w = new XBRLRoleTypeWrapper(role, pp);
		for (int mode : new int[] { MODE_TRADITIONAL, MODE_DIMENSIONAL, MODE_TABLE }) {
			if (isModeActive(mode) && extendedLinksModel.isValidMode(w, mode)) {
				return mode;
			}
		}
		return MODE_TRADITIONAL;
	}

	/**
	 * The explorer of the report's companies, periods and facts; null without a report.
	 */
	public InstanceExplorer getInstanceExplorer() {
		return explorer;
	}

	public EditorSource getEditorSource() {
		return editorSource;
	}

	/**
	 * The panel of the current view.
	 */
	public SupportsXBRLReportEdition getViewModePanel() {
		return viewModePanel;
	}

	/**
	 * The panel of the given view mode: 1 traditional, 2 dimensional, 4 table.
	 */
	public SupportsXBRLReportEdition getViewModePanel(int mode) {
		if (mode == MODE_DIMENSIONAL) {
			return getDimensionalViewPanel();
		}
		if (mode == MODE_TABLE) {
			return getFormViewPanel();
		}
		if (mode == MODE_TRADITIONAL) {
			return getNonDimensionalViewPanel();
		}
		return viewModePanel;
	}

	/**
	 * The traditional view.
	 */
	public NonDimensionalViewPanel getJTable() {
		return getNonDimensionalViewPanel();
	}

	public CompanyKey getSelectedCompany() {
		return selectedCompany;
	}

	public void setSelectedCompany(CompanyKey company) {
		if (company == null || company.equals(selectedCompany)) {
			return;
		}
		selectedCompany = company;
		updatingCombos = true;
		try {
			getCompanyComboBox().setSelectedItem(company);
		} finally {
			updatingCombos = false;
		}
		showSelection();
	}

	public XBRLRoleType getSelectedRole() {
		return selectedRole;
	}

	public void setSelectedRole(XBRLRoleType role) {
		if (role == null || role.equals(selectedRole)) {
			return;
		}
		for (int i = 0; i < extendedLinksModel.getSize(); i++) {
			XBRLRoleTypeWrapper w = extendedLinksModel.getElementAt(i);
			if (role.equals(w.getRole())) {
				selectedRole = role;
				updatingCombos = true;
				try {
					extendedLinksModel.setSelectedItem(w);
				} finally {
					updatingCombos = false;
				}
				showSelection();
				return;
			}
		}
	}

	/**
	 * The roles that can be shown in the view mode: presentation roles for the traditional view,
	 * roles with definition (dimensional) relationships for the dimensional one, the roles of the
	 * table linkbase's tables for the table view.
	 */
	public Iterable<XBRLRoleType> getRolesForView(int mode) {
		List<XBRLRoleType> ret = new ArrayList<XBRLRoleType>();
		DTSContainer dts = pp.getDTS();
		if (dts == null) {
			return ret;
		}
		Iterator<XBRLRoleType> it = null;
		if (mode == MODE_TRADITIONAL) {
			it = dts.getBaseRoles(PresentationLinkbase.lbType);
		} else if (mode == MODE_DIMENSIONAL) {
			it = dts.getBaseRoles(DefinitionLinkbase.lbType);
		}
		while (it != null && it.hasNext()) {
			ret.add(it.next());
		}
		if (mode == MODE_TABLE) {
			for (XBRLTable t : XBRLTable.getTables(dts, null)) {
				XBRLRoleType r = t.getLinkRole();
				if (r != null && !ret.contains(r)) {
					ret.add(r);
				}
			}
			for (DTSBase b : dts.getAllBases()) {
				if (!ret.contains(b.getRoleType()) && !FormViewPanel.getFormTables(dts, b.getRoleType()).isEmpty()) {
					ret.add(b.getRoleType());
				}
			}
		}
		return ret;
	}

	public boolean isEditable() {
		return instance != null;
	}

	public XBRLFact getSelectedFact() {
		return viewModePanel == null ? null : viewModePanel.getSelectedFact();
	}

	public int getDateStep() {
		return viewModePanel == null ? 0 : viewModePanel.getDateStep();
	}

	/**
	 * Exactitude of new numeric facts: as the numeric fact options set it for the concept or its
	 * data type; decimals when none is set.
	 */
	public XBRLNumber.ExactitudeMode getFormat(XBRLItem item) {
		NumericFactHelper h = getNumericFactHelper();
		return h == null ? XBRLNumber.ExactitudeMode.DECIMALS : h.getFormat(h.getKey(item));
	}

	/**
	 * Decimals or precision of new numeric facts: as the numeric fact options set it; INF (the
	 * marker -95876916), i.e. the exact value, when none is set.
	 */
	public int getFormatValue(XBRLItem item) {
		NumericFactHelper h = getNumericFactHelper();
		return h == null ? -95876916 : h.getFormatValue(h.getKey(item));
	}

	private NumericFactHelper getNumericFactHelper() {
		return pp instanceof HasNumericFactHelper ? ((HasNumericFactHelper) pp).getNewNumericFactsHelper() : null;
	}

	/**
	 * Re-reads the whole report into the view (after facts or contexts were added or removed).
	 */
	public void reparseAndUpdate() {
		if (instance == null) {
			return;
		}
		XBRLRoleType role = selectedRole;
		CompanyKey company = selectedCompany;
		explorer = new InstanceExplorer(pp, instance);
		fillCombos();
		if (role != null) {
			XBRLRoleType first = selectedRole;
			selectedRole = null;
			setSelectedRole(role);
			if (selectedRole == null) {
				// the role is no longer offered (its view switched off): the first one offered shows
				selectedRole = first;
			}
		}
		if (company != null) {
			selectedCompany = null;
			setSelectedCompany(company);
		}
		showSelection();
	}

	/**
	 * Redraws the values of the facts.
	 */
	public void updateFacts() {
		if (viewModePanel != null) {
			viewModePanel.updateFacts();
		}
	}

	/**
	 * Opens the editor on the fact, showing its role first.
	 */
	public void editFact(KeysForFactsProvider.ReferenciableFact rf, boolean cellFocus) {
		if (rf == null) {
			return;
		}
		if (rf.getRole() != null) {
			setSelectedRole(rf.getRole());
		}
		XBRLFact f = rf.getFact();
		if (f instanceof XBRLFactItem) {
			XBRLFactItem fi = (XBRLFactItem) f;
			XBRLUnit unit = fi instanceof XBRLFactNumeric ? ((XBRLFactNumeric) fi).getUnit() : null;
			// The cell of this very fact first: a duplicate of it has the same item and context.
			RowAndCol rc = null;
			JTable t = viewModePanel == null ? null : viewModePanel.getEditableTableComponent();
			for (int r = 0; t != null && rc == null && r < t.getRowCount(); r++) {
				for (int c = 0; rc == null && c < t.getColumnCount(); c++) {
					Object v = t.getValueAt(r, c);
					if (v instanceof XBRLFactUse && ((XBRLFactUse) v).getFact() == fi) {
						rc = new RowAndCol(r, c);
					}
				}
			}
			if (rc == null) {
				rc = findRowColumn(fi.getParentXBRLFactsList(), (XBRLItem) fi.getElementDefinition(),
						fi.getContext(), unit);
			}
			editFact(rc, cellFocus);
		}
	}

	public void editFact(RowAndCol rc, boolean cellFocus) {
		if (viewModePanel != null && rc != null) {
			viewModePanel.editCellAt(rc, cellFocus);
		}
	}

	public RowAndCol findRowColumn(XBRLFactsList facts, XBRLItem item, XBRLContext context, XBRLUnit unit) {
		return viewModePanel == null ? null : viewModePanel.findRowColumn(facts, item, context, unit);
	}

	// ------------------------------------------------------------ icons

	private static ImageIcon loadIcon(String name) {
		URL url = Thread.currentThread().getContextClassLoader().getResource(name);
		return url == null ? new ImageIcon() : new ImageIcon(url);
	}

	public static Icon getIconOldTable() {
		if (iconOldTable == null) {
			iconOldTable = loadIcon("oldTable.png"); //$NON-NLS-1$
		}
		return iconOldTable;
	}

	public static Icon getIconNewTable() {
		if (iconNewTable == null) {
			iconNewTable = loadIcon("newTable.png"); //$NON-NLS-1$
		}
		return iconNewTable;
	}

	public static Icon getIconFormTable() {
		if (iconFormTable == null) {
			iconFormTable = loadIcon("formTable.png"); //$NON-NLS-1$
		}
		return iconFormTable;
	}

	/**
	 * The roles of the report, with the view modes each can be shown in.
	 */
	public class ExtendedLinksModel extends DefaultComboBoxModel<XBRLRoleTypeWrapper> {

		private static final long serialVersionUID = -1739580302516932376L;

		/**
		 * @param mode 1 traditional, 2 dimensional, 4 table
		 */
		public boolean isValidMode(XBRLRoleTypeWrapper wrapper, int mode) {
			if (wrapper == null || wrapper.getRole() == null) {
				return false;
			}
			for (XBRLRoleType rt : getRolesForView(mode)) {
				if (rt.equals(wrapper.getRole())) {
					return true;
				}
			}
			return false;
		}
	}
}
