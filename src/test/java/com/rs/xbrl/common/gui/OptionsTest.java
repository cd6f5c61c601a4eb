/*
 * Starts the editor on the sample report and goes through the options dialogs. Each time it sets
 * values, presses OK, and checks the effect in the editor and the saved settings. The display
 * options change a negated label's colour and link roles between panes. The storage options shape
 * the file Save As writes. One DTS option adds a reference schema to the next report opened, the
 * report option sets the unit, and the memory dialog shows live figures.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

import com.rs.xbrl.taxonomy.gui.DlgReportOptions;
import com.rs.xbrl.taxonomy.gui.DlgShowMemoryStatistics;

/** The options dialogs: what they set is kept and used. */
class OptionsTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	void options() throws Exception {
		GuiApplication app = start("sample.xbrl");

		// display: negated labels no longer red, cells 150 wide
		assertEquals(Color.RED, labelColour(app, "Revenue from services"));
		tool(app, Messages.getString("GuiApplication.guiOptionsMenuItem.text"));
		DlgGUIOptions gui = waitFor(DlgGUIOptions.class, d -> true);
		onEDT(() -> {
			find(gui, JCheckBox.class, c -> c.getText().equals(Messages.getString("DlgGUIOptions.chkNegatedLabels.text"))).setSelected(false);
			// The cell-width field is found by its current text 200 and set to 150, which the
			// saved DefaultCellWidth must then show.
			find(gui, JTextField.class, t -> t.getText().equals("200")).setText("150");
			find(gui, JCheckBox.class, c -> c.getText().equals(Messages.getString("DlgGUIOptions.chkSyncRoles.text"))).setSelected(true);
			return null;
		});
		press(gui, Messages.getString("DlgGUIOptions.okButton.text"));
		waitUntil(() -> !Color.RED.equals(labelColour(app, "Revenue from services")));
		Properties saved = savedSettings();
		assertEquals("false", saved.getProperty("NegatedLabelsHonored"));
		assertEquals("150", saved.getProperty("DefaultCellWidth"));
		// synchronised roles: the role chosen in the presentation tab is chosen in the calculation tab
		XBRLRoleType none = XBRLRoleTypeWrapper.ALLFACTSININSTANCE.getRole();
		// Both panes are first set to the all-facts role, then only the presentation pane is set
		// back to its original role; with synchronised roles on, the calculation pane must follow.
		XBRLRoleType chosen = onEDT(() -> {
			XBRLRoleType role = app.getPresentationPane().getSelectedRole();
			app.getCalculationPane().setSelectedRole(none);
			app.getPresentationPane().setSelectedRole(none);
			app.getPresentationPane().setSelectedRole(role);
			return role;
		});
		// Guards the next check: were the original role the all-facts one, the calculation pane
		// would match without any syncing.
		assertNotEquals(none, chosen);
		assertEquals(chosen, onEDT(() -> app.getCalculationPane().getSelectedRole()));

		// storage: the extension and relative names that saving uses, the XML it writes
		tool(app, Messages.getString("GuiApplication.storageOptionsMenuItem.text"));
		DlgStorageOptions storage = waitFor(DlgStorageOptions.class, d -> true);
		onEDT(() -> {
			// Controls are found by their current contents: the extension field shows .xbrl, and
			// the encoding combo is the only one with more than two items.
			find(storage, JTextField.class, t -> ".xbrl".equals(t.getText())).setText(".xml");
			find(storage, JRadioButton.class, r -> r.getText().equals(Messages.getString("DlgStorageOptions.relativeRadioButton.text"))).setSelected(true);
			String yes = Messages.getString("DlgStorageOptions.cmbYesNo.Yes.text");
			// The yes/no combo is the two-item one whose first item is Yes; index 1 selects the
			// other item.
			find(storage, JComboBox.class, c -> c.getItemCount() == 2 && yes.equals(c.getItemAt(0))).setSelectedIndex(1);
			find(storage, JComboBox.class, c -> c.getItemCount() > 2).setSelectedItem("ISO-8859-1");
			return null;
		});
		press(storage, Messages.getString("DlgStorageOptions.okButton.text"));
		waitUntil(() -> !storage.isShowing());
		assertEquals(".xml", app.getPreferredReportExtension());
		assertTrue(app.getSaveAbsoluteRelativeUserPreference());
		// into a folder beside the sample's
		File out = new File(ToolsTestSupport.sample("sample.xsd").getParentFile().getParentFile(), "saved/options.xbrl");
		// The output folder sits beside the sample's folder, so the relative schemaRef must climb
		// one level, as in ../sample/sample.xsd.
		out.getParentFile().mkdirs();
		SaveValidateTest.menu(app, "GuiApplication.fileMenu.text", Messages.getString("SaveInstanceAction.jSaveAsReportMenuItem.text"));
		SaveValidateTest.chooseFile(out);
		waitUntil(() -> app.getTitle().endsWith(out.getName()));
		// The bytes are decoded as ISO-8859-1, the encoding chosen above, which the XML
		// declaration must also name; no line may begin with a space.
		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<xbrli:xbrl") && !xml.contains("\n "), xml);
		// the schemaRef relative to the folder saved into
		assertTrue(xml.contains("xlink:href=\"../sample/sample.xsd\""), xml);

