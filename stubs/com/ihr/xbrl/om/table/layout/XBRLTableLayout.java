/* Stand-in for the XBRL engine's table layout. The plain layout places each breakdown's definition nodes directly as
 * header cells on their axis (x, y, z; no cross products, no expansion of open nodes or relationship nodes by the
 * facts): a rule node becomes a CellHeader with the aspects of its rule sets, an aspect node an OpenCellHeader. */
package com.ihr.xbrl.om.table.layout;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.LabelsProviderBasic;
import com.ihr.xbrl.om.formula.errors.XFValidationException;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.table.HasBreakdownTree;
import com.ihr.xbrl.om.table.XBRLDefinitionNodeUse;
import com.ihr.xbrl.om.table.definition.ConceptAspectInterface;
import com.ihr.xbrl.om.table.definition.DimensionExplicitRule;
import com.ihr.xbrl.om.table.definition.DimensionTypedRule;
import com.ihr.xbrl.om.table.definition.PeriodAspectInterface;
import com.ihr.xbrl.om.table.definition.TypedDimensionAspectNode;
import com.ihr.xbrl.om.table.definition.XBRLBreakdown;
import com.ihr.xbrl.om.table.definition.XBRLDefinitionNode;
import com.ihr.xbrl.om.table.definition.XBRLOpenDefinitionNode;
import com.ihr.xbrl.om.table.definition.XBRLRuleNode;
import com.ihr.xbrl.om.table.definition.XBRLTable;
import com.ihr.xbrl.om.table.errors.XTValidationException;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class XBRLTableLayout {

	/** Axis codes of getHeaders: x (columns), y (rows), z (sheets). */
	public static final int AXIS_X = 2, AXIS_Y = 3, AXIS_Z = 4;

	private static final String X = "x", Y = "y", Z = "z";

	private final XBRLTable table;
	private final XBRLStructuralTable structuralTable;
	private final EditorSource editorSource;
	private XBRLInstance instance;
	private final Map<String, List<CellHeader>> headers = new LinkedHashMap<String, List<CellHeader>>();
	private CompanyKey selectedCompany;
	private int numZMissingCombinationsExcluded;

	public XBRLTableLayout(XBRLTable table, EditorSource editorSource) {
		this.table = table;
		this.editorSource = editorSource;
		this.structuralTable = new XBRLStructuralTable(table);
		for (String axis : new String[] { X, Y, Z }) {
			List<CellHeader> roots = new ArrayList<CellHeader>();
			if (table != null)
				for (XBRLBreakdown b : table.getBreakdowns(axis))
					addTree(b, null, roots);
			headers.put(axis, roots);
		}
	}

	private void addTree(HasBreakdownTree t, CellHeader parent, List<CellHeader> roots) {
		for (Iterator<XBRLDefinitionNodeUse> it = t.getBreakdownTree(); it.hasNext();) {
			XBRLDefinitionNode node = it.next().getDefinitionNode();
			CellHeader cell = makeCell(node);
			if (parent == null)
				roots.add(cell);
			else
				parent.addChild(cell);
			addTree(node, cell, roots);
			if (node instanceof XBRLRuleNode)
				addRules((XBRLRuleNode) node, cell);
		}
	}

	private static String label(XBRLDefinitionNode node) {
		try {
			Iterator<String> it = LabelsProviderBasic.getLabels(node).iterator();
			if (it.hasNext())
				return it.next();
		} catch (RuntimeException e) {
			// no label
		}
		return null;
	}

	private CellHeader makeCell(XBRLDefinitionNode node) {
		String label = label(node);
		if (node instanceof XBRLOpenDefinitionNode) {
			XBRLOpenDefinitionNode open = (XBRLOpenDefinitionNode) node;
			OpenCellHeader cell = new OpenCellHeader(open, label);
			if (open.getDimension() != null)
				cell.addAspect(XBRLRuleNode.UNTAGGED, new TypedDimensionAspectNode(open.getDimension()));
			return cell;
		}
		CellHeader cell = new CellHeader(node, label);
		cell.setUsable(!node.isAbstract());
		return cell;
	}

	private static void addRules(XBRLRuleNode node, CellHeader cell) {
		for (String tag : node.getTags())
			for (Aspect a : node.getRuleSetByTag(tag).getAllAspects())
				cell.addAspect(tag, a);
	}

	public XBRLTable getTable() {
		return table;
	}

	public XBRLStructuralTable getStructuralTable() {
		return structuralTable;
	}

	public EditorSource getEditorSource() {
		return editorSource;
	}

	public XBRLInstance getInstance() {
		return instance;
	}

	/** The report whose facts getFactsSelector classifies. */
	public void setInstance(XBRLInstance instance) {
		this.instance = instance;
	}

	/** The top header cells of one axis: AXIS_X (2), AXIS_Y (3) or AXIS_Z (4). */
	public List<CellHeader> getHeaders(int axis) {
		return getHeaders(axis == AXIS_X ? X : axis == AXIS_Y ? Y : axis == AXIS_Z ? Z : "");
	}

	private List<CellHeader> getHeaders(String axis) {
		List<CellHeader> l = headers.get(axis);
		return l == null ? new ArrayList<CellHeader>() : l;
	}

	/** The leaf cells of one axis, in order. */
	private List<CellHeader> getLeaves(String axis) {
		List<CellHeader> res = new ArrayList<CellHeader>();
		for (CellHeader c : getHeaders(axis))
			leaves(c, res);
		return res;
	}

	private static void leaves(CellHeader c, List<CellHeader> res) {
		if (c.isLeaf())
			res.add(c);
		else
			for (CellHeader k : c.getChildren())
				leaves(k, res);
	}

	/** The aspect values a cell and its parents fix. */
	public AxisSlice getSlice(CellHeader leaf) {
		AxisSlice s = new AxisSlice(false);
		List<CellHeader> path = new ArrayList<CellHeader>();
		for (CellHeader c = leaf; c != null; c = c.getParent())
			path.add(0, c);
		for (CellHeader c : path) {
			if (c instanceof OpenCellHeader)
				s.setOpen(true);
			for (Aspect a : c.getAllAspects())
				put(s, a);
		}
		return s;
	}

	private void put(AxisSlice s, Aspect a) {
		try {
			if (a instanceof ConceptAspectInterface)
				s.put(FactsListClassifier.CONCEPT, ((ConceptAspectInterface) a).getConcept(structuralTable));
			else if (a instanceof PeriodAspectInterface)
				s.put(FactsListClassifier.PERIOD, ((PeriodAspectInterface) a).getPeriod(structuralTable));
			else if (a instanceof DimensionExplicitRule)
				s.put(((DimensionExplicitRule) a).getDimension(), ((DimensionExplicitRule) a).getStaticMember());
			else if (a instanceof DimensionTypedRule)
				s.put(((DimensionTypedRule) a).getDimension(), ((DimensionTypedRule) a).getStaticMember());
			else if (a instanceof TypedDimensionAspectNode)
				s.put(((TypedDimensionAspectNode) a).getDimension(), null);
		} catch (XTValidationException | XFValidationException e) {
			// a value the plain layout cannot resolve is left out of the slice
		}
	}

	/** One slice per Z leaf (the slice, then its cell); a single empty slice when the table has no Z breakdown. */
	public Map<AxisSlice, CellHeader> getZLevelContent() {
		Map<AxisSlice, CellHeader> m = new LinkedHashMap<AxisSlice, CellHeader>();
		for (CellHeader leaf : getLeaves(Z))
			m.put(getSlice(leaf), leaf);
		if (m.isEmpty())
			m.put(new AxisSlice(false), null);
		return m;
	}

	/** The export positions of each slice of getZLevelContent (exporters count slices x levels): the plain layout
	 * expands no slice further, so one. */
	public int getZLevels() {
		return 1;
	}

	private Set<Object> fixedKeys() {
		Set<Object> keys = new LinkedHashSet<Object>();
		for (String axis : new String[] { X, Y, Z })
			for (CellHeader leaf : getLeaves(axis))
				keys.addAll(getSlice(leaf).keySet());
		return keys;
	}

	/** Bits of the aspects no axis fixes: 1 concept, 8 entity, 16 period. */
	public int getMissingAspects() {
		Set<Object> keys = fixedKeys();
		int m = FactsListClassifier.ENTITY;
		if (!keys.contains(FactsListClassifier.CONCEPT))
			m |= FactsListClassifier.CONCEPT;
		if (!keys.contains(FactsListClassifier.PERIOD))
			m |= FactsListClassifier.PERIOD;
		return m;
	}

	/** The concepts the table's rules name. */
	public Set<QName> getConcepts() {
		Set<QName> res = new LinkedHashSet<QName>();
		for (String axis : new String[] { X, Y, Z })
			for (CellHeader leaf : getLeaves(axis)) {
				Object c = getSlice(leaf).get(FactsListClassifier.CONCEPT);
				if (c instanceof QName)
					res.add((QName) c);
			}
		return res;
	}

	/** A classifier over the facts of the instance (empty without an instance). */
	public FactsListClassifier getFactsSelector() {
		return new FactsListClassifier(instance == null ? null : instance.getInstanceRootNode(), 0xFFFF);
	}

	public CompanyKey getSelectedCompany() {
		return selectedCompany;
	}

	public void setSelectedCompany(CompanyKey company) {
		this.selectedCompany = company;
	}

	public int getNumZMissingCombinationsExcluded() {
		return numZMissingCombinationsExcluded;
	}

	public void setNumZMissingCombinationsExcluded(int n) {
		this.numZMissingCombinationsExcluded = n;
	}
}
