package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.rs.xbrl.common.gui.parameterResolvers.ConfigurationFileHandler;
import com.rs.xbrl.common.gui.parameterResolvers.DlgConfigureUserProvidesParameters;
import com.rs.xbrl.common.gui.parameterResolvers.UserProvidesParameters;
import com.rs.xbrl.common.gui.parameterResolvers.DlgUserParameter;

/** File > Save / Save as and Report > Validate, from the editor's start. */
public class SaveValidateTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	/** Answers the file dialog shown as a user does: the file chosen in the folder; gives the name it proposed */
	public static String chooseFile(File f) throws Exception {
		FileDialog fd = waitFor(FileDialog.class, d -> true);
		String proposed = fd.getFile();
		SwingUtilities.invokeAndWait(() -> {
			fd.setDirectory(f.getParent() + File.separator);
			fd.setFile(f.getName());
			fd.setVisible(false);
		});
		return proposed;
	}

	static void menu(GuiApplication app, String menuKey, String item) {
		JMenu m = find(app.getJMenuBar(), JMenu.class, x -> Messages.getString(menuKey).equals(x.getText()));
		SwingUtilities.invokeLater(() -> menuItem(m, item).doClick());
	}

	@Test
	void saveAndReopen(@TempDir Path dir) throws Exception {
		// the file-name pattern of new reports, a DTS setting
		RSStaticAndUser.createRSPropertiesDir();
		Properties settings = new Properties();
		settings.setProperty("DTS.InstanceFileNamePattern", "#{app.identifier}_#{app.date}.xbrl");
		try (OutputStream out = new FileOutputStream(ToolsTestSupport.settingsFile())) {
			settings.store(out, null);
		}
		GuiApplication app = NewReportTest.newReport("ACME");
		XBRLInstance inst = app.getXBRLInstance();
		XBRLContext ctx = inst.getInstanceRootNode().getContexts().next();
		XBRLItem item = (XBRLItem) app.getDTS().getConcept("{http://example.com/sample}CompanyDescription");
		XBRLFact.createNonNumericItemInstance(inst.getInstanceRootNode(), item, ctx, "ACME makes anvils.", true);

		menu(app, "GuiApplication.fileMenu.text", Messages.getString("SaveInstanceAction.jSaveReportMenuItem.text"));
		File out = dir.resolve("acme.xbrl").toFile();
		String proposed = chooseFile(out);
		int y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
		assertEquals("ACME_" + y + "-12-31.xbrl", proposed);
		waitUntil(() -> out.isFile() && !inst.isModified());
		assertTrue(app.getTitle().endsWith("acme.xbrl"), app.getTitle());

		XBRLInstance again = XBRLInstance.load(out.toURI());
		assertTrue(again.getLoadErrors().isEmpty(), again.getLoadErrors().toString());
		List<String> facts = new ArrayList<String>();
		for (Iterator<XBRLFact> it = again.getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFactItem f = (XBRLFactItem) it.next();
			facts.add(f.getNodeName().getLocalPart() + "=" + f.getStringValue() + "@" + f.getContext().getEntity().getIdentifier());
		}
		assertEquals(List.of("CompanyDescription=ACME makes anvils.@ACME"), facts);

		// a report read from an inline XBRL document: Save report refuses to write plain XBRL over it
		for (File f : ToolsTestSupport.sample("sample.xsd").getParentFile().listFiles())
			Files.copy(f.toPath(), dir.resolve(f.getName()));
		Path inline = dir.resolve("sample-inline.xhtml");
		String original = Files.readString(inline);
		GuiApplication.main(new String[] { inline.toString() });
		GuiApplication ix = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(inline.toString()));
		waitUntil(() -> ix.getXBRLInstance() != null);
		menu(ix, "GuiApplication.fileMenu.text", Messages.getString("SaveInstanceAction.jSaveReportMenuItem.text"));
		waitFor(JDialog.class, d -> "XBRLSerializationException".equals(d.getTitle()));
		assertEquals(original, Files.readString(inline));
	}

	@Test
	void validate() throws Exception {
		GuiApplication app = ToolsTestSupport.start("sample.xbrl");
		menu(app, "GuiApplication.reportMenu.text", Messages.getString("ValidateXBRLAction.text"));
		closeValidationOK();
		// the revenues given twice, as an inline XBRL document tagging them in two views reads: each is counted once,
		// and the total's inconsistency listed once
		for (XBRLFactItem f : List.copyOf(app.getXBRLInstance().getInstanceRootNode().allItems()))
			if (f.getNodeName().getLocalPart().startsWith("Revenue") && "D2024".equals(f.getContext().getId()))
				app.getXBRLInstance().getInstanceRootNode().add((XBRLFact) f.clone());

		// a value that is not a date
		for (Iterator<XBRLFact> it = app.getXBRLInstance().getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFact f = it.next();
			if ("ApprovalDate".equals(f.getNodeName().getLocalPart()))
				((XBRLFactItem) f).setValue("next Tuesday");
			if ("RevenueProducts".equals(f.getNodeName().getLocalPart()))
				((XBRLFactItem) f).setValue("650000");
		}
		menu(app, "GuiApplication.reportMenu.text", Messages.getString("ValidateXBRLAction.text"));
		JTable errors = find(waitFor(DlgValidationErrors.class, d -> true), JTable.class, t -> true);
		assertEquals(2, errors.getRowCount());
		assertTrue(String.valueOf(errors.getValueAt(0, 1)).contains("ApprovalDate"), String.valueOf(errors.getValueAt(0, 1)));
		// the total its contributors do not add up to
		assertEquals("Calculation inconsistency: Revenue is 1000000 in context D2024, its contributors add up to 1050000",
				errors.getValueAt(1, 1));
	}

	@Test
	void formulaParameters() throws Exception {
		GuiApplication app = ToolsTestSupport.start("sample.xbrl");
		menu(app, "GuiApplication.reportMenu.text", Messages.getString("GuiApplication.formulaParametersMenuItem.text"));
		DlgConfigureUserProvidesParameters dlg = waitFor(DlgConfigureUserProvidesParameters.class, d -> true);
		// the values the user gives are kept in the handler the configuration names, and it shows ticked
		JTable handlers = find(dlg, JTable.class, t -> true);
		assertEquals("Default File", String.valueOf(handlers.getValueAt(0, 0)));
		assertEquals(Boolean.TRUE, handlers.getValueAt(0, 1));
		SwingUtilities.invokeAndWait(() -> find(dlg, javax.swing.JButton.class, b -> "OK".equals(b.getText())).doClick());
		// and the values stay kept there permanently
		assertEquals("true", dlg.getProperties().getProperty(UserProvidesParameters.storeValuesProperty));
		waitUntil(() -> new File(RSStaticAndUser.getUserPropertiesFileName(ConfigurationFileHandler.fpParametersConfigFileName)).isFile());
	}

	@Test
	void formulaParameterAskedOnce() throws Exception {
		new File(RSStaticAndUser.getUserPropertiesFileName("fpParameters.xml")).delete();
		GuiApplication app = ToolsTestSupport.start("sample-formula.xbrl");
		// the first validation asks for the parameter by its name and type; OK keeps the value ("store" is ticked)
		menu(app, "GuiApplication.reportMenu.text", Messages.getString("ValidateXBRLAction.text"));
		DlgUserParameter ask = waitFor(DlgUserParameter.class, d -> true);
		assertEquals("smp:MaterialityThreshold", find(ask, JTextField.class, f -> !f.isEditable()).getText());
		assertEquals("decimal", find(ask, JComboBox.class, c -> true).getSelectedItem());
		SwingUtilities.invokeAndWait(() -> find(ask, JTextField.class, JTextField::isEditable).setText("5000"));
		ToolsTestSupport.press(ask, "OK");
		closeValidationOK();
		// the next validation takes it from the file it was kept in, asking nothing
		menu(app, "GuiApplication.reportMenu.text", Messages.getString("ValidateXBRLAction.text"));
		closeValidationOK();
	}

	/** Waits for the message that the validation found no errors and closes it */
	private static void closeValidationOK() throws Exception {
		JDialog ok = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertEquals(Messages.getString("ValidateXBRLAction.validationOK"),
				((JOptionPane) ok.getContentPane().getComponent(0)).getMessage());
		SwingUtilities.invokeAndWait(ok::dispose);
	}
}
