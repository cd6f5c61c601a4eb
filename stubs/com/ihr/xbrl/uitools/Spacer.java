/* Stand-in for the XBRL engine's Spacer: a thin vertical bar that can be dragged sideways. A drag reports
 * "initialDistance" on press, "xDistance" (pixels moved since the press) while dragging and
 * "finalXDistance" on release, as property changes. */
package com.ihr.xbrl.uitools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class Spacer extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 6;

	private int startX = 0;
	private Integer distance = null;

	public Spacer() {
		setHeight(10);
		setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				startX = e.getXOnScreen();
				distance = 0;
				firePropertyChange("initialDistance", null, distance); //$NON-NLS-1$
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Integer old = distance;
				distance = e.getXOnScreen() - startX;
				firePropertyChange("xDistance", old, distance); //$NON-NLS-1$
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				firePropertyChange("finalXDistance", null, e.getXOnScreen() - startX); //$NON-NLS-1$
				distance = null;
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	/** Makes the bar this tall. */
	public void setHeight(int height) {
		Dimension d = new Dimension(WIDTH, Math.max(0, height));
		setMinimumSize(d);
		setPreferredSize(d);
		setMaximumSize(d);
		revalidate();
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground() != null ? getBackground() : Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.GRAY);
		int x = getWidth() / 2;
		g.drawLine(x, 2, x, getHeight() - 3);
	}
}
