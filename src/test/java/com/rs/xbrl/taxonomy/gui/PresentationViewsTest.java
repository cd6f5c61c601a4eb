/*
 * Opens a report that refers to two schemas and checks that the report area's role box lists both
 * presentation roles. It then checks that choosing one role in the presentation views dialog
 * leaves only that role in the box, selected. The report is a rewritten copy of a sample in a
 * temporary directory, so the samples stay untouched.
 */
package com.rs.xbrl.taxonomy.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.Messages;
import com.rs.xbrl.common.gui.XBRLRoleTypeWrapper;

/** The presentation roles the report area offers, chosen by the user. */
class PresentationViewsTest {

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void presentationViews(@TempDir Path dir) throws Exception {
		// a report on two taxonomies: two presentation roles
		Path report = dir.resolve("two-roles.xbrl");
		// Swaps the sample's relative reference to sample.xsd for the absolute URIs of two sample
		// schemas, so both resolve from the temporary directory.
		Files.writeString(report, Files.readString(sample("sample.xbrl").toPath()).replace("href=\"sample.xsd\"/>",
				"href=\"" + sample("sample.xsd").toURI() + "\"/>\n\t<link:schemaRef xlink:type=\"simple\" xlink:href=\""
						+ sample("sample-types.xsd").toURI() + "\"/>"));
		GuiApplication.main(new String[] { report.toString() });
		// The window is matched by a title ending in the file name; String.valueOf keeps a null
		// title from failing.
		GuiApplication app = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith("two-roles.xbrl"));
		// The role box is read only once the instance has loaded.
		waitUntil(() -> app.getXBRLInstance() != null);
		assertEquals("[100 - Income statement, 200 - Facts of other types]", shownRoles(app).toString());

		tool(app, Messages.getString("GuiApplication.presentationViewsMenuItem.text"));
		DlgRequestPresentationViews dlg = waitFor(DlgRequestPresentationViews.class, d -> true);
		JTable table = find(dlg, JTable.class, t -> true);
		onEDT(() -> {
			// Column 0 holds the role text and column 1 a check box; only rows whose role starts
			// with "200" are ticked.
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, 0).toString().startsWith("200"))
					((JCheckBox) table.getValueAt(r, 1)).setSelected(true);
			return null;
		});
		press(dlg, "Next \u00BB");
		// Polled, because the box is refilled after Next and not at once.
		waitUntil(() -> shownRoles(app).size() == 1);
		assertEquals("[200 - Facts of other types]", shownRoles(app).toString());
		// Checks the selected role by its URI as well as by its label.
		assertEquals("http://example.com/sample/types/role/Types", app.getInstanceDocumentPane().getSelectedRole().getRoleAndArcroleURI());
	}

	/** The roles in the report area's role box */
	private static List<String> shownRoles(GuiApplication app) {
		try {
			// Read on the event thread; any failure is rethrown unchecked, so that waitUntil
			// lambdas and assertions can call this directly.
			return onEDT(() -> {
				JComboBox<?> box = app.getInstanceDocumentPane().getViewComboBox();
				List<String> l = new ArrayList<String>();
				for (int i = 0; i < box.getItemCount(); i++)
					l.add(((XBRLRoleTypeWrapper) box.getItemAt(i)).toString());
				return l;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
