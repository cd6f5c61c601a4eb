/*
 * Drives the report editor through its main method and checks what the user sees. openReport loads
 * the sample report, reads the concept list and document tree through their renderers, then
 * reloads the report from the first recent-files entry. missingSchemaRef expects an error dialog
 * for a copy pointing to an absent schema. help walks through About, the licence dialog and the
 * wiki menu. Widgets are read on the event thread while the test thread waits for windows and
 * polls for state.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.sample;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.om.instance.XBRLInstance;
import com.rs.lic.LicenseErrorDialog;
import com.rs.lic.LicenseVerificationException;

/** The report editor from its start: opening a report and the Help menu. */
class EditorStartTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	void openReport() throws Exception {
		// The window is matched by a title ending in the file name; String.valueOf turns a null
		// title into "null", so the predicate does not throw on a window still without a title.
		GuiApplication.main(new String[] { sample("sample.xbrl").getPath() });
		GuiApplication app = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith("sample.xbrl"));
		List<String> concepts = new ArrayList<String>();
		List<String> documents = new ArrayList<String>();
		// The lists are filled inside invokeAndWait, which returns only after the block has run,
		// so the assertions below see them complete.
		SwingUtilities.invokeAndWait(() -> {
			JList<?> list = find((Container) app.getDTSPanel(), JList.class, l -> true);
			for (int i = 0; i < list.getModel().getSize(); i++)
				concepts.add(shown(list, i));
			JTree tree = find(find(app.getContentPane(), DTSPane.class, p -> true), JTree.class, t -> true);
			for (int i = 0; i < tree.getRowCount(); i++)
				documents.add(shown(tree, i));
		});
		assertTrue(concepts.contains("Cash and cash equivalents"), concepts.toString());
		assertTrue(documents.containsAll(Arrays.asList("Schema: sample.xsd", "Presentation linkbase: sample-pre.xml",
				"Calculation linkbase: sample-cal.xml", "Definition linkbase: sample-def.xml")), documents.toString());
		assertTrue(app.getInstanceDocumentPane().isShowing());

		// the report is first in the recent files, and reopening it loads it again
		XBRLInstance first = app.getXBRLInstance();
		JMenu file = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.fileMenu.text").equals(m.getText()));
		// Recent-files entries are numbered, so the first is the one whose text starts with "1 "
		// and ends with the report's name.
		AbstractButton recent = menuItem(file, t -> t.startsWith("1 ") && t.endsWith("sample.xbrl"));
		// Clicked through invokeLater, so the reload runs on the event thread without holding up
		// the polling loop below.
		SwingUtilities.invokeLater(recent::doClick);
		// Polls every 50 ms up to 200 times, about 10 seconds, until an instance is present that
		// is not the one loaded first.
		for (int i = 0; i < 200 && (app.getXBRLInstance() == null || app.getXBRLInstance() == first); i++)
			Thread.sleep(50);
		assertNotSame(first, app.getXBRLInstance());
		assertEquals(sample("sample.xbrl"), new File(app.getXBRLInstance().getDocumentURI()));
	}

	@Test
	void missingSchemaRef(@TempDir Path dir) throws Exception {
		Path report = dir.resolve("missing.xbrl");
		// The copy differs from the sample only in the schemaRef target, which names a schema
		// absent from the temporary folder.
		Files.writeString(report, Files.readString(sample("sample.xbrl").toPath()).replace("href=\"sample.xsd\"", "href=\"nothere.xsd\""));
		GuiApplication.main(new String[] { report.toString() });
		// An option-pane dialog holds its JOptionPane as the content pane's first component, which
		// tells the error dialog apart from other dialogs.
		JDialog error = waitFor(JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane);
		String msg = String.valueOf(((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
		// The message must carry both the code [4002] and the name of the schema that could not be
		// loaded.
		assertTrue(msg.contains("[4002]") && msg.contains("nothere.xsd"), msg);
	}

	@Test
	void help() throws Exception {
		GuiApplication.main(new String[0]);
		GuiApplication app = waitFor(GuiApplication.class, f -> true);
		// (on the event thread, which may still be making the menu bar of the window just shown)
		JMenu help = onEDT(() -> find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.helpMenu.text").equals(m.getText())));

		// About shows the name and version
		SwingUtilities.invokeLater(menuItem(help, Messages.getString("GuiApplication.aboutMenuItem.text")::equals)::doClick);
		AboutDialog about = waitFor(AboutDialog.class, d -> true);
		List<String> texts = new ArrayList<String>();
		all(about, JLabel.class).forEach(l -> texts.add(l.getText()));
		assertTrue(texts.contains("<html><b>" + Messages.getString("GuiApplication.appName") + "</b></html>"), texts.toString());
		assertTrue(texts.contains(Messages.getString("GuiApplication.version")), texts.toString());
		SwingUtilities.invokeAndWait(about::dispose);

		// Licence: its dialog shows the licence server's refusal, and the check it then runs fails
		// (where LicenseAction ends the program, which this test does not do)
		LicenseAction licence = (LicenseAction) ((JMenuItem) menuItem(help, Messages.getString("LicenseAction.text")::equals)).getAction();
		// The private factory getLicenseDialog is called reflectively to build the dialog without
		// performing the action.
		Method dialog = LicenseAction.class.getDeclaredMethod("getLicenseDialog");
		dialog.setAccessible(true);
		LicenseErrorDialog dlg = (LicenseErrorDialog) dialog.invoke(licence);
		// Shown through invokeLater, so the test thread can go on to wait for it even if showing
		// it blocks.
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		waitFor(LicenseErrorDialog.class, d -> d == dlg);
		String refusal = LicenseVerificationException.LicenseVerificationExceptionType.NO_LICENSE.getMessage();
		assertTrue(all(dlg, JLabel.class).stream().anyMatch(l -> l.getText().contains(refusal)));
		SwingUtilities.invokeAndWait(find(dlg, JButton.class, b -> "Close".equals(b.getText()))::doClick);
		// The action's private field test holds the licence check, and its verify must throw
		// LicenseVerificationException.
		Field test = LicenseAction.class.getDeclaredField("test");
		test.setAccessible(true);
		assertThrows(LicenseVerificationException.class, ((LicenseErrorDialog.LicenseCheck) test.get(licence))::verify);

		// the wiki link sits in the menu bar with its button image and tooltip
		JWikiMenu wiki = find(app.getJMenuBar(), JWikiMenu.class, w -> true);
		assertEquals(55, wiki.getIcon().getIconWidth());
		assertTrue(wiki.getToolTipText().contains("Community wiki"), wiki.getToolTipText());
	}

	// ------------------------------------------------------------------ helpers

	/** The text a list's or tree's renderer shows for a row */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String shown(Component c, int row) {
		// Asks the renderer for the row's component as an unselected, unfocused cell and returns
		// its text. Any component that is not a JList is taken for a JTree, and the renderer must
		// return a JLabel.
		Component r;
		if (c instanceof JList) {
			JList l = (JList) c;
			r = l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(row), row, false, false);
		} else {
			JTree t = (JTree) c;
			r = t.getCellRenderer().getTreeCellRendererComponent(t, t.getPathForRow(row).getLastPathComponent(), false,
					false, false, row, false);
		}
		return ((JLabel) r).getText();
	}

	/**
	 * Walks the menu's components in order, skips those that are not buttons, such as separators,
	 * and returns the first whose text passes; with no match it throws AssertionError naming the
	 * menu.
	 */
	private static AbstractButton menuItem(JMenu m, Predicate<String> text) {
		for (Component c : m.getMenuComponents())
			if (c instanceof AbstractButton && text.test(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		throw new AssertionError("no such item in " + m.getText());
	}
}