		// other DTS options: the 2006 reference schema is in the DTS of the report opened next
		tool(app, "Other DTS Options...");
		DlgOtherDTSOptions other = waitFor(DlgOtherDTSOptions.class, d -> true);
		onEDT(() -> {
			find(other, JCheckBox.class, c -> true).setSelected(true);
			return null;
		});
		press(other, Messages.getString("DlgOtherDTSOptions.okButton.text"));
		waitUntil(() -> "true".equals(app.getProperties().getProperty("DTS.AddRef2006")));
		assertEquals("true", savedSettings().getProperty("DTS.AddRef2006"));
		Object before = app.getXBRLInstance();
		onEDT(() -> {
			app.openURIs(new URI[] { sample("sample.xbrl").toURI() }, null);
			return null;
		});
		// Waits for an instance that is not the previous one, so the DTS checked next belongs to
		// the reopened report.
		waitUntil(() -> app.getXBRLInstance() != null && app.getXBRLInstance() != before);
		assertTrue(app.getDTS().getTaxonomyByNamespace("http://www.xbrl.org/2006/ref") != null);

		// report: the unit new facts get
		tool(app, Messages.getString("GuiApplication.reportOptionsMenuItem.text"));
		DlgReportOptions report = waitFor(DlgReportOptions.class, d -> true);
		// The unit is chosen as a QName in the ISO 4217 namespace and saved in that QName's string
		// form.
		QName usd = new QName("http://www.xbrl.org/2003/iso4217", "USD");
		onEDT(() -> {
			find(report, JComboBox.class, c -> true).setSelectedItem(usd);
			return null;
		});
		press(report, com.rs.xbrl.taxonomy.gui.Messages.getString("DlgReportOptions.okButton.text"));
		waitUntil(() -> !report.isShowing());
		assertEquals(usd.toString(), savedSettings().getProperty("ReportUnit"));

		// memory statistics: the figures of the running program as it opens
		tool(app, Messages.getString("GuiApplication.memoryStatisticsMenuItem.text"));
		DlgShowMemoryStatistics memory = waitFor(DlgShowMemoryStatistics.class, d -> true);
		// Waits until some label ends in Mb, meaning the figures are filled in; the second label
		// must then not read 0 Kb.
		waitUntil(() -> all(memory, JLabel.class).stream().anyMatch(l -> l.getText().endsWith(" Mb")));
		assertNotEquals("0 Kb", all(memory, JLabel.class).get(1).getText());
	}

	/** The colour the traditional view's row label of the concept is drawn in */
	private static Color labelColour(GuiApplication app, String label) {
		// Any exception from onEDT is wrapped in AssertionError, an unchecked error, so the method
		// can serve inside the waitUntil predicate of the display check.
		try {
			return onEDT(() -> {
				JTree tree = find(app.getInstanceDocumentPane(), NonDimensionalViewTreeTable.class, x -> true).getTree();
				for (int r = 0; r < tree.getRowCount(); r++) {
					// Each row's renderer component is built as an unselected, collapsed leaf. The
					// first row whose label starts with the given text decides the colour, and
					// null is returned when none matches.
					Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree,
							tree.getPathForRow(r).getLastPathComponent(), false, false, true, r, false);
					if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(label))
						return c.getForeground();
				}
				return null;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
