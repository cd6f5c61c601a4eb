/*
 * Edits the XML catalog through the Tools menu's catalog manager and checks that the result is
 * used. A catalog with one rewriteURI is written before start, and the dialog must list it. A
 * second rewrite is added, mapping a remote prefix to the sample folder, and saved. A copy of the
 * report whose schemaRef uses the remote address is then opened in a new editor, and its DTS must
 * hold the label linkbase under the remote URI.
 */
package com.rs.xbrl.common.gui.catalog;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.uitools.catalog.CatalogManagerPanel;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.rs.xbrl.common.gui.GuiApplication;

/** The catalog's entries listed from the Tools menu, edited and saved. */
class CatalogMenuTest {

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
		// The catalog file is deleted too, so the rewrites do not reach later tests.
		CatalogManagerPanel.getCatalogFile().delete();
	}

	@Test
	void catalogManager(@TempDir Path dir) throws Exception {
		RSStaticAndUser.createRSPropertiesDir();
		File catalog = CatalogManagerPanel.getCatalogFile();
		// The catalog starts with one rewrite; the table must show its two attributes in columns 0
		// and 1.
		Files.writeString(catalog.toPath(), "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">"
				+ "<rewriteURI uriStartString=\"http://example.com/taxonomy/\" rewritePrefix=\"file:/data/taxonomy/\"/></catalog>");
		GuiApplication app = start("sample.xbrl");

		tool(app, Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.name"));
		JDialog dlg = waitFor(JDialog.class, d -> Messages.getString("CatalogMenuAndRelatedGUIComponents.CatalogManagerAction.Dialog.title").equals(d.getTitle()));
		JTable table = find(dlg, JTable.class, t -> true);
		assertEquals(1, table.getRowCount());
		assertEquals("http://example.com/taxonomy/", table.getValueAt(0, 0));
		assertEquals("file:/data/taxonomy/", table.getValueAt(0, 1));

		press(dlg, "Add");
		waitUntil(() -> table.getRowCount() == 2);
		// the entry added: a remote prefix read from the sample's folder
		String local = sample("sample.xsd").getParentFile().toURI().toString();
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("http://example.com/remote/", 1, 0);
			table.setValueAt(local, 1, 1);
		});
		press(dlg, "Save");
		// Saving is awaited until the file holds two rewriteURI elements: splitting on the tag
		// gives three pieces.
		waitUntil(() -> {
			try {
				return Files.readString(catalog.toPath()).split("<rewriteURI").length == 3;
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(Files.readString(catalog.toPath()).contains("uriStartString=\"http://example.com/taxonomy/\""));

		// a report whose schemaRef names the remote address opens with the taxonomy of the folder
		Path report = dir.resolve("remote.xbrl");
		// Only the schemaRef href changes. A relative href is made absolute under the remote
		// prefix, so loading it depends on the new rewrite.
		Files.writeString(report, Files.readString(sample("sample.xbrl").toPath())
				.replace("href=\"sample.xsd\"", "href=\"http://example.com/remote/sample.xsd\""));
		GuiApplication.main(new String[] { report.toString() });
		GuiApplication remote = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(report.toString()));
		waitUntil(() -> remote.getXBRLInstance() != null);
		// The label linkbase is found by its remote address, so the relative reference was
		// resolved and loaded through the catalog.
		assertTrue(remote.getDTS().getLinkbaseByURI(java.net.URI.create("http://example.com/remote/sample-lab.xml")) != null);
	}
}
