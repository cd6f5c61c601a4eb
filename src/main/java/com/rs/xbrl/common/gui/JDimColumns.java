package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.ColumnPeriod;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.PeriodMember;
import com.ihr.xbrl.dts.ValidCombinationsFilter.PeriodCombination;
import com.ihr.xbrl.tools.excel.ExcelSheetPoint;
import com.ihr.xbrl.util.workbooks.SheetPointException;
import com.rs.xbrl.common.gui.export.ExcelReusableComponents;
import com.rs.xbrl.common.gui.export.MapperDataCollector;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * The column headers of a table view. Each level (header row) is one dimension of the X axis; the
 * columns are every combination of the members of those dimensions, the first dimension varying
 * slowest. A member whose domain is a tree contributes itself and, after it, its descendants. A
 * column whose periods form an excluded period combination is hidden, so visible column indices
 * differ from the indices of the combinations (see {@link #columnIndexFromVisible(int)}).
 */
public class JDimColumns extends JComponent {

	private static final long serialVersionUID = 2290452364317468211L;

	private static final int MAX_COLUMN_WIDTH_FACTOR = 2;

	/**
	 * All member combinations, by combination (model) index.
	 */
	private transient List<List<Member<?>>> combinations;
	/**
	 * Combination index of each visible column.
	 */
	private List<Integer> visible = new ArrayList<>();
	/**
	 * Depth of each member in its domain tree.
	 */
	private transient Map<Member<?>, Integer> depths = new IdentityHashMap<>();
	private transient List<Cell> cells = new LinkedList<>();
	private int levels;
	private int defaultWidth;
	private int[] widths;
	private int headerRowHeight;

	/**
	 * @param axisDomains for each dimension of the axis, in order, the top members of its domain.
	 * @param defaultWidth width of a column before its header text is considered.
	 * @param excludedPeriods period combinations whose columns are hidden; may be null.
	 */
	public JDimColumns(List<? extends Collection<? extends Member<?>>> axisDomains, int defaultWidth,
			Set<PeriodCombination> excludedPeriods) {
		super();
		this.defaultWidth = defaultWidth > 0 ? defaultWidth : 80;
		List<List<Member<?>>> levelMembers = flattenAll(axisDomains, depths);
		this.levels = Math.max(1, levelMembers.size());
		this.combinations = product(levelMembers);
		List<List<Member<?>>> shown = new ArrayList<>();
		for (int i = 0; i < combinations.size(); i++) {
			if (!isExcluded(combinations.get(i), excludedPeriods)) {
				visible.add(i);
				shown.add(combinations.get(i));
			}
		}
		setFont(UIManager.getFont("TableHeader.font")); //$NON-NLS-1$
		headerRowHeight = getFontMetrics(getFont()).getHeight() + 8;
		buildCells(shown, levels, true, cells);
		computeWidths();
		setOpaque(true);
		setBackground(UIManager.getColor("TableHeader.background")); //$NON-NLS-1$
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * The domain of a dimension, depth first, with each member's depth recorded. Members hidden
	 * through the visibility service are left out with their descendants.
	 */
	public static List<Member<?>> flatten(Collection<? extends Member<?>> domain, Map<Member<?>, Integer> depths) {
		List<Member<?>> out = new ArrayList<>();
		flatten(domain, 0, depths, out);
		return out;
	}

	private static void flatten(Collection<? extends Member<?>> domain, int depth, Map<Member<?>, Integer> depths,
			List<Member<?>> out) {
		if (domain == null)
			return;
		for (Member<?> m : domain) {
			if (m == null || depths.containsKey(m) || !m.isVisible())
				continue;
			depths.put(m, depth);
			out.add(m);
			if (m.hasDomain())
				flatten(m.getDomain(), depth + 1, depths, out);
		}
	}

	/**
	 * The member lists of the dimensions of an axis, leaving out dimensions without members, so
	 * that a dimension with an empty domain does not empty the whole axis.
	 */
	static List<List<Member<?>>> flattenAll(List<? extends Collection<? extends Member<?>>> axisDomains,
			Map<Member<?>, Integer> depths) {
		List<List<Member<?>>> lists = new ArrayList<>();
		for (Collection<? extends Member<?>> domain : axisDomains) {
			List<Member<?>> members = flatten(domain, depths);
			if (!members.isEmpty())
				lists.add(members);
		}
		return lists;
	}

	/**
	 * Every combination of one member of each list, the first list varying slowest. No list gives
	 * one empty combination.
	 */
	static List<List<Member<?>>> product(List<List<Member<?>>> lists) {
		List<List<Member<?>>> result = new ArrayList<>();
		result.add(Collections.<Member<?>>emptyList());
		for (List<Member<?>> members : lists) {
			List<List<Member<?>>> next = new ArrayList<>(result.size() * members.size());
			for (List<Member<?>> prefix : result) {
				for (Member<?> m : members) {
					List<Member<?>> l = new ArrayList<>(prefix.size() + 1);
					l.addAll(prefix);
					l.add(m);
					next.add(l);
				}
			}
			result = next;
		}
		return result;
	}

	/**
	 * True when the periods of the combination form one of the excluded period combinations.
	 */
	public static boolean isExcluded(List<Member<?>> combination, Set<PeriodCombination> excluded) {
		if (excluded == null || excluded.isEmpty())
			return false;
		ColumnPeriod duration = null, instant = null;
		for (Member<?> m : combination) {
			if (m instanceof PeriodMember) {
				com.ihr.xbrl.dts.Dimension<?> d = m.getDimension();
				ColumnPeriod cp = ((PeriodMember) m).getMember();
				if (d != null && com.ihr.xbrl.dts.Dimension.periodDimensionInstant.equals(d.getName()))
					instant = cp;
				else
					duration = cp;
			}
		}
		if (duration == null && instant == null)
			return false;
		return excluded.contains(new PeriodCombination(duration, instant))
				|| (duration != null && excluded.contains(new PeriodCombination(duration, null)))
				|| (instant != null && excluded.contains(new PeriodCombination(null, instant)));
	}

	static String memberText(Member<?> m) {
		if (m == null)
			return ""; //$NON-NLS-1$
		String s = m.toString();
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/**
	 * One header cell per run of shown combinations sharing the same members up to a level; the
	 * runs go along x (column headers) or along y (row headers).
	 */
	static void buildCells(List<List<Member<?>>> shown, int levels, boolean alongX, List<Cell> cells) {
		Cell[] open = new Cell[levels];
		for (int i = 0; i < shown.size(); i++) {
			List<Member<?>> comb = shown.get(i);
			boolean prefixChanged = false;
			for (int level = 0; level < levels; level++) {
				Member<?> m = level < comb.size() ? comb.get(level) : null;
				Cell c = open[level];
				if (!prefixChanged && c != null && c.mem == m) {
					if (alongX)
						c.spanX++;
					else
						c.spanY++;
					continue;
				}
				prefixChanged = true;
				c = new Cell();
				c.x = alongX ? i : level;
				c.y = alongX ? level : i;
				c.spanX = 1;
				c.spanY = 1;
				c.mem = m;
				c.alignment = RowOrColumnAlignment.TOP_OR_LEFT;
				c.lines.add(memberText(m));
				if (level > 0) {
					c.parent = open[level - 1];
					c.parent.children.add(c);
				}
				open[level] = c;
				cells.add(c);
			}
		}
	}

	/**
	 * A column is as wide as its single-column header texts need, between the default width and
	 * twice that.
	 */
	private void computeWidths() {
		widths = new int[visible.size()];
		FontMetrics fm = getFontMetrics(getFont());
		for (int i = 0; i < widths.length; i++)
			widths[i] = defaultWidth;
		for (Cell c : cells) {
			if (c.spanX == 1) {
				int w = fm.stringWidth(c.lines.get(0)) + 10;
				widths[c.x] = Math.max(widths[c.x], Math.min(w, defaultWidth * MAX_COLUMN_WIDTH_FACTOR));
			}
		}
		int total = 0;
		for (int w : widths)
			total += w;
		setPreferredSize(new Dimension(total, levels * headerRowHeight));
	}

	/**
	 * Number of visible columns.
	 */
	public int getColumnCount() {
		return visible.size();
	}

	/**
	 * Number of header rows.
	 */
	public int getRowCount() {
		return levels;
	}

	/**
	 * The combination index of a visible column.
	 */
	public int columnIndexFromVisible(int visibleIndex) {
		return visible.get(visibleIndex);
	}

	/**
	 * The members of a column, by combination index.
	 */
	public Collection<Member<?>> getMembersAt(int combinationIndex) {
		return new ArrayList<>(combinations.get(combinationIndex));
	}

	/**
	 * Width of a visible column.
	 */
	public int getColumnWidth(int column) {
		if (column < 0 || column >= widths.length)
			return defaultWidth;
		return widths[column];
	}

	public int getHeaderRowHeight() {
		return headerRowHeight;
	}

	private Rectangle getCellRect(Cell c) {
		int x = 0;
		for (int i = 0; i < c.x; i++)
			x += widths[i];
		int w = 0;
		for (int i = c.x; i < c.x + c.spanX && i < widths.length; i++)
			w += widths[i];
		return new Rectangle(x, c.y * headerRowHeight, w, c.spanY * headerRowHeight);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		Rectangle clip = g.getClipBounds();
		Font plain = getFont();
		Font bold = plain.deriveFont(Font.BOLD);
		for (Cell c : cells) {
			Rectangle r = getCellRect(c);
			c.rect = r;
			if (clip != null && !clip.intersects(r))
				continue;
			g.setColor(Color.GRAY);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g.setFont(c.isBold() ? bold : plain);
			g.setColor(c.isNegated() ? Color.RED : getForeground());
			FontMetrics fm = g.getFontMetrics();
			String text = clip(c.lines.get(0), fm, r.width - 6);
			int tx = r.x + Math.max(3, (r.width - fm.stringWidth(text)) / 2);
			int ty = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
			g.drawString(text, tx, ty);
		}
	}

	static String clip(String text, FontMetrics fm, int width) {
		if (fm.stringWidth(text) <= width)
			return text;
		String dots = "..."; //$NON-NLS-1$
		int len = text.length();
		while (len > 0 && fm.stringWidth(text.substring(0, len) + dots) > width)
			len--;
		return text.substring(0, len) + dots;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		for (Cell c : cells) {
			if (getCellRect(c).contains(event.getPoint()))
				return pathText(c);
		}
		return null;
	}

	/**
	 * The texts of a header cell and its parent cells, outermost first, joined by slashes.
	 */
	static String pathText(Cell c) {
		StringBuilder sb = new StringBuilder();
		for (Cell p = c; p != null; p = p.parent) {
			if (sb.length() > 0)
				sb.insert(0, " / "); //$NON-NLS-1$
			sb.insert(0, p.lines.get(0));
		}
		return sb.toString();
	}

	/**
	 * Writes the headers into the view, after an empty corner as wide as the row headers.
	 *
	 * @return the number of header rows written.
	 */
	public int exportHTML(HTMLIXBRLExportTableView view, int rowHeaderColumns) {
		view.setCornerColumns(rowHeaderColumns);
		for (Cell c : cells) {
			String tooltip = c.mem == null ? null : dimensionName(c.mem);
			view.setColumnHeaderCell(c.y, c.x, c.spanX, c.lines.get(0), tooltip, c.isBold());
		}
		return levels;
	}

	static String dimensionName(Member<?> m) {
		com.ihr.xbrl.dts.Dimension<?> d = m.getDimension();
		// the lines of a table view belong to no dimension of the report
		if (d == null || d == LineTitleDimension.INSTANCE)
			return null;
		String n = d.getDimensionName();
		return n != null ? n : (d.getName() == null ? null : d.getName().toString());
	}

	/**
	 * Writes the headers into the sheet, the first header row at the point, merging the cells a
	 * header spans.
	 */
	public void exportExcel(ExcelSheetPoint point, ExcelReusableComponents components, MapperDataCollector mdc)
			throws SheetPointException {
		Sheet sheet = point.getSheet();
		int row0 = point.getRow();
		int col0 = point.getCol();
		for (Cell c : cells) {
			int r = row0 + c.y;
			int col = col0 + c.x;
			int code = ExcelReusableComponents.LNESWER | ExcelReusableComponents.Center
					| (c.isBold() ? ExcelReusableComponents.Bold : 0)
					| (c.isNegated() ? ExcelReusableComponents.Sign : 0);
			XSSFCellStyle style = (XSSFCellStyle) components.getComponent(code, sheet.getWorkbook());
			writeCell(sheet, r, col, c.lines.get(0), style);
			for (int i = 1; i < c.spanX; i++)
				writeCell(sheet, r, col + i, null, style);
			if (c.spanX > 1)
				sheet.addMergedRegion(new CellRangeAddress(r, r, col, col + c.spanX - 1));
		}
		for (int i = 0; i < widths.length; i++)
			sheet.setColumnWidth(col0 + i, Math.min(255, widths[i] / 6 + 2) * 256);
	}

	static void writeCell(Sheet sheet, int r, int c, String text, XSSFCellStyle style) {
		Row row = sheet.getRow(r);
		if (row == null)
			row = sheet.createRow(r);
		org.apache.poi.ss.usermodel.Cell cell = row.getCell(c);
		if (cell == null)
			cell = row.createCell(c);
		if (text != null)
			cell.setCellValue(text);
		if (style != null)
			cell.setCellStyle(style);
	}
}
