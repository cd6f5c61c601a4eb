package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.DTSExplorer;
import com.ihr.xbrl.dts.DefaultUnitProviderInterface;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactsColumn;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.InstanceExplorerEvent;
import com.ihr.xbrl.dts.InstanceExplorerListener;
import com.ihr.xbrl.dts.RowKey;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.PresentationLinkbase;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;
import com.ihr.xbrl.uitools.TreeTableModel;
import com.rs.xbrl.instance.HasMenuMutableTreeNode;
import com.rs.xbrl.instance.ItemFactRowTreeNode;
import com.rs.xbrl.instance.TupleFactRowTreeNode;
import com.rs.xbrl.instance.XBRLConceptCellRenderer;
import com.rs.xbrl.instance.XBRLFactUse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The model of the traditional view: the rows are the presentation tree of the selected role,
 * built from the report's facts (ItemFactRowTreeNode, TupleFactRowTreeNode and their children);
 * the columns are the tree and then the periods of the selected company that hold facts of the
 * role, in time order, less those the user hid. A fact cell is an XBRLFactUse.
 * <p>
 * It listens to the report's explorer: added or removed facts, contexts and columns rebuild the
 * rows, changed values redraw the cells.
 * <p>
 * While totals are calculated automatically (AutoSumAction), the cells of the totals show a closed
 * lock; the lock under the pointer opens (setLockUnlock) until the pointer leaves it (resetLock).
 */
