/* Stand-in for the XBRL engine's RSStaticGUITools: the look and feel every program of the suite starts with. */
package com.ihr.xbrl.uitools;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class RSStaticGUITools {
	private RSStaticGUITools() {
	}

	/** Sets the system look and feel (the cross-platform one stays if that fails). */
	public static void configureUI() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFrame.setDefaultLookAndFeelDecorated(false);
		JDialog.setDefaultLookAndFeelDecorated(false);
	}
}
