package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.ContextProvider;
import com.ihr.xbrl.dts.DimensionalInstanceExplorer;
import com.ihr.xbrl.dts.FactUse;
import com.ihr.xbrl.dts.FactUseItem;
import com.ihr.xbrl.dts.FactsColumn;
import com.ihr.xbrl.dts.InstanceExplorer;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.UnitsProvider;
import com.ihr.xbrl.gui.interfaces.HasBoySupport;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLFactsList;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.ColorProvider;
import com.rs.xbrl.common.gui.DimensionsPaneDataProvider;
import com.rs.xbrl.common.gui.InstanceDocumentPane;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a fact cell in the instance tables: the fact shown (null when the cell has none
 * yet), the use of the concept in the table, the lock of the cell, and what the renderer and the
 * editors need to show, edit or create the fact. An empty use stands for a cell where no fact
 * may exist, with the reason why.
 */
public class XBRLFactUse {

	private XBRLFact fact;
	private final FactUse use;
	private final int row;
	private final int col;

	private final boolean empty;
	private final String emptyReason;

	private final boolean lockVisible;
	private final boolean lockLocked;

	private final InstanceDocumentPane pane;
	private final DimensionsPaneDataProvider dimensionsPane;
	private final HasBoySupport boySupport;
	private final ColorProvider colorProvider;
	private final ContextProvider contextProvider;
	private final InstanceExplorer instanceExplorer;

	/** Non dimensional tables: the column of the cell */
	private final FactsColumn factsColumn;

	/** Dimensional tables: the company, the facts list and the members of the cell */
	private final CompanyKey company;
	private final DimensionalInstanceExplorer dimensionalExplorer;
	private final int dateStep;
	private final XBRLFactsList root;
	private final List<Member<?>> members;

	/**
	 * A cell of a dimensional table (form, dimensional and export views).
	 * 
	 * @param fact the fact, or null when the cell has none yet
	 * @param row the model row
	 * @param col the model column
	 * @param lockVisible the cell shows a lock
	 * @param lockLocked the lock is closed
	 * @param use the use of the concept
	 * @param pane the instance document pane
	 * @param dimensionsPane dimensions data provider
	 * @param colorProvider colors of the contexts, may be null
	 * @param contextProvider contexts a fact may use, may be null
	 * @param company the company of the cell
	 * @param ie the explorer of the dimensional instance
	 * @param dateStep the date step of the view
	 * @param root the facts list a new fact goes in
	 * @param members the dimension members of the cell (period, company, explicit and typed
	 *        dimensions)
	 */
	public XBRLFactUse(XBRLFactItem fact, int row, int col, boolean lockVisible, boolean lockLocked, FactUseItem use,
			InstanceDocumentPane pane, DimensionsPaneDataProvider dimensionsPane, ColorProvider colorProvider,
			ContextProvider contextProvider, CompanyKey company, DimensionalInstanceExplorer ie, int dateStep,
			XBRLFactsList root, ArrayList<Member<?>> members) {
		this.fact = fact;
		this.row = row;
		this.col = col;
		this.lockVisible = lockVisible;
		this.lockLocked = lockLocked;
		this.use = use;
		this.pane = pane;
		this.dimensionsPane = dimensionsPane;
		this.boySupport = getBoySupport(pane);
		this.colorProvider = colorProvider;
		this.contextProvider = contextProvider;
		this.instanceExplorer = ie;
		this.factsColumn = null;
		this.company = company;
		this.dimensionalExplorer = ie;
		this.dateStep = dateStep;
		this.root = root;
		this.members = members == null ? null : new ArrayList<Member<?>>(members);
		this.empty = false;
		this.emptyReason = null;
	}

	/**
	 * A cell of the non dimensional (presentation tree) table.
	 * 
	 * @param fact the fact (item or tuple), or null when the cell has none yet
	 * @param use the use of the concept in the row
	 * @param factsColumn the column of the cell
	 * @param company the company of the column
	 * @param ie the instance explorer, also the units provider of the cell
	 * @param dimensionsPane dimensions data provider
	 * @param boySupport beginning of year support
	 * @param colorProvider colors of the contexts, may be null
	 * @param contextProvider contexts a fact may use, may be null
	 * @param lockVisible the cell shows a lock
	 * @param lockLocked the lock is closed
	 */
	public XBRLFactUse(XBRLFact fact, FactUse use, FactsColumn factsColumn, CompanyKey company, InstanceExplorer ie,
			DimensionsPaneDataProvider dimensionsPane, HasBoySupport boySupport, ColorProvider colorProvider,
			ContextProvider contextProvider, boolean lockVisible, boolean lockLocked) {
		this.fact = fact;
		this.row = -1;
		this.col = -1;
		this.lockVisible = lockVisible;
		this.lockLocked = lockLocked;
		this.use = use;
		this.pane = null;
		this.dimensionsPane = dimensionsPane;
		this.boySupport = boySupport;
		this.colorProvider = colorProvider;
		this.contextProvider = contextProvider;
		this.instanceExplorer = ie;
		this.factsColumn = factsColumn;
		this.company = company;
		this.dimensionalExplorer = null;
		this.dateStep = 0;
		this.root = null;
		this.members = null;
		this.empty = false;
		this.emptyReason = null;
	}

