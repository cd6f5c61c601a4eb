/*
 * Copies the sample report and the files beside it into a temporary folder, opens the copy in the
 * editor, and drives a fact's footnotes through the context menu of the editing cell in the last
 * column of a report row. A note is added, edited and removed. Each footnote window is closed by a
 * click on its top-right corner, and the notes are checked by saving the instance to saved.xbrl,
 * loading it back and reading the texts at the end of the fact's fact-footnote arcs. A second test
 * starts the main methods of FootnoteWindow and DynamicIconDemo.
 */
package com.rs.xbrl.instance;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.om.exLinks.XBRLRelationship;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.NonDimensionalViewTreeTable;
import com.rs.xbrl.common.gui.ToolsTestSupport;

/** A fact's footnotes, from the context menu of its cell in the report view; the two demo main()s. */
class FootnotesTest {

	/**
	 * saveAndLoad writes into this folder, so the sample resources themselves are never changed.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	void footnotes() throws Exception {
		// Every file beside sample.xbrl is copied, so files the report refers to by relative path
		// also resolve inside the temporary folder.
		for (File f : ToolsTestSupport.sample("sample.xbrl").getParentFile().listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), dir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		GuiApplication.main(new String[] { dir.resolve("sample.xbrl").toString() });
		// The frame counts as ready once it has an instance. The table must then show more than
		// one row and more than two columns before any menu is opened on it.
		GuiApplication app = waitFor(GuiApplication.class, f -> f.getXBRLInstance() != null);
		NonDimensionalViewTreeTable t = onEDT(() -> app.getInstanceDocumentPane().getJTable().getJTableData());
		waitUntil(() -> t.getRowCount() > 1 && t.getColumnCount() > 2);

		// add: the note window opened from the cell's menu, closed by its red box
		FootnoteWindow w = footnoteWindow(t, "Revenue from services", "AddFootnoteAction.menuItem");
		// invokeAndWait makes sure the text is in the editor pane before close clicks the window
		// shut.
		SwingUtilities.invokeAndWait(() -> find(w, JEditorPane.class, p -> true).setText("Services include maintenance."));
		close(w);
		// The note is checked only after a save and a fresh load, so it must have reached the
		// instance model as a fact-footnote relationship, not just the window.
		assertEquals(List.of("Services include maintenance."), notes(saveAndLoad(app), "RevenueServices"));

		// edit: the window shows the note, the new text replaces it
		FootnoteWindow w2 = footnoteWindow(t, "Revenue from services", "AddFootnoteAction.menuItem");
		// The same Add entry, used on a fact that already has a note, must reopen the window
		// filled with that note; trim drops surrounding whitespace from the pane's text.
		assertEquals("Services include maintenance.", onEDT(() -> find(w2, JEditorPane.class, p -> true).getText().trim()));
		SwingUtilities.invokeAndWait(() -> find(w2, JEditorPane.class, p -> true).setText("Maintenance only."));
		close(w2);
		// remove
		JMenuItem remove = onEDT(() -> menuItem(t, "Revenue from services", "RemoveFootnoteAction.menuItem"));
		SwingUtilities.invokeAndWait(remove::doClick);
		XBRLInstance saved = saveAndLoad(app);
		// RevenueServices loses its note while the Revenue fact keeps its own, which shows that
		// removal only touches the chosen fact.
		assertEquals(List.of(), notes(saved, "RevenueServices"));
		assertEquals(List.of("Revenue includes a one-off licence fee."), notes(saved, "Revenue"));
	}

	@Test
	void demoMainsStart() throws Exception {
		FootnoteWindow.main(new String[0]);
		FootnoteWindow w = waitFor(FootnoteWindow.class, x -> true);
		assertEquals("Hola Mundo!", onEDT(() -> find(w, JEditorPane.class, p -> true).getText().trim()));
		DynamicIconDemo.main(new String[0]);
		// The demo frame is the one holding a slider that is not mid-adjustment.
		JFrame f = waitFor(JFrame.class, x -> !find(x, JSlider.class, s -> true).getValueIsAdjusting());
		assertFalse(onEDT(() -> f.getContentPane().getComponentCount() == 0));
	}

	/** The footnote window the menu entry of the year's cell of the row opens */
	private static FootnoteWindow footnoteWindow(NonDimensionalViewTreeTable t, String row, String key) throws Exception {
		// The entry is fetched on the event thread but clicked later through invokeLater, so
		// opening the window does not hold the test thread; the first FootnoteWindow found is
		// returned.
		JMenuItem add = onEDT(() -> menuItem(t, row, key));
		SwingUtilities.invokeLater(add::doClick);
		return waitFor(FootnoteWindow.class, x -> true);
	}

