/*
 * Writes the relationship networks of the arcroles added through addArcrole into a new workbook,
 * with one sheet for each base set that holds relationships of an arcrole. doExport rebuilds trees
 * from the raw relationships through getRoots and grow. writeNetwork then lays out each sheet, and
 * writeNode walks each tree depth first, one row per node. The workbook, the header style and the
 * used sheet names are fields, and doExport must set them before writeNetwork runs.
 */
package com.rs.xbrl.common.gui.illustrated;

import com.ihr.xbrl.dts.LabelsProvider;
import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.dts.XBRLTreeNode;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.dts.XBRLTreeRoot;
import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;
import com.rs.xbrl.common.gui.export.ExcelExporter;
import com.rs.xbrl.taxonomy.gui.XBRLizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Exports the networks of the chosen arcroles of the taxonomy to a workbook: one sheet per
 * extended link role holding relationships of the arcrole, listing its trees depth first with
 * each concept's label, name, type, period type, balance and (for calculations) weight.
 */
public class ExportIllustrated {

	/**
	 * The text of the virtual arcrole row that stands for the taxonomy's assertions.
	 */
	public static String SPECIAL_URI_TO_EXPORT_ASSERTIONS_DESCRIPTION = Messages.getString("ExportIllustrated.assertions"); //$NON-NLS-1$

	/**
	 * doExport skips this arcrole, so adding it adds no sheet.
	 */
	private static final String ASSERTIONS_URI = "http://www.reportingstandard.com/virtualrole/exportillustrated/assertions"; //$NON-NLS-1$
	/**
	 * This arcrole also adds the weight column.
	 */
	private static final String SUMMATION_ITEM = "http://www.xbrl.org/2003/arcrole/summation-item"; //$NON-NLS-1$

	private XBRLizer lizer;
	/**
	 * Sheets are written in the order the arcroles were added.
	 */
	private Set<String> arcroles = new LinkedHashSet<>();
	/**
	 * Names already used, passed to each uniqueSheetName call; the set is never cleared between
	 * doExport calls.
	 */
	private Set<String> sheetNames = new HashSet<>();
	private XSSFWorkbook wb;
	private XSSFCellStyle headerStyle;

	public ExportIllustrated(XBRLizer lizer) {
		this.lizer = lizer;
	}

	public void addArcrole(String uri) {
		if (uri != null)
			arcroles.add(uri);
	}

	/**
	 * Builds the workbook; null when the taxonomy has no relationships of the chosen arcroles.
	 */
	public XSSFWorkbook doExport() {
		DTSContainer dts = lizer.getDTS();
		// With no DTS, null is returned before any workbook exists.
		if (dts == null)
			return null;
		wb = new XSSFWorkbook();
		XSSFFont bold = wb.createFont();
		bold.setBold(true);
		headerStyle = wb.createCellStyle();
		headerStyle.setFont(bold);
		for (String arcrole : arcroles) {
			// The assertions row is virtual: the formula linkbase is not explored here.
			if (ASSERTIONS_URI.equals(arcrole))
				continue;
			// There is one sheet for each base that has relationships of the arcrole.
			for (DTSBase base : dts.getAllBases()) {
				Collection<XBRLRelationship> rels = base.getBaseSet(arcrole);
				if (rels == null || rels.isEmpty())
					continue;
				writeNetwork(base.getRoleType(), arcrole, getRoots(base, rels));
			}
		}
		// An empty workbook is closed and dropped.
		if (wb.getNumberOfSheets() == 0) {
			try {
				wb.close();
			} catch (java.io.IOException e) {
				// nothing written
			}
			return null;
		}
		return wb;
	}

