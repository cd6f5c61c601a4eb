/* Stand-in for the XBRL engine's JPrintableTree: a JTree that prints itself through a PrinterJob, with the
 * same print(...) arguments as JTable (mode, header and footer formats, dialogs, attributes, service). */
package com.ihr.xbrl.uitools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JTable;
import javax.swing.JTree;

public class JPrintableTree extends JTree {
	private static final long serialVersionUID = 1L;

	public JPrintableTree() {
		super();
	}

	/**
	 * Prints the tree as it is shown (expanded rows only). FIT_WIDTH scales it down to the page width;
	 * NORMAL prints at full size, cutting what does not fit across. Rows are split over as many pages
	 * as needed. The header and footer formats get the page number as argument {0}.
	 *
	 * @return false when the user cancelled the print dialog
	 */
	public boolean print(JTable.PrintMode mode, MessageFormat header, MessageFormat footer, boolean showPrintDialog,
			PrintRequestAttributeSet attributes, boolean interactive, PrintService service) throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		if (service != null) {
			job.setPrintService(service);
		}
		PrintRequestAttributeSet attr = attributes != null ? attributes : new HashPrintRequestAttributeSet();
		job.setPrintable(new TreePrintable(mode, header, footer));
		if (showPrintDialog && !GraphicsEnvironment.isHeadless() && !job.printDialog(attr)) {
			return false;
		}
		job.print(attr);
		return true;
	}

	private class TreePrintable implements Printable {
		private final JTable.PrintMode mode;
		private final MessageFormat header;
		private final MessageFormat footer;

		TreePrintable(JTable.PrintMode mode, MessageFormat header, MessageFormat footer) {
			this.mode = mode;
			this.header = header;
			this.footer = footer;
		}

		public int print(Graphics graphics, PageFormat pf, int pageIndex) {
			Graphics2D g = (Graphics2D) graphics.create();
			try {
				Font font = g.getFont().deriveFont(Font.PLAIN, 10f);
				g.setFont(font);
				FontMetrics fm = g.getFontMetrics();
				int lineH = fm.getHeight();
				double x0 = pf.getImageableX();
				double y0 = pf.getImageableY();
				double pw = pf.getImageableWidth();
				double ph = pf.getImageableHeight();
				double top = header != null ? lineH * 1.5 : 0;
				double bottom = footer != null ? lineH * 1.5 : 0;
				double bodyH = ph - top - bottom;

				int treeW = Math.max(1, getPreferredSize().width);
				double scale = mode == JTable.PrintMode.FIT_WIDTH ? Math.min(1.0, pw / treeW) : 1.0;
				// Page breaks fall between rows: each page starts at a row's top.
				java.util.List<Integer> starts = new java.util.ArrayList<Integer>();
				int rows = getRowCount();
				int treeH = 0;
				starts.add(0);
				int pageTop = 0;
				for (int i = 0; i < rows; i++) {
					java.awt.Rectangle r = getRowBounds(i);
					if (r == null) {
						continue;
					}
					if (r.y + r.height - pageTop > bodyH / scale && r.y > pageTop) {
						starts.add(r.y);
						pageTop = r.y;
					}
					treeH = Math.max(treeH, r.y + r.height);
				}
				if (pageIndex >= starts.size()) {
					return NO_SUCH_PAGE;
				}
				int sliceTop = starts.get(pageIndex);
				int sliceBottom = pageIndex + 1 < starts.size() ? starts.get(pageIndex + 1) : treeH;
				Object[] args = { Integer.valueOf(pageIndex + 1) };
				g.setColor(Color.BLACK);
				if (header != null) {
					String s = header.format(args);
					g.drawString(s, (float) (x0 + (pw - fm.stringWidth(s)) / 2), (float) (y0 + fm.getAscent()));
				}
				if (footer != null) {
					String s = footer.format(args);
					g.drawString(s, (float) (x0 + (pw - fm.stringWidth(s)) / 2), (float) (y0 + ph - fm.getDescent()));
				}
				g.clipRect((int) x0, (int) (y0 + top), (int) pw, (int) bodyH);
				AffineTransform at = g.getTransform();
				g.translate(x0, y0 + top);
				g.scale(scale, scale);
				g.translate(0, -sliceTop);
				g.clipRect(0, sliceTop, treeW, sliceBottom - sliceTop);
				boolean db = isDoubleBuffered();
				setDoubleBuffered(false);
				java.awt.Dimension old = getSize();
				if (old.width < treeW || old.height < treeH) {
					setSize(Math.max(old.width, treeW), Math.max(old.height, treeH));
					doLayout();
				}
				try {
					printAll(g);
				} finally {
					setSize(old);
					setDoubleBuffered(db);
					g.setTransform(at);
				}
				return PAGE_EXISTS;
			} finally {
				g.dispose();
			}
		}
	}
}
