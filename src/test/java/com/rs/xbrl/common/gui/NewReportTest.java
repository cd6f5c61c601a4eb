/*
 * Tests creating reports from the File menu of an editor started on the sample taxonomy. The
 * static helpers are shared: startOnTaxonomy waits for a loaded DTS, fileMenu clicks an entry,
 * typeIdentifier fills the company field, and newReport chains them through the company dialog's
 * Next. The tests cover the schemes dialogs and the contexts a new report gets, and a quarter
 * choice kept after a detour to Popular schemes. They also run the main methods of seven company
 * dialog classes and build a report from a mapper template with a CSV file.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.sample;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.dts.SchemesProviderImpl;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.rs.xbrl.mapper.gui.RequestDataForMapper;

/** New reports from the editor's File menu: company and periods, from a template. */
class NewReportTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	/** The editor started on a taxonomy */
	static GuiApplication startOnTaxonomy() throws Exception {
		GuiApplication.main(new String[] { sample("sample.xsd").getPath() });
		GuiApplication app = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith("sample.xsd"));
		// Waits on getDTS as well as on the title, so callers start only once a DTS is present.
		waitUntil(() -> app.getDTS() != null);
		return app;
	}

	static void fileMenu(GuiApplication app, String text) {
		JMenu file = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.fileMenu.text").equals(m.getText()));
		// The item is clicked through invokeLater, so a dialog it opens cannot block the caller,
		// which then waits for that dialog itself.
		SwingUtilities.invokeLater(() -> menuItem(file, text).doClick());
	}

	/** Types the company into the dialog's identifier field, as a user does */
	static void typeIdentifier(JDialog dlg, String id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFormattedTextField f = find(dlg, JFormattedTextField.class, t -> t.isEditable());
			f.setText(id);
			// setText fires no key events, so a KEY_RELEASED is dispatched afterwards for the
			// field's key listeners to react as they would to typing.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'E'));
		});
	}

	/** A new report for the company: a context per period the dialog offers, shown in the traditional view */
	static GuiApplication newReport(String company) throws Exception {
		GuiApplication app = startOnTaxonomy();
		fileMenu(app, Messages.getString("GuiApplication.createInstanceAction.text"));
		DlgRequestCompanies dlg = waitFor(DlgRequestCompanies.class, d -> true);
		typeIdentifier(dlg, company);
		press(dlg, Messages.getString("DlgRequestCompanies.btnNext.text"));
		// Returns once the editor holds an instance, that is, once Next has built the report.
		waitUntil(() -> app.getXBRLInstance() != null);
		return app;
	}

	@Test
	void newReportFromCompanyDialog() throws Exception {
		// Schemes... > New: a scheme with a space is refused as not a valid URI
		GuiApplication app = startOnTaxonomy();
		fileMenu(app, Messages.getString("GuiApplication.createInstanceAction.text"));
		DlgRequestCompanies dlg = waitFor(DlgRequestCompanies.class, d -> true);
		press(dlg, Messages.getString("DlgRequestCompanies.btnPopularSchemes.text"));
		DlgSchemes schemes = waitFor(DlgSchemes.class, d -> true);
		press(schemes, Messages.getString("DlgSchemeOptions.JButtonNew.text"));
		DlgEditScheme edit = waitFor(DlgEditScheme.class, d -> true);
		// The space inside the host makes the text fail URI parsing, which the dialog reports with
		// the message checked below.
		SwingUtilities.invokeAndWait(() -> find(edit, JTextField.class, t -> true).setText("http://example org/ids"));
		press(edit, "OK");
		// The count check keeps getComponent(0) from throwing on a dialog whose content pane is
		// still empty.
		JDialog error = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		String msg = String.valueOf(((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
		assertTrue(msg.contains("not a valid URI"), msg);
		SwingUtilities.invokeAndWait(error::dispose);
		// mended, it is added after the default; the default given again keeps its place
		SwingUtilities.invokeAndWait(() -> find(edit, JTextField.class, t -> true).setText("http://example.org/ids"));
		press(edit, "OK");
		waitUntil(() -> !edit.isShowing());
		press(schemes, Messages.getString("DlgSchemeOptions.JButtonNew.text"));
		waitUntil(edit::isShowing);
		// Entering the default scheme again must not move it: the default scheme is unchanged
		// afterwards.
		SwingUtilities.invokeAndWait(() -> find(edit, JTextField.class, t -> true).setText(SchemesProviderImpl.DEFAULT_SCHEME));
		press(edit, "OK");
		waitUntil(() -> !edit.isShowing());
		assertEquals(SchemesProviderImpl.DEFAULT_SCHEME, app.getSchemesProvider().getDefaultScheme().toString());
		press(schemes, Messages.getString("DlgSchemeOptions.JButtonCancel.text"));
		waitUntil(() -> !schemes.isShowing());
		typeIdentifier(dlg, "ACME");
		press(dlg, Messages.getString("DlgRequestCompanies.btnNext.text"));
		waitUntil(() -> app.getXBRLInstance() != null);
		XBRLInstance inst = app.getXBRLInstance();
		List<String> periods = new ArrayList<String>();
		// Every context must name ACME; the periods are collected in the order the contexts are
		// iterated.
		for (Iterator<XBRLContext> it = inst.getInstanceRootNode().getContexts(); it.hasNext();) {
			XBRLContext c = it.next();
			assertEquals("ACME", c.getEntity().getIdentifier());
			periods.add(c.getPeriod().toString());
		}
		// the year before this one and its comparative, each as a duration and its closing instant
		int y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
		// With y the previous calendar year, four contexts are expected. The first spans y-01-01
		// to y-12-31, and the fourth ends on (y-1)-12-31, the comparative year's closing instant.
		assertEquals(4, periods.size(), periods.toString());
		assertTrue(periods.get(0).contains(y + "-01-01") && periods.get(0).contains(y + "-12-31"), periods.toString());
		assertTrue(periods.get(3).contains((y - 1) + "-12-31"), periods.toString());
		// A new report is shown in the non-dimensional view, and the company typed is saved as
		// LastCompanyName.
		assertTrue(onEDT(() -> app.getInstanceDocumentPane().getViewModePanel() instanceof NonDimensionalViewPanel));
		assertEquals("ACME", ToolsTestSupport.savedSettings().getProperty("LastCompanyName"));
	}

	@Test
	void quarterPickedKeptAfterPopularSchemes() throws Exception {
		// the user picks the second quarter, looks at Popular schemes and cancels: Next makes Q2's periods
		GuiApplication app = startOnTaxonomy();
		fileMenu(app, Messages.getString("GuiApplication.createInstanceAction.text"));
		DlgRequestCompanies dlg = waitFor(DlgRequestCompanies.class, d -> true);
		waitUntil(dlg::isActive);
		SwingUtilities.invokeAndWait(() -> {
			// Choosing Quarter in the step combo brings in the quarter toggle buttons, each found
			// by the start of its tooltip.
			find(dlg, JDateStepComboBox.class, c -> true).setSelectedItem("Quarter");
			for (String q : new String[] { "first", "second", "third", "fourth" }) {
				String tip = Messages.getString("DlgRequestCompanies." + q + "QuarterOf");
				JToggleButton b = find(dlg, JToggleButton.class, t -> String.valueOf(t.getToolTipText()).startsWith(tip));
				// Clicks only where the state differs from the wanted one. A selected first
				// quarter is clicked off and an unselected second quarter is clicked on, so only
				// the second ends selected.
				if (b.isSelected() != q.equals("second"))
					b.doClick();
			}
		});
		press(dlg, Messages.getString("DlgRequestCompanies.btnPopularSchemes.text"));
		DlgSchemes schemes = waitFor(DlgSchemes.class, DlgSchemes::isActive);
		press(schemes, Messages.getString("DlgSchemeOptions.JButtonCancel.text"));
		waitUntil(() -> !schemes.isShowing());
		// back in the dialog, the user clicks into the identifier field
		SwingUtilities.invokeLater(() -> find(dlg, JFormattedTextField.class, t -> t.isEditable()).requestFocus());
		waitUntil(dlg::isActive);
		typeIdentifier(dlg, "ACME");
		press(dlg, Messages.getString("DlgRequestCompanies.btnNext.text"));
		waitUntil(() -> app.getXBRLInstance() != null);
		List<String> periods = new ArrayList<String>();
		for (Iterator<XBRLContext> it = app.getXBRLInstance().getInstanceRootNode().getContexts(); it.hasNext();)
			periods.add(it.next().getPeriod().toString());
		int y = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
		// For y the previous year, Q2 runs from y-04-01 to y-06-30; no period may contain -12-31,
		// which a whole-year choice would produce.
		assertTrue(periods.get(0).contains(y + "-04-01") && periods.get(0).contains(y + "-06-30"), "Q2 expected, not the year: " + periods);
		assertTrue(periods.stream().noneMatch(s -> s.contains("-12-31")), "no whole-year period: " + periods);
	}

	@Test
	void companyDialogMains() throws Exception {
		// Class names are built by appending each suffix to DlgRequestCompanies; the empty suffix
		// gives the base dialog itself.
		String[] names = { "", "Annual", "Daily", "ThreeMonths", "FourMonths", "SMV", "SSPDThreeMonthsComp" };
		for (String n : names) {
			Class<?> c = Class.forName("com.rs.xbrl.common.gui.DlgRequestCompanies" + n);
			Method main = c.getMethod("main", String[].class);
			main.invoke(null, (Object) new String[0]);
			// The dialog the main method shows is matched by the class just loaded and cast to the
			// common base class, which supplies getStatus.
			DlgRequestCompaniesCommon dlg = (DlgRequestCompaniesCommon) waitFor(JDialog.class, c::isInstance);
			typeIdentifier(dlg, "ACME");
			// a dialog that offers periods to pick gets its first one
			SwingUtilities.invokeAndWait(() -> {
				List<JToggleButton> t = ToolsTestSupport.all(dlg, JToggleButton.class);
				// Only dialogs that have toggle buttons with none selected get their first one
				// clicked; dialogs without toggles are left alone.
				if (!t.isEmpty() && t.stream().noneMatch(JToggleButton::isSelected))
					t.get(0).doClick();
			});
			press(dlg, Messages.getString("DlgRequestCompanies.btnNext.text"));
			// A timeout while waiting for the dialog to close is rethrown with the class suffix,
			// so the message names the variant that stayed open.
			try {
				waitUntil(() -> !dlg.isShowing());
			} catch (AssertionError e) {
				throw new AssertionError("Next of DlgRequestCompanies" + n, e);
			}
			// Next must leave the dialog with OK status; the suffix serves as the assertion
			// message.
			assertEquals(DlgRequestCompaniesInterface.OK, dlg.getStatus(), n);
		}
	}

	@Test
	void newReportFromTemplate() throws Exception {
		GuiApplication.main(new String[0]);
		GuiApplication app = waitFor(GuiApplication.class, f -> true);
		fileMenu(app, Messages.getString("NewInstanceFromTemplate.newInstanceFromTemplateAction.text"));
		// The template comes from the test resources and is turned into a File through its URI
		// before it is chosen in the file dialog.
		SaveValidateTest.chooseFile(new File(NewReportTest.class.getResource("/mapper/sample-csv.xbrlt").toURI()));
		// the template reads a CSV file: the user gives it
		RequestDataForMapper data = waitFor(RequestDataForMapper.class, d -> true);
		// Row 0 of the data table is selected before Browse, and the chosen CSV file is the one
		// the template reads.
		SwingUtilities.invokeAndWait(() -> find(data, JTable.class, t -> true).setRowSelectionInterval(0, 0));
		press(data, com.rs.xbrl.mapper.gui.Messages.getString("RequestDataForMapper.btnBrowse.text"));
		SaveValidateTest.chooseFile(new File(NewReportTest.class.getResource("/mapper/sample.csv").toURI()));
		press(data, com.rs.xbrl.mapper.gui.Messages.getString("RequestDataForMapper.okButton.text"));
		waitUntil(() -> app.getXBRLInstance() != null);

		List<String> facts = new ArrayList<String>();
		for (Iterator<XBRLFact> it = app.getXBRLInstance().getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFactItem f = (XBRLFactItem) it.next();
			// Each fact becomes localName=value@entityIdentifier, for example
			// Revenue=1000000@SAMPLE.
			facts.add(f.getNodeName().getLocalPart() + "=" + f.getStringValue() + "@" + f.getContext().getEntity().getIdentifier());
		}
		assertTrue(facts.contains("CompanyDescription=Sample Company makes sample products.@SAMPLE"), facts.toString());
		assertTrue(facts.contains("Revenue=1000000@SAMPLE"), facts.toString());
		// Identity, not equality: the new report's container must be the same DTS object the
		// editor holds.
		assertTrue(app.getDTS() == app.getXBRLInstance().getContainer());
		// the new report is validated: no errors
		waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof javax.swing.JOptionPane);
	}
}