	/**
	 * The trees of the relationships of one arcrole in a base set, in arc order.
	 */
	private static List<XBRLTreeNode> getRoots(DTSBase base, Collection<XBRLRelationship> rels) {
		List<XBRLRelationship> sorted = new ArrayList<>(rels);
		// Sorting first makes the child lists and the root order follow OrderComparator2.
		sorted.sort(XBRLRelationship.OrderComparator2);
		// These are identity maps, so fragments match only when they are the same object.
		Map<XMLFragment, List<XBRLRelationship>> from = new IdentityHashMap<>();
		Set<XMLFragment> targets = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<XMLFragment> sources = Collections.newSetFromMap(new IdentityHashMap<>());
		List<XMLFragment> sourceOrder = new ArrayList<>();
		for (XBRLRelationship r : sorted) {
			from.computeIfAbsent(r.getFrom(), k -> new ArrayList<>()).add(r);
			targets.add(r.getTo());
			if (sources.add(r.getFrom()))
				sourceOrder.add(r.getFrom());
		}
		List<XBRLTreeNode> roots = new ArrayList<>();
		// Roots are sources that are never targeted: for A→B and B→C only A qualifies. A network
		// that is just a cycle has no root and writes no rows.
		for (XMLFragment f : sourceOrder) {
			if (targets.contains(f))
				continue;
			XBRLTreeNode root = new XBRLTreeRoot(f, base);
			// Each root gets a fresh path, so a concept under two roots is grown under both.
			grow(root, from, base, Collections.newSetFromMap(new IdentityHashMap<>()));
			roots.add(root);
		}
		return roots;
	}

	private static void grow(XBRLTreeNode node, Map<XMLFragment, List<XBRLRelationship>> from, DTSBase base,
			Set<XMLFragment> path) {
		List<XBRLRelationship> l = from.get(node.getNode());
		// Leaves return before entering the path; a failed add means the node is its own ancestor,
		// so the branch stops.
		if (l == null || !path.add(node.getNode()))
			return; // a leaf, or a cycle
		for (XBRLRelationship r : l) {
			XBRLTreeNode child = new XBRLTreeNode(node, r.getTo(), r, null, base);
			node.addChild(child);
			grow(child, from, base, path);
		}
		// Only ancestors stay in the path, so a concept reached by two branches is expanded under
		// each.
		path.remove(node.getNode());
	}

	private void writeNetwork(XBRLRoleType role, String arcrole, Collection<?> roots) {
		String roleText = new XBRLRoleTypeWrapper(role, lizer).getRepresentativeText();
		XSSFSheet sheet = wb.createSheet(ExcelExporter.uniqueSheetName(sheetNames, roleText, "Network")); //$NON-NLS-1$
		boolean calculation = SUMMATION_ITEM.equals(arcrole);
		// Row 0 holds the role text, row 1 the arcrole and row 3 the headers; data starts at row
		// 4.
		setCell(sheet, 0, 0, roleText, headerStyle);
		setCell(sheet, 1, 0, arcrole, null);
		List<String> headers = new ArrayList<>(Arrays.asList(Messages.getString("ExportIllustrated.label"), //$NON-NLS-1$
				Messages.getString("ExportIllustrated.name"), Messages.getString("ExportIllustrated.type"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ExportIllustrated.periodType"), Messages.getString("ExportIllustrated.balance"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ExportIllustrated.abstract"))); //$NON-NLS-1$
		if (calculation)
			headers.add(Messages.getString("ExportIllustrated.weight")); //$NON-NLS-1$
		for (int i = 0; i < headers.size(); i++)
			setCell(sheet, 3, i, headers.get(i), headerStyle);
		// A one-element array, so every recursive writeNode call advances the same row counter.
		int[] row = { 4 };
		for (Object root : roots)
			if (root instanceof XBRLTreeNode)
				writeNode(sheet, (XBRLTreeNode) root, 0, row, calculation, new HashSet<XBRLTreeNode>());
		// POI widths are in 1/256 of a character: 60 characters for labels, 22 for the rest.
		sheet.setColumnWidth(0, 60 * 256);
		for (int i = 1; i < headers.size(); i++)
			sheet.setColumnWidth(i, 22 * 256);
		// Freezes the four rows above the data, and no columns.
		sheet.createFreezePane(0, 4);
	}

