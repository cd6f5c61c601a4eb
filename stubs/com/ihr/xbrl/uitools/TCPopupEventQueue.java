/* Stand-in for the XBRL engine's TCPopupEventQueue: an event queue that gives every text component a
 * Cut / Copy / Paste / Select all popup menu on the platform's popup trigger. */
package com.ihr.xbrl.uitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class TCPopupEventQueue extends EventQueue {

	@Override
	protected void dispatchEvent(AWTEvent event) {
		super.dispatchEvent(event);
		if (!(event instanceof MouseEvent)) {
			return;
		}
		MouseEvent me = (MouseEvent) event;
		if (!me.isPopupTrigger() || MenuSelectionManager.defaultManager().getSelectedPath().length > 0) {
			return;
		}
		Component c = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
		if (!(c instanceof JTextComponent) || ((JTextComponent) c).getComponentPopupMenu() != null) {
			return;
		}
		JTextComponent tc = (JTextComponent) c;
		java.awt.Point p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), tc);
		createPopup(tc).show(tc, p.x, p.y);
	}

	private static JPopupMenu createPopup(final JTextComponent tc) {
		boolean hasSelection = tc.getSelectionStart() != tc.getSelectionEnd();
		boolean editable = tc.isEditable() && tc.isEnabled();
		JPopupMenu menu = new JPopupMenu();
		menu.add("Cut").addActionListener(e -> tc.cut()); //$NON-NLS-1$
		menu.getComponent(0).setEnabled(editable && hasSelection);
		menu.add("Copy").addActionListener(e -> tc.copy()); //$NON-NLS-1$
		menu.getComponent(1).setEnabled(hasSelection);
		menu.add("Paste").addActionListener(e -> tc.paste()); //$NON-NLS-1$
		menu.getComponent(2).setEnabled(editable);
		menu.addSeparator();
		menu.add("Select all").addActionListener(e -> { //$NON-NLS-1$
			tc.requestFocusInWindow();
			tc.selectAll();
		});
		return menu;
	}
}