	/**
	 * A cell where no fact of the concept may exist.
	 * 
	 * @param use the use of the concept in the row
	 * @param emptyReason why, shown as the cell's tooltip
	 */
	public XBRLFactUse(FactUse use, String emptyReason) {
		this.fact = null;
		this.row = -1;
		this.col = -1;
		this.lockVisible = false;
		this.lockLocked = false;
		this.use = use;
		this.pane = null;
		this.dimensionsPane = null;
		this.boySupport = null;
		this.colorProvider = null;
		this.contextProvider = null;
		this.instanceExplorer = null;
		this.factsColumn = null;
		this.company = null;
		this.dimensionalExplorer = null;
		this.dateStep = 0;
		this.root = null;
		this.members = null;
		this.empty = true;
		this.emptyReason = emptyReason == null ? "" : emptyReason; //$NON-NLS-1$
	}

	private static HasBoySupport getBoySupport(InstanceDocumentPane pane) {
		if (pane != null) {
			InstancePaneDataProvider p = pane.getInstancePaneDataProvider();
			if (p != null) return p;
		}
		return null;
	}

	/**
	 * @return the fact of the cell, null when there is none yet
	 */
	public XBRLFact getFact() {
		return fact;
	}

	/**
	 * Binds a fact to the cell, e.g. one just created for it, or null to unbind it.
	 */
	public void setFact(XBRLFact fact) {
		this.fact = fact;
	}

	public FactUse getUse() {
		return use;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return col;
	}

	public boolean isEmpty() {
		return empty;
	}

	public String getEmptyReason() {
		return emptyReason;
	}

	public boolean isLockVisible() {
		return lockVisible;
	}

	public boolean isLockLocked() {
		return lockLocked;
	}

	/**
	 * @return the explorer of the instance, which suggests the units of new numeric facts
	 */
	public UnitsProvider getInstanceExplorer() {
		return instanceExplorer;
	}

	public InstanceDocumentPane getInstanceDocumentPane() {
		return pane;
	}

	public DimensionsPaneDataProvider getDimensionsPane() {
		return dimensionsPane;
	}

	public HasBoySupport getHasBoySupport() {
		return boySupport;
	}

	public ColorProvider getColorProvider() {
		return colorProvider;
	}

	public ContextProvider getContextProvider() {
		return contextProvider;
	}

	public FactsColumn getFactsColumn() {
		return factsColumn;
	}

	public CompanyKey getCompany() {
		return company;
	}

	public int getDateStep() {
		return dateStep;
	}

	/**
	 * @return the facts list a new fact of this cell goes in
	 */
	public XBRLFactsList getFactsList() {
		if (root != null) return root;
		if (use instanceof FactUseItem) return ((FactUseItem) use).getParentXBRL();
		return null;
	}

	public List<Member<?>> getMembers() {
		return members;
	}

	private XBRLItem getItem() {
		XMLElementDefinition el = use == null ? null : use.getItem();
		return el instanceof XBRLItem ? (XBRLItem) el : null;
	}

	/**
	 * The context of the fact of the cell, or, when there is no fact yet, the context a new fact
	 * in this cell would get: the company and the period of the cell and its dimension members.
	 * 
	 * @return the context, or null when it cannot be known (a tuple or an empty cell)
	 */
	public XBRLContext getNewContext() {
		if (fact instanceof XBRLFactItem) {
			return ((XBRLFactItem) fact).getContext();
		}
		XBRLItem item = getItem();
		if (item == null || empty) return null;
		if (dimensionalExplorer != null) {
			return dimensionalExplorer.getNewContext(company, item, members);
		}
		if (factsColumn != null && use instanceof FactUseItem) {
			return factsColumn.getNewContext((FactUseItem) use);
		}
		return null;
	}

	/**
	 * The unit of the numeric fact of the cell, or, when there is no fact yet, the unit suggested
	 * for a new one. Null for non numeric concepts.
	 */
	public XBRLUnit getUnit() {
		if (fact instanceof XBRLFactNumeric) {
			return ((XBRLFactNumeric) fact).getUnit();
		}
		XBRLItem item = getItem();
		if (item == null || !item.isNumeric() || instanceExplorer == null || company == null) return null;
		return instanceExplorer.getSuggestedUnit(company, item);
	}
}