	private void writeNode(XSSFSheet sheet, XBRLTreeNode node, int depth, int[] row, boolean calculation,
			Set<XBRLTreeNode> path) {
		// A second cycle guard, using XBRLTreeNode equality; only the current branch is in the
		// set.
		if (!path.add(node))
			return; // a cycle
		XMLFragment f = node.getNode();
		if (f instanceof XMLElementDefinition) {
			XMLElementDefinition el = (XMLElementDefinition) f;
			int r = row[0]++;
			StringBuilder label = new StringBuilder();
			// Four spaces per level, so depth 2 starts with eight.
			for (int i = 0; i < depth; i++)
				label.append("    "); //$NON-NLS-1$
			LabelsProvider lp = LabelsProviderInstance.getLabelsProvider();
			// Falls back to the local name when there is no labels provider or no label.
			String text = lp == null ? null : lp.getLabel(el);
			label.append(text == null ? el.getQName().getLocalPart() : text);
			setCell(sheet, r, 0, label.toString(), el.isAbstract() ? headerStyle : null);
			setCell(sheet, r, 1, prefixed(el.getQName()), null);
			QName type = el.getType() == null ? null : el.getType().getName();
			setCell(sheet, r, 2, type == null ? "" : prefixed(type), null); //$NON-NLS-1$
			// Only items have a period type and a balance; other concepts leave columns 3 and 4
			// empty.
			if (el instanceof XBRLItem) {
				XBRLItem item = (XBRLItem) el;
				setCell(sheet, r, 3, String.valueOf(item.getPeriodType()), null);
				setCell(sheet, r, 4, String.valueOf(XBRLItem.BalanceType.getBalance(item.getBalance())), null);
			}
			setCell(sheet, r, 5, Boolean.toString(el.isAbstract()), null);
			// Roots, at depth 0, get no weight.
			if (calculation && depth > 0)
				setCell(sheet, r, 6, String.valueOf(node.getWeight()), null);
		} else if (f != null) {
			// a resource (label, reference): its text
			setCell(sheet, row[0]++, 0, "    ".repeat(depth) + f.getStringValue(), null); //$NON-NLS-1$
		}
		for (XBRLTreeNode child : children(node))
			writeNode(sheet, child, depth + 1, row, calculation, path);
		path.remove(node);
	}

	private static String prefixed(QName q) {
		if (q.getPrefix() == null || q.getPrefix().isEmpty())
			return q.getLocalPart();
		return q.getPrefix() + ":" + q.getLocalPart(); //$NON-NLS-1$
	}

	/**
	 * The children of a tree node, whichever collection the node gives them in.
	 */
	private static List<XBRLTreeNode> children(XBRLTreeNode node) {
		List<XBRLTreeNode> l = new ArrayList<>();
		Object ch = node.getChildren();
		// An array or a Collection is read; any other value gives an empty list, and entries that
		// are not nodes are dropped.
		if (ch instanceof Object[]) {
			for (Object o : (Object[]) ch)
				if (o instanceof XBRLTreeNode)
					l.add((XBRLTreeNode) o);
		} else if (ch instanceof Collection) {
			for (Object o : (Collection<?>) ch)
				if (o instanceof XBRLTreeNode)
					l.add((XBRLTreeNode) o);
		}
		return l;
	}

	private static void setCell(XSSFSheet sheet, int r, int c, String text, XSSFCellStyle style) {
		Row row = sheet.getRow(r);
		// Reuses an existing row, so cells written later on the same row keep the earlier ones.
		if (row == null)
			row = sheet.createRow(r);
		Cell cell = row.createCell(c);
		// Null text becomes an empty cell value.
		cell.setCellValue(text == null ? "" : text); //$NON-NLS-1$
		if (style != null)
			cell.setCellStyle(style);
	}
}
