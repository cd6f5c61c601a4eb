/* Stand-in for the XBRL engine's VerticalGridLayout: a grid filled column by column (top to bottom, then the
 * next column), e.g. a long popup menu split into columns of at most n rows. Zero rows (or columns) means
 * "as many as needed". */
package com.ihr.xbrl.uitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalGridLayout implements LayoutManager {
	private final int rows;
	private final int cols;

	public VerticalGridLayout(int rows, int cols) {
		if (rows <= 0 && cols <= 0) {
			throw new IllegalArgumentException("rows and cols cannot both be zero"); //$NON-NLS-1$
		}
		this.rows = rows;
		this.cols = cols;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/** {rows, cols} actually used for n components. */
	private int[] grid(int n) {
		int r = rows;
		int c = cols;
		if (r > 0) {
			c = Math.max(1, (n + r - 1) / r);
			r = Math.min(r, Math.max(1, n));
		} else {
			r = Math.max(1, (n + c - 1) / c);
		}
		return new int[] { r, c };
	}

	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			int[] g = grid(n);
			int[] colWidth = new int[g[1]];
			int rowHeight = 0;
			for (int i = 0; i < n; i++) {
				Component c = parent.getComponent(i);
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				colWidth[i / g[0]] = Math.max(colWidth[i / g[0]], d.width);
				rowHeight = Math.max(rowHeight, d.height);
			}
			int w = 0;
			for (int cw : colWidth) {
				w += cw;
			}
			Insets in = parent.getInsets();
			return new Dimension(in.left + in.right + w, in.top + in.bottom + g[0] * rowHeight);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0) {
				return;
			}
			int[] g = grid(n);
			int[] colWidth = new int[g[1]];
			int rowHeight = 0;
			for (int i = 0; i < n; i++) {
				Dimension d = parent.getComponent(i).getPreferredSize();
				colWidth[i / g[0]] = Math.max(colWidth[i / g[0]], d.width);
				rowHeight = Math.max(rowHeight, d.height);
			}
			Insets in = parent.getInsets();
			int x = in.left;
			for (int col = 0; col < g[1]; col++) {
				for (int row = 0; row < g[0]; row++) {
					int i = col * g[0] + row;
					if (i < n) {
						parent.getComponent(i).setBounds(x, in.top + row * rowHeight, colWidth[col], rowHeight);
					}
				}
				x += colWidth[col];
			}
		}
	}
}
