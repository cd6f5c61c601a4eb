/*
 * Opens the presentation tree's popup menu for the first row and clicks its print item. It expects
 * an error dialog whose option pane message mentions a print service.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Print... in the presentation tree's menu runs to the printer job; this machine has no printer. */
class PrintTreeTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void printTree() throws Exception {
		GuiApplication app = start("sample.xsd");
		JTree tree = find(app.getPresentationPane(), JTree.class, t -> true);
		JPopupMenu menu = onEdt(() -> app.getPresentationJPopupMenu(tree.getPathForRow(0)));
		// invokeLater rather than invokeAndWait: the error dialog is modal and would block the
		// event thread, so the test thread polls for it instead.
		SwingUtilities.invokeLater(() -> button(menu, Messages.getString("GuiApplication.printMenuItem.text")).doClick());
		// Only a dialog that holds a JOptionPane counts, which passes over any other window that
		// opens.
		JDialog error = waitFor(JDialog.class, d -> !findAll(d, JOptionPane.class, o -> true).isEmpty());
		String message = String.valueOf(find(error, JOptionPane.class, o -> true).getMessage());
		assertTrue(message.contains("print service"), message);
	}
}