public class InstanceTableTreeModel implements TreeTableModel, InstanceExplorerListener,
		LockableCellTable.ILockableCellModel {

	/** A year, in the date step codes of the explorer */
	private static final int DATE_STEP_YEAR = -4;

	private InstanceDocumentPane idp;
	private NonDimensionalViewPanel viewPanel;
	private InstancePaneDataProvider pp;
	private DimensionsPaneDataProvider dp;
	private DefaultUnitProviderInterface unitProvider;

	private XBRLInstance instance = null;
	private XBRLRoleType role = null;
	private CompanyKey company = null;

	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	/** Columns (periods) that hold facts of the rows, found while the rows are built */
	private Set<ColumnPeriod> definedColumns = new LinkedHashSet<ColumnPeriod>();
	private List<ColumnPeriod> columns = new ArrayList<ColumnPeriod>();
	private Set<ColumnPeriod> hiddenColumns = new HashSet<ColumnPeriod>();
	private Set<XBRLContext> hiddenContexts = new HashSet<XBRLContext>();

	/** The row nodes, listening to the explorer until the rows are rebuilt */
	private List<HasMenuMutableTreeNode> nodeListeners = new ArrayList<HasMenuMutableTreeNode>();
	/** Cell values, kept so that a cell stays the same object while shown */
	private Map<HasMenuMutableTreeNode, XBRLFactUse[]> cells = new HashMap<HasMenuMutableTreeNode, XBRLFactUse[]>();

	/** The row node and column of the lock opened under the pointer */
	private Object unlockedNode = null;
	private int unlockedColumn = -1;

	private EventListenerList listeners = new EventListenerList();
	private boolean inBatch = false;
	private boolean rebuildPending = false;

	public InstanceTableTreeModel(InstanceDocumentPane idp, NonDimensionalViewPanel viewPanel,
			InstancePaneDataProvider pp, DimensionsPaneDataProvider dp, DefaultUnitProviderInterface unitProvider) {
		this.idp = idp;
		this.viewPanel = viewPanel;
		this.pp = pp;
		this.dp = dp;
		this.unitProvider = unitProvider;
		InstanceExplorer.addInstanceExplorerListener(this);
	}

	// ------------------------------------------------------------ what is shown

	public void setInstance(XBRLInstance inst) {
		if (inst != instance) {
			hiddenColumns.clear();
			hiddenContexts.clear();
		}
		this.instance = inst;
		if (inst == null) {
			role = null;
			company = null;
		}
		rebuild();
	}

	public void setRole(XBRLRoleType role) {
		this.role = role;
		rebuild();
	}

	public XBRLRoleType getRole() {
		return role;
	}

	public void setCompany(CompanyKey company) {
		this.company = company;
		rebuild();
	}

	public CompanyKey getCompany() {
		return company;
	}

	/**
	 * The explorer of the report shown.
	 */
	public InstanceExplorer getInstanceExplorer() {
		return instance == null ? null : idp.getInstanceExplorer();
	}

	/**
	 * The date step new contexts are made with: a year.
	 */
	public int getDateStep() {
		return DATE_STEP_YEAR;
	}

	/**
	 * Remembers a row node listening to the explorer, so that it stops listening when the rows are
	 * rebuilt.
	 */
	public void rememberRemoveListener(HasMenuMutableTreeNode node) {
		nodeListeners.add(node);
	}

	/**
	 * Told by the row nodes, while they are built, that a period holds facts of the rows.
	 */
	public void columnDefined(ColumnPeriod period) {
		if (period != null) {
			definedColumns.add(period);
		}
	}

	/**
	 * Reads the rows again from the report and the role's presentation tree.
	 */
	public void rebuild() {
		rebuildPending = false;
		for (HasMenuMutableTreeNode n : nodeListeners) {
			InstanceExplorer.removeInstanceExplorerListener(n);
		}
		nodeListeners.clear();
		cells.clear();
		definedColumns.clear();
		root = new DefaultMutableTreeNode(role);
		InstanceExplorer ie = getInstanceExplorer();
		if (instance != null && role != null && company != null && ie != null) {
			XBRLFactsList facts = instance.getInstanceRootNode();
			Collection<?> roots = new DTSExplorer(instance.getContainer()).getRoots(role.getRoleAndArcroleURI(),
					PresentationLinkbase.lbType);
			if (roots != null) {
				for (Object o : roots) {
					for (DefaultMutableTreeNode n : makeNodes(facts, (XBRLTreeNode) o)) {
						root.add(n);
					}
				}
			}
		}
		updateColumns();
		fireStructureChanged();
	}

	/**
	 * The rows of a top node of the tree: one per tuple fact, or one for the item (whose node builds
	 * the rows below it); a placeholder row when there is no fact.
	 */
	private List<DefaultMutableTreeNode> makeNodes(XBRLFactsList facts, XBRLTreeNode tn) {
		List<DefaultMutableTreeNode> ret = new ArrayList<DefaultMutableTreeNode>();
		XMLFragment fr = tn.getNode();
		if ((Object) fr instanceof XBRLTuple) {
			Iterator<XBRLFactTuple> it = facts.getTuplesSg((XBRLTuple) (Object) fr);
			if (!it.hasNext()) {
				ret.add(new TupleFactRowTreeNode(this, facts, null, null, -1, tn, company, pp, dp, 0, Integer.MAX_VALUE));
			}
			int n = 0;
			while (it.hasNext()) {
				ret.add(new TupleFactRowTreeNode(this, facts, it.next(), null, n++, tn, company, pp, dp, 0,
						Integer.MAX_VALUE));
			}
		} else {
			ret.add(new ItemFactRowTreeNode(this, facts, null, -1, tn, company, pp, dp, null));
		}
		return ret;
	}

	/**
	 * The columns: the periods of the company and those holding facts of the rows, in time order,
	 * less the hidden ones.
	 */
	private void updateColumns() {
		columns = new ArrayList<ColumnPeriod>();
		InstanceExplorer ie = getInstanceExplorer();
		if (ie == null || company == null) {
			return;
		}
		List<ColumnPeriod> all = new ArrayList<ColumnPeriod>();
		for (Iterator<?> it = ie.getColumnKeysIterator(company); it.hasNext();) {
			all.add((ColumnPeriod) it.next());
		}
		for (ColumnPeriod cp : all) {
			if (!hiddenColumns.contains(cp)) {
				columns.add(cp);
			}
		}
		for (ColumnPeriod cp : definedColumns) {
			if (!columns.contains(cp) && !hiddenColumns.contains(cp)) {
				columns.add(cp);
			}
		}
		Collections.sort(columns);
	}

	/**
	 * The period of a model column (0 is the tree column: null).
	 */
	public ColumnPeriod getColumnPeriod(int modelColumn) {
		return modelColumn >= 1 && modelColumn <= columns.size() ? columns.get(modelColumn - 1) : null;
	}

	public void addHideColumn(ColumnPeriod column) {
		if (column != null && hiddenColumns.add(column)) {
			viewPanel.reparseInstanceAndUpdate();
		}
	}

	public void removeHideColumn(ColumnPeriod column) {
		if (column != null && hiddenColumns.remove(column)) {
			viewPanel.reparseInstanceAndUpdate();
		}
	}

	public boolean isColumnHidden(ColumnPeriod column) {
		return hiddenColumns.contains(column);
	}

	/**
	 * Facts in a hidden context are not shown.
	 */
	public void addHideContext(XBRLContext context) {
		if (context != null && hiddenContexts.add(context)) {
			fireValuesChanged();
		}
	}

	public void removeHideContext(XBRLContext context) {
		if (context != null && hiddenContexts.remove(context)) {
			fireValuesChanged();
		}
	}

	public boolean isContextHidden(XBRLContext context) {
		return hiddenContexts.contains(context);
	}

	/**
	 * All cell values made so far.
	 */
	public List<XBRLFactUse> getFactUses() {
		List<XBRLFactUse> ret = new ArrayList<XBRLFactUse>();
		for (XBRLFactUse[] row : cells.values()) {
			for (XBRLFactUse u : row) {
				if (u != null) {
					ret.add(u);
				}
			}
		}
		return ret;
	}

	// ------------------------------------------------------------ TreeTableModel

	@Override
	public int getColumnCount() {
		return 1 + columns.size();
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0) {
			return role == null ? "" : new XBRLRoleTypeWrapper(role, pp).toString(); //$NON-NLS-1$
		}
		ColumnPeriod cp = getColumnPeriod(column);
		return cp == null ? "" : cp.getStringColumnPeriod(); //$NON-NLS-1$
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? TreeTableModel.class : XBRLFactUse.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (column == 0) {
			return node;
		}
		if (!(node instanceof HasMenuMutableTreeNode) || column > columns.size()) {
			return null;
		}
		HasMenuMutableTreeNode hn = (HasMenuMutableTreeNode) node;
		XBRLFactUse[] row = cells.get(hn);
		if (row == null || row.length != columns.size()) {
			row = new XBRLFactUse[columns.size()];
			cells.put(hn, row);
		}
		if (row[column - 1] == null) {
			row[column - 1] = makeCell(hn, columns.get(column - 1));
		}
		return row[column - 1];
	}

	/**
	 * The cell of an item row in a period: the fact of the item in the row's context key, row number and the
	 * period, or an empty cell where such a fact can be created.
	 */
	private XBRLFactUse makeCell(HasMenuMutableTreeNode hn, ColumnPeriod period) {
		Object uo = hn.getUserObject();
		if (!(uo instanceof XBRLTreeNode) || !((Object) ((XBRLTreeNode) uo).getNode() instanceof XBRLItem)) {
			return null;
		}
		XBRLItem item = (XBRLItem) (Object) ((XBRLTreeNode) uo).getNode();
		InstanceExplorer ie = getInstanceExplorer();
		if (ie == null || company == null) {
			return null;
		}
		RowKey rk = hn.getRowKey();
		int use = hn.getUse();
		ContextProvider contexts = (Object) ie instanceof ContextProvider ? (ContextProvider) (Object) ie : null;
		FactsColumn[] fcs = ie.getFactsColumn(company, period, false);
		FactsColumn first = null;
		for (FactsColumn fc : fcs) {
			if (fc == null) {
				continue;
			}
			if (first == null) {
				first = fc;
			}
			for (XBRLFactItem fact : fc.getFacts()) {
				if (!item.equals(fact.getElementDefinition()) || fact.isDead()) {
					continue;
				}
				if (hn.getXBRLFactsList() != null && fact.getParentXBRLFactsList() != hn.getXBRLFactsList()) {
					continue;
				}
				XBRLContext ctx = fact.getContext();
				if (hiddenContexts.contains(ctx) || (rk != null && !rk.passFilter(ctx))) {
					continue;
				}
				FactUseItem fu = fc.getRowKey(fact);
				if (fu == null || fu.getUse() != use || (hn.getIndex() >= 0 && fu.getRowNumber() != hn.getIndex())) {
					continue;
				}
				boolean lock = isLocked(fact.getElementDefinition());
				return new XBRLFactUse(fact, fu, fc, company, ie, dp, pp, pp.getColorProvider(), contexts, lock,
						lock && !(hn == unlockedNode && period.equals(getColumnPeriod(unlockedColumn))));
			}
		}
		if (first == null) {
			return null;
		}
		FactUseItem fu = new FactUseItem(hn.getXBRLFactsList(), item, use, 0, false, rk);
		if (period.isInstant() && item.getPeriodType() == XBRLItem.PeriodType.DURATION) {
			// A duration concept has no value at an instant.
			return new XBRLFactUse(fu, Messages.getString("InstanceTableTreeModel.durationInInstant")); //$NON-NLS-1$
		}
		boolean lock = isLocked(item);
		return new XBRLFactUse(null, fu, first, company, ie, dp, pp, pp.getColorProvider(), contexts, lock,
				lock && !(hn == unlockedNode && period.equals(getColumnPeriod(unlockedColumn))));
	}

	/**
	 * The facts of a total are locked while totals are calculated automatically.
	 */
	private static boolean isLocked(XBRLItem item) {
		return item.isNumeric() && AutoSumAction.checkAppAutoSum() && XBRLConceptCellRenderer.isAutoCalculableItem(item);
	}

	@Override
	public void setLockUnlock(int row, int column) {
		TreePath p = viewPanel.getJTableData().getTree().getPathForRow(row);
		unlockedNode = p == null ? null : p.getLastPathComponent();
		unlockedColumn = column;
		fireValuesChanged();
	}

	@Override
	public void resetLock(int row, int column) {
		unlockedNode = null;
		unlockedColumn = -1;
		fireValuesChanged();
	}

	/**
	 * Fact cells are edited by the cell editors the view chooses; cells of other rows and of
	 * abstract concepts (which have no facts) are not.
	 */
	@Override
	public boolean isCellEditable(Object node, int column) {
		if (column == 0) {
			return true;
		}
		Object v = getValueAt(node, column);
		return v instanceof XBRLFactUse && !((XBRLFactUse) v).isEmpty()
				&& !((XBRLFactUse) v).getUse().getItem().isAbstract() && idp.isEditable();
	}

	/**
	 * The editors change the fact of the cell in place and give back the cell; a fact created for
	 * the cell is bound to it.
	 */
	@Override
	public void setValueAt(Object value, Object node, int column) {
		if (column > 0 && value instanceof XBRLFactUse && node instanceof HasMenuMutableTreeNode) {
			XBRLFactUse[] row = cells.get(node);
			if (row != null && column - 1 < row.length) {
				row[column - 1] = (XBRLFactUse) value;
			}
		}
		fireValuesChanged();
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return parent instanceof TreeNode ? ((TreeNode) parent).getChildCount() : 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// The rows are not renamed.
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (!(parent instanceof TreeNode) || !(child instanceof TreeNode)) {
			return -1;
		}
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	private void fireStructureChanged() {
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { root });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(e);
		}
	}

	/**
	 * The cells show their facts again (values changed, contexts hidden).
	 */
	public void fireValuesChanged() {
		cells.clear();
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { root });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeNodesChanged(e);
		}
	}

	// ------------------------------------------------------------ explorer events

	/**
	 * 200/201 fact added/removed, 100/101 column added/removed, 400 fact changed, 604/605 start/end
	 * of a batch of changes.
	 */
	@Override
	public void instanceEvent(InstanceExplorerEvent e) {
		InstanceExplorer ie = getInstanceExplorer();
		if (ie == null || e.getInstanceExplorer() != ie) {
			return;
		}
		switch (e.getEvent()) {
		case 604:
			inBatch = true;
			break;
		case 605:
			inBatch = false;
			scheduleRebuild();
			break;
		case 100:
		case 101:
		case 200:
		case 201:
			if (!inBatch) {
				scheduleRebuild();
			}
			break;
		case 400:
			if (!inBatch) {
				SwingUtilities.invokeLater(this::fireValuesChanged);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds once the current event has been handled, several events giving one rebuild.
	 */
	private void scheduleRebuild() {
		if (rebuildPending) {
			return;
		}
		rebuildPending = true;
		SwingUtilities.invokeLater(() -> {
			if (rebuildPending) {
				viewPanel.reparseInstanceAndUpdate();
			}
		});
	}
}