	/** The entry of the menu the popup trigger opens on the value of the cell being edited */
	private static JMenuItem menuItem(NonDimensionalViewTreeTable t, String row, String key) {
		// Walks the tree rows until a node's text starts with the label. A label that is never
		// found ends when getPathForRow returns null past the last row.
		int r = 0;
		while (!t.getTree().getPathForRow(r).getLastPathComponent().toString().startsWith(row))
			r++;
		// Editing the last column's cell gives an XBRLGFactItem editor; its formatted text field
		// is where the popup is triggered.
		t.editCellAt(r, t.getColumnCount() - 1);
		JFormattedTextField field = find((XBRLGFactItem) t.getEditorComponent(), JFormattedTextField.class, f -> true);
		// The press is flagged as a popup trigger with button 3, the right-button press that
		// brings up the context menu.
		field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, true,
				MouseEvent.BUTTON3));
		// Takes the first showing popup in any window and its entry with the localized text. The
		// popup is hidden before returning so it does not stay open while the caller clicks the
		// entry.
		for (Window w : Window.getWindows())
			for (JPopupMenu pm : ToolsTestSupport.all(w, JPopupMenu.class))
				if (pm.isShowing()) {
					JMenuItem mi = find(pm, JMenuItem.class, i -> Messages.getString(key).equals(i.getText()));
					pm.setVisible(false);
					return mi;
				}
		throw new AssertionError("no menu");
	}

	/** A click on the red box at the window's top right corner */
	private static void close(FootnoteWindow w) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Aims 5 pixels in from the right edge and 4 from the top. The move comes before the
			// click so the window sees the pointer over the box before the click arrives.
			int x = w.getWidth() - 5;
			w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, 4, 0, false));
			w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 4, 1, false,
					MouseEvent.BUTTON1));
		});
		// The click disposes of the window; undisplayable marks that it is gone.
		waitUntil(() -> !w.isDisplayable());
	}

	private XBRLInstance saveAndLoad(GuiApplication app) throws Exception {
		// Repoints the open instance at saved.xbrl, saves it, and loads it back fresh, so notes
		// are read from the written file. Each call overwrites the same file.
		File f = dir.resolve("saved.xbrl").toFile();
		XBRLInstance inst = app.getXBRLInstance();
		inst.setURI(f.toURI());
		inst.save();
		return XBRLInstance.load(f.toURI());
	}

	/** The footnote texts of the fact of the concept in the context D2024 */
	private static List<String> notes(XBRLInstance inst, String name) {
		// Collects the trimmed text of every fact-footnote target of the concept's items in
		// context D2024. An empty list means the fact has no footnote.
		List<String> l = new ArrayList<String>();
		for (XBRLFactItem f : inst.getInstanceRootNode().allItems())
			if (name.equals(f.getNodeName().getLocalPart()) && "D2024".equals(f.getContext().getId()))
				for (Iterator<XBRLRelationship> it = f.getFromRelationships(
						f.getContainer().getStaticArcroleTypeByURI("http://www.xbrl.org/2003/arcrole/fact-footnote")); it.hasNext();)
					l.add(it.next().getTo().getStringValue().trim());
		return l;
	}
}
