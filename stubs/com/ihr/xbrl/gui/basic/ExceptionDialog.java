/* Stand-in for the XBRL engine's ExceptionDialog: shows an exception to the user (message, with the stack
 * trace on request) and computes where a dialog goes relative to its owner. */
package com.ihr.xbrl.gui.basic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ExceptionDialog {
	private ExceptionDialog() {
	}

	/**
	 * Where a dialog owned by the given component should open: a little inside the owner's top-left
	 * corner, or near the top-left quarter of the screen when there is no showing owner.
	 */
	public static Point relativePosition(Component owner) {
		if (owner != null && owner.isShowing()) {
			Point p = owner.getLocationOnScreen();
			return new Point(p.x + Math.max(20, owner.getWidth() / 6), p.y + Math.max(20, owner.getHeight() / 6));
		}
		if (GraphicsEnvironment.isHeadless()) {
			return new Point(0, 0);
		}
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		return new Point(r.x + r.width / 4, r.y + r.height / 4);
	}

	/** Centres the window on the owner (on the screen without an owner); call it once the window has its size. */
	public static void centerWithin(Window w, Component owner) {
		w.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	public static void showMessage(Throwable e) {
		showMessage(null, e, null, JOptionPane.ERROR_MESSAGE, null);
	}

	public static void showMessage(Throwable e, Point position) {
		showMessage(null, e, null, JOptionPane.ERROR_MESSAGE, position);
	}

	public static void showMessage(Throwable e, Point position, int messageType) {
		showMessage(null, e, null, messageType, position);
	}

	public static void showMessage(Component parent, Throwable e, String title, int messageType) {
		showMessage(parent, e, title, messageType, null);
	}

	private static void showMessage(final Component parent, final Throwable e, final String title,
			final int messageType, final Point position) {
		if (e != null) {
			e.printStackTrace();
		}
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> showMessage(parent, e, title, messageType, position));
			return;
		}
		String message = e == null ? "Unknown error" : e.getLocalizedMessage(); //$NON-NLS-1$
		if (message == null || message.isEmpty()) {
			message = e.getClass().getName();
		}
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		JLabel lbl = new JLabel("<html><body style='width:400px'>" + escape(message) + "</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(lbl, BorderLayout.NORTH);
		if (e != null) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			final JTextArea txt = new JTextArea(sw.toString());
			txt.setEditable(false);
			txt.setCaretPosition(0);
			final JScrollPane scroll = new JScrollPane(txt);
			scroll.setPreferredSize(new Dimension(560, 220));
			scroll.setVisible(false);
			final JCheckBox details = new JCheckBox("Details"); //$NON-NLS-1$
			details.addActionListener(ev -> {
				scroll.setVisible(details.isSelected());
				Window w = SwingUtilities.getWindowAncestor(details);
				if (w != null) {
					w.pack();
				}
			});
			panel.add(details, BorderLayout.CENTER);
			panel.add(scroll, BorderLayout.SOUTH);
		}
		JOptionPane pane = new JOptionPane(panel, messageType);
		JDialog dlg = pane.createDialog(parent, title != null ? title
				: (e == null ? "Error" : e.getClass().getSimpleName())); //$NON-NLS-1$
		if (position != null) {
			dlg.setLocation(position);
		}
		dlg.setVisible(true);
		dlg.dispose();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
