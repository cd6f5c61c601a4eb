/* Stand-in for the XBRL engine's RSStaticGUITools: the look and feel every program of the suite starts with, and the
 * context menu of the components that build their own entries (ExtensibleTextMenuItem). */
package com.ihr.xbrl.uitools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class RSStaticGUITools {
	private static boolean menusInstalled = false;

	private RSStaticGUITools() {
	}

	/**
	 * Sets the system look and feel (the cross-platform one stays if that fails). The popup trigger on a component
	 * that is an ExtensibleTextMenuItem opens the menu it fills.
	 */
	public static void configureUI() {
		try {
			// the project's windows read Nimbus's colours (Table.alternateRowColor, nimbusRed ...)
			String lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
				if ("Nimbus".equals(info.getName()))
					lookAndFeelClass = info.getClassName();
			UIManager.setLookAndFeel(lookAndFeelClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFrame.setDefaultLookAndFeelDecorated(false);
		JDialog.setDefaultLookAndFeelDecorated(false);
		if (!menusInstalled) {
			menusInstalled = true;
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> showMenu((MouseEvent) e), AWTEvent.MOUSE_EVENT_MASK);
		}
	}

	private static void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger() || !(e.getSource() instanceof ExtensibleTextMenuItem)
				|| !((Component) e.getSource()).isShowing())
			return;
		JPopupMenu menu = new JPopupMenu();
		((ExtensibleTextMenuItem) e.getSource()).createPopupMenu(menu);
		if (menu.getComponentCount() > 0)
			menu.show((Component) e.getSource(), e.getX(), e.getY());
	}
}
