package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Member;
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
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * The row headers of a table view. Each level (header column) is one dimension of the Y axis; the
 * rows are every combination of the members of those dimensions, the first dimension varying
 * slowest. Members of a tree domain are listed depth first and indented by their depth. Rows whose
 * periods form an excluded period combination are left out, so row indices here are always the
 * visible ones.
 */
public class JDimRows extends JComponent {

	private static final long serialVersionUID = -6262389468730812045L;

	private static final int INDENT = 12;
	private static final int MIN_LEVEL_WIDTH = 60;
	private static final int MAX_LEVEL_WIDTH = 420;

	private transient List<List<Member<?>>> rows = new ArrayList<>();
	private transient Map<Member<?>, Integer> depths = new IdentityHashMap<>();
	private transient List<Cell> cells = new LinkedList<>();
	private int levels;
	private int[] levelWidths;
	private int rowHeight = 18;

	/**
	 * @param axisDomains for each dimension of the axis, in order, the top members of its domain.
	 * @param excludedPeriods period combinations whose rows are left out; may be null.
	 */
	public JDimRows(List<? extends Collection<? extends Member<?>>> axisDomains, Set<PeriodCombination> excludedPeriods) {
		super();
		List<List<Member<?>>> levelMembers = JDimColumns.flattenAll(axisDomains, depths);
		this.levels = Math.max(1, levelMembers.size());
		for (List<Member<?>> comb : JDimColumns.product(levelMembers)) {
			if (!JDimColumns.isExcluded(comb, excludedPeriods))
				rows.add(comb);
		}
		setFont(UIManager.getFont("Table.font")); //$NON-NLS-1$
		JDimColumns.buildCells(rows, levels, false, cells);
		computeWidths();
		setOpaque(true);
		setBackground(UIManager.getColor("TableHeader.background")); //$NON-NLS-1$
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	private int getDepth(Cell c) {
		if (c.mem == null)
			return 0;
		Integer d = depths.get(c.mem);
		return d == null ? 0 : d;
	}

	private void computeWidths() {
		levelWidths = new int[levels];
		FontMetrics plain = getFontMetrics(getFont());
		FontMetrics bold = getFontMetrics(getFont().deriveFont(Font.BOLD));
		for (int i = 0; i < levels; i++)
			levelWidths[i] = MIN_LEVEL_WIDTH;
		for (Cell c : cells) {
			FontMetrics fm = c.isBold() ? bold : plain;
			int w = fm.stringWidth(c.lines.get(0)) + getDepth(c) * INDENT + 12;
			levelWidths[c.x] = Math.max(levelWidths[c.x], Math.min(w, MAX_LEVEL_WIDTH));
		}
		updatePreferredSize();
	}

	private void updatePreferredSize() {
		int total = 0;
		for (int w : levelWidths)
			total += w;
		setPreferredSize(new Dimension(total, rows.size() * rowHeight));
		revalidate();
	}

	/**
	 * The height of a row, kept equal to the fact table's row height.
	 */
	public void setRowHeight(int rowHeight) {
		if (rowHeight > 0 && rowHeight != this.rowHeight) {
			this.rowHeight = rowHeight;
			updatePreferredSize();
			repaint();
		}
	}

	/**
	 * Number of rows.
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Number of header columns.
	 */
	public int getColumnCount() {
		return levels;
	}

	/**
	 * The members of a row.
	 */
	public Collection<Member<?>> getMembersAt(int row) {
		return new ArrayList<>(rows.get(row));
	}

	private Rectangle getCellRect(Cell c) {
		int x = 0;
		for (int i = 0; i < c.x; i++)
			x += levelWidths[i];
		return new Rectangle(x, c.y * rowHeight, levelWidths[c.x], c.spanY * rowHeight);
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
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g.setFont(c.isBold() ? bold : plain);
			g.setColor(c.isNegated() ? Color.RED : getForeground());
			FontMetrics fm = g.getFontMetrics();
			int indent = getDepth(c) * INDENT;
			String text = JDimColumns.clip(c.lines.get(0), fm, r.width - 8 - indent);
			// A cell spanning several rows shows its text on its first row.
			int ty = r.y + (rowHeight + fm.getAscent() - fm.getDescent()) / 2;
			g.drawString(text, r.x + 4 + indent, ty);
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		for (Cell c : cells) {
			if (getCellRect(c).contains(event.getPoint()))
				return JDimColumns.pathText(c);
		}
		return null;
	}

	/**
	 * Writes the headers into the view; the column headers are written first and occupy the rows
	 * above.
	 */
	public void exportHTML(HTMLIXBRLExportTableView view, int columnHeaderRows) {
		for (Cell c : cells) {
			String tooltip = c.mem == null ? null : JDimColumns.dimensionName(c.mem);
			view.setRowHeaderCell(c.y, c.x, c.spanY, c.lines.get(0), tooltip, getDepth(c), c.isBold());
		}
	}

	/**
	 * Writes the headers into the sheet, the first row at the point; the text of deeper members
	 * is indented with spaces.
	 */
	public void exportExcel(ExcelSheetPoint point, ExcelReusableComponents components, MapperDataCollector mdc)
			throws SheetPointException {
		Sheet sheet = point.getSheet();
		int row0 = point.getRow();
		int col0 = point.getCol();
		for (Cell c : cells) {
			int r = row0 + c.y;
			int col = col0 + c.x;
			int code = ExcelReusableComponents.LNESWER | (c.isBold() ? ExcelReusableComponents.Bold : 0)
					| (c.isNegated() ? ExcelReusableComponents.Sign : 0)
					| ((c.y % 2 == 1) ? ExcelReusableComponents.Odd : 0);
			XSSFCellStyle style = (XSSFCellStyle) components.getComponent(code, sheet.getWorkbook());
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < getDepth(c); i++)
				text.append("   "); //$NON-NLS-1$
			text.append(c.lines.get(0));
			JDimColumns.writeCell(sheet, r, col, text.toString(), style);
			for (int i = 1; i < c.spanY; i++)
				JDimColumns.writeCell(sheet, r + i, col, null, style);
			if (c.spanY > 1)
				sheet.addMergedRegion(new CellRangeAddress(r, r + c.spanY - 1, col, col));
		}
		for (int i = 0; i < levelWidths.length; i++)
			sheet.setColumnWidth(col0 + i, Math.min(255, levelWidths[i] / 6 + 2) * 256);
	}
}
