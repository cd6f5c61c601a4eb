/* Stand-in for the XBRL engine's HasFrame: an application that owns the frame its dialogs are parented to. */
package com.ihr.xbrl.gui.interfaces;

import javax.swing.JFrame;

public interface HasFrame {
	JFrame getFrameForDialogs();
}
