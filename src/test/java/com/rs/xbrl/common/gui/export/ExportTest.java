/*
 * Drives the editor's File > Export and Report menus the way a user does, then checks what is
 * written into the per-test temporary folder. For Excel that is the cells, formulas and
 * template/map files; for HTML and inline XBRL it is the markup; it also covers the illustrated
 * taxonomy workbook, the view-settings linkbase and the validation workbook. The helpers share one
 * pattern: click a menu item with invokeLater, waitFor the window it opens, answer it, then
 * chooseFile and closeResult. @Order fixes the sequence, and axesAndChoices sets the axes back for
 * the tests that come after it.
 */
package com.rs.xbrl.common.gui.export;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.start;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.ToolsTestSupport;
import com.rs.xbrl.common.gui.illustrated.DlgIllustratedArcroles;
import com.rs.xbrl.mapper.gui.InstanceDocumentViewer;
import com.rs.xbrl.mapper.gui.MapperEditor;
import com.rs.xbrl.mapper.gui.RequestDataForMapper;

/** File &gt; Export of the editor: Excel, HTML, inline XBRL, the export choices, the
 * illustrated taxonomy, the view settings linkbase and the validation report. The exports run in an order
 * known to pass under Xvfb: in others, GTK's file dialog has aborted the JVM. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExportTest {

	/**
	 * Each test gets its own empty folder, so fixed names such as x1.xlsx never meet a file left
	 * by an earlier test. exportWithTemplates reads it, which is why that helper is not static.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	@Order(3)
	void excelWithMapping() throws Exception {
		GuiApplication app = start("sample.xbrl");
		DlgRequestExportMethod dlg = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		setTemplates(dlg, true);
		// Row 0 is the first role; column 7 is its Map flag. invokeAndWait makes sure the flag is
		// set before OK is pressed.
		SwingUtilities.invokeAndWait(() -> dlg.getTable().getModel().setValueAt(Boolean.TRUE, 0, 7)); // Map
		File xlsx = exportWithTemplates(dlg, "x1");

		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			Sheet all = wb.getSheet("Sheet1");
			// Sheet indexes are zero-based: row 2, column 0 is cell A3, the header naming the
			// page's dimension members.
			assertEquals("Entity = SAMPLE, Region [axis] = All regions", text(all, 2, 0));
			assertEquals("   Revenue from products", text(all, 7, 0));
			// Row 7, column 1 is cell B8. Row 9 is B10, the total, which is also the cell the map
			// file points at as Sheet1!B10.
			assertEquals(600000, all.getRow(7).getCell(1).getNumericCellValue());
			assertEquals(1000000, all.getRow(9).getCell(1).getNumericCellValue());
			// The North region gets its own sheet, "Sheet1 2". Its total sits in the same cell,
			// B10.
			assertEquals(350000, wb.getSheet("Sheet1 2").getRow(9).getCell(1).getNumericCellValue());
		}
		String template = Files.readString(dir.resolve("x1.xbrlt"));
		assertTrue(template.contains("concept=\"smp:Revenue\"") && template.contains("map=\"x1.xml\""), template);
		assertTrue(Files.readString(dir.resolve("x1.xml")).contains("value=\"Sheet1!B10\""));
		// exporting adds nothing to the report
		int contexts = 0;
		// The iterator advances in the loop header, so the body only counts. The three contexts of
		// the sample must stay three after the export.
		for (Iterator<?> it = app.getXBRLInstance().getInstanceRootNode().getContexts(); it.hasNext(); it.next())
			contexts++;
		assertEquals(3, contexts);
	}

	@Test
	@Order(1)
	void excelAsFormulas() throws Exception {
		GuiApplication app = start("sample.xbrl");
		DlgRequestExportMethod dlg = exportDialog(app, "ExportExcelMenuItem.exportDynamicMenuItem.text");
		setTemplates(dlg, true);
		SwingUtilities.invokeAndWait(() -> dlg.getTable().getModel().setValueAt(Boolean.TRUE, 0, 7)); // Map
		File xlsx = exportWithTemplates(dlg, "x2");
		try (java.io.InputStream in = new java.io.FileInputStream(xlsx); Workbook wb = WorkbookFactory.create(in)) {
			Sheet all = wb.getSheet("Sheet1");
			assertEquals(600000, all.getRow(7).getCell(1).getNumericCellValue());
			// Exported as formulas, B10 sums B8 (products) and B9 (services) instead of holding
			// 1000000.
			assertEquals("B8+B9", all.getRow(9).getCell(1).getCellFormula());
			// a total reported without its contributors keeps its value
			assertEquals("350,000", text(wb.getSheet("Sheet1 2"), 9, 1));
		}
		// the template makes the report's four numbers again from the workbook, and no fact of an empty cell
		// or of a total of empty cells
		SwingUtilities.invokeLater(menuItem(find(app.getJMenuBar(), JMenu.class, m -> com.rs.xbrl.common.gui.Messages
				.getString("GuiApplication.mapperMenu.text").equals(m.getText())), com.rs.xbrl.common.gui.Messages
				.getString("GuiApplication.mapperEditorMenuItem.text"))::doClick);
		// Menu clicks go through invokeLater so the test thread can go on to waitFor while the
		// click runs. A dialog or file chooser opened by the click could otherwise keep
		// invokeAndWait from returning.
		MapperEditor mapper = waitFor(MapperEditor.class, w -> true);
		SwingUtilities.invokeLater(menuItem(mapperMenu(mapper, "MapperEditor.fileMenu"), mapperText("MapperEditor.openMapping"))::doClick);
		chooseFile(dir.resolve("x2.xbrlt").toFile());
		// A title ending with the template's name is the sign that the mapping has loaded.
		// Generating before that point would use no template.
		waitUntil(() -> mapper.getTitle().endsWith("x2.xbrlt"));
		SwingUtilities.invokeLater(menuItem(mapperMenu(mapper, "MapperEditor.mappingMenu"), mapperText("MapperEditor.generateInstance"))::doClick);
		RequestDataForMapper data = waitFor(RequestDataForMapper.class, d -> true);
		// Browse sets the workbook of the selected data-source row, so row 0 is selected first.
		SwingUtilities.invokeAndWait(() -> find(data, JTable.class, t -> true).setRowSelectionInterval(0, 0));
		press(data, mapperText("RequestDataForMapper.btnBrowse.text"));
		chooseFile(xlsx);
		press(data, mapperText("RequestDataForMapper.okButton.text"));
		JTable facts = find(find(mapper.getContentPane(), InstanceDocumentViewer.class, v -> true), JTable.class, t -> true);
		waitUntil(() -> facts.getRowCount() > 0);
		// Products, services and the two revenue totals make four facts. Empty cells and totals of
		// empty cells yield none.
		assertEquals(4, facts.getRowCount());

		// signed cells, on a copy whose calculation subtracts the services: their cell holds the value
		// negated, and the total adds the cells
		ToolsTestSupport.closeAll();
		// The whole sample folder is copied, so the changed calculation linkbase is resolved next
		// to the copied schema and report.
		Path copy = Files.createDirectories(dir.resolve("neg"));
		for (File f : ToolsTestSupport.sample("sample.xsd").getParentFile().listFiles())
			Files.copy(f.toPath(), copy.resolve(f.getName()));
		Path cal = copy.resolve("sample-cal.xml");
		// Only the arc with order 2 (services) gets weight -1. That is what makes the signed mode
		// negate its cell.
		Files.writeString(cal, Files.readString(cal).replace("order=\"2\" weight=\"1\"", "order=\"2\" weight=\"-1\""));
		GuiApplication.main(new String[] { copy.resolve("sample.xbrl").toString() });
		// A second main() opens a new frame; it is told apart from others by the full path at the
		// end of its title.
		GuiApplication neg = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(copy.resolve("sample.xbrl").toString()));
		waitUntil(() -> neg.getXBRLInstance() != null);
		DlgRequestExportMethod signed = exportDialog(neg, "ExportExcelMenuItem.exportDynamicMenuItem.text");
		setTemplates(signed, false);
		// The value-mode combo box is recognised by the type of its first item, since the dialog
		// can hold more than one combo box.
		SwingUtilities.invokeAndWait(() -> find(signed, javax.swing.JComboBox.class,
				c -> c.getItemAt(0) instanceof ExcelExporter.ExcelExportModeValueMode)
				.setSelectedItem(ExcelExporter.ExcelExportModeValueMode.SIGNED));
		press(signed, Messages.getString("DlgRequestExportMethod.btnOk"));
		// With templates off no file-names dialog appears, and the file dialog asks for the
		// workbook directly.
		File signedXlsx = dir.resolve("x2s.xlsx").toFile();
		chooseFile(signedXlsx);
		closeResult();
		try (Workbook wb = WorkbookFactory.create(signedXlsx)) {
			Sheet all = wb.getSheet("Sheet1");
			// B9 holds the services value negated, -400000, while B10 keeps B8+B9. So the total is
			// still 1000000 minus… the sum of the signed cells.
			assertEquals(-400000, all.getRow(8).getCell(1).getNumericCellValue());
			assertEquals("B8+B9", all.getRow(9).getCell(1).getCellFormula());
		}
	}

	@Test
	@Order(2)
	void html() throws Exception {
		GuiApplication app = start("sample.xbrl");
		DlgRequestExportMethod dlg = exportDialog(app, "ExportHTMLMenuItem.exportMenuItem.text");
		SwingUtilities.invokeAndWait(() -> find(dlg, javax.swing.JComboBox.class, c -> true)
				.setSelectedItem(DlgRequestExportMethod.ExportScale.THOUSANDS));
		press(dlg, Messages.getString("DlgRequestExportMethod.btnOk"));
		File html = dir.resolve("x3.html").toFile();
		chooseFile(html);
		closeResult();
		String s = Files.readString(html.toPath());
		assertTrue(s.contains("<li class=\"rs_liIndex\">Entity = SAMPLE; Region [axis] = North <a href=\"#rs_view2_2\">"), s);
		assertTrue(s.contains("(in thousands EUR)"), s);
		assertTrue(s.contains("<td class=\"rs_number\">1,000</td>") && s.contains("<td class=\"rs_number\">350</td>"), s);
		// Each role is written as a CSS class carrying its role URI in a custom property.
		assertTrue(s.contains(".role0 {\n  --xbrl-role: \"http://example.com/sample/role/IncomeStatement\""), s);

		// the current view, the traditional one the editor opens in: its rows and periods
		DlgRequestExportMethod current = exportDialog(app, "ExportHTMLMenuItem.exportMenuItem.text");
		// The current-view choice exports the view on screen, with periods as column headers,
		// instead of the per-role layout.
		SwingUtilities.invokeAndWait(() -> find(current, JRadioButton.class,
				b -> Messages.getString("DlgRequestExportMethod.currentView").equals(b.getText())).doClick());
		press(current, Messages.getString("DlgRequestExportMethod.btnOk"));
		File view = dir.resolve("x3v.html").toFile();
		chooseFile(view);
		closeResult();
		String v = Files.readString(view.toPath());
		assertTrue(v.contains("<th class=\"rs_colHeader\">2024-01-01 - 2024-12-31</th>")
				&& v.contains("title=\"smp:RevenueProducts 2024-01-01 - 2024-12-31\">600,000</td>"), v);

		// a table of the table linkbase: its headers carry no dimension
		ToolsTestSupport.closeAll();
		GuiApplication table = start("sample-table.xbrl");
		DlgRequestExportMethod tables = exportDialog(table, "ExportHTMLMenuItem.exportMenuItem.text");
		// Column 0 of row 1 ticks the second table for export.
		SwingUtilities.invokeAndWait(() -> tables.getTable().getModel().setValueAt(Boolean.TRUE, 1, 0));
		press(tables, Messages.getString("DlgRequestExportMethod.btnOk"));
		File tableHtml = dir.resolve("x3t.html").toFile();
		chooseFile(tableHtml);
		closeResult();
		String t = Files.readString(tableHtml.toPath());
		assertTrue(t.contains("<th class=\"rs_colHeader\">North</th>"), t);

		// the regions as pages: each page once
		ToolsTestSupport.closeAll();
		Path copy = Files.createDirectories(dir.resolve("z"));
		for (File f : ToolsTestSupport.sample("sample.xsd").getParentFile().listFiles())
			Files.copy(f.toPath(), copy.resolve(f.getName()));
		Path tl = copy.resolve("sample-table.xml");
		// Moving the regions breakdown from the x axis to the z axis turns each region into a page
		// of its own.
		Files.writeString(tl, Files.readString(tl).replace("to=\"regions\" axis=\"x\"", "to=\"regions\" axis=\"z\""));
		GuiApplication.main(new String[] { copy.resolve("sample-table.xbrl").toString() });
		GuiApplication pages = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(copy.resolve("sample-table.xbrl").toString()));
		waitUntil(() -> pages.getXBRLInstance() != null);
		DlgRequestExportMethod zs = exportDialog(pages, "ExportHTMLMenuItem.exportMenuItem.text");
		SwingUtilities.invokeAndWait(() -> zs.getTable().getModel().setValueAt(Boolean.TRUE, 1, 0));
		press(zs, Messages.getString("DlgRequestExportMethod.btnOk"));
		File zHtml = dir.resolve("x3z.html").toFile();
		chooseFile(zHtml);
		closeResult();
		String z = Files.readString(zHtml.toPath());
		// Splitting on the page heading gives one more part than there are occurrences. Exactly 2
		// parts means the North page is written once.
		assertEquals(1, z.split("Period = 2024-01-01 - 2024-12-31; Region \\[axis\\] = North <a").length - 1, z);
	}

	@Test
	@Order(8)
	void inlineXbrl() throws Exception {
		GuiApplication app = start("sample.xbrl");
		// RevenueServices is made nil in memory before exporting, so both files must carry it as
		// xsi:nil.
		for (Iterator<XBRLFact> it = app.getXBRLInstance().getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFact f = it.next();
			if ("RevenueServices".equals(f.getNodeName().getLocalPart()))
				f.setNil(true);
		}
		// "10" and "11" choose the menu item, the file name and the expected ix namespace: 2008
		// for 1.0, 2013 for 1.1.
		for (String v : new String[] { "10", "11" }) {
			DlgRequestExportMethod dlg = exportDialog(app, "ExportIXBRL" + v + "MenuItem.exportMenuItem.text");
			press(dlg, Messages.getString("DlgRequestExportMethod.btnOk"));
			File xhtml = dir.resolve("x4_" + v + ".xhtml").toFile();
			chooseFile(xhtml);
			closeResult();
			String s = Files.readString(xhtml.toPath());
			String ns = v.equals("10") ? "http://www.xbrl.org/2008/inlineXBRL" : "http://www.xbrl.org/2013/inlineXBRL";
			assertTrue(s.contains("xmlns:ix=\"" + ns + "\""), s);
			assertTrue(s.contains("<xbrli:context xmlns:xbrli=\"http://www.xbrl.org/2003/instance\" id=\"D2024_North\">"), s);
			assertTrue(s.contains("name=\"smp:Revenue\" contextRef=\"D2024_North\" unitRef=\"EUR\" decimals=\"0\" scale=\"0\" "
					+ "format=\"ixt:numdotdecimal\" id=\"fact4\">350,000</ix:nonFraction>"), s);
			assertTrue(s.contains("<xbrli:unit xmlns:xbrli=\"http://www.xbrl.org/2003/instance\" id=\"EUR\">"), s);
			assertTrue(s.contains("name=\"smp:RevenueServices\" contextRef=\"D2024\" unitRef=\"EUR\" xsi:nil=\"true\" id=\"fact2\"/>"), s);
			// written in another folder than the report's, the schemaRef names the report's schema from there
			assertTrue(s.contains("xlink:href=\"" + dir.relativize(ToolsTestSupport.sample("sample.xsd").toPath()) + "\""), s);
		}
		// the inline XBRL 1.0 file opens with the report's facts
		String ix10 = dir.resolve("x4_10.xhtml").toString();
		// Reopening the 1.0 file checks that it reads back as a report. The facts come out in
		// document order, with the nil fact kept nil.
		GuiApplication.main(new String[] { ix10 });
		GuiApplication reopened = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(ix10));
		waitUntil(() -> reopened.getXBRLInstance() != null);
		StringBuilder facts = new StringBuilder();
		for (Iterator<XBRLFact> it = reopened.getXBRLInstance().getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFact f = it.next();
			facts.append(f.getNodeName().getLocalPart()).append(f.isNil() ? " nil" : " " + f.getStringValue()).append('\n');
		}
		assertEquals("RevenueProducts 600000\nRevenueServices nil\nRevenue 1000000\nRevenue 350000\n", facts.toString());
	}

	@Test
	@Order(6)
	void axesAndChoices() throws Exception {
		GuiApplication app = start("sample.xbrl");
		DlgRequestExportMethod dlg = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		// the sheet name given is kept for the role
		SwingUtilities.invokeAndWait(() -> dlg.getTable().getModel().setValueAt("Income", 0, 1));
		press(dlg, Messages.getString("DlgRequestExportMethod.btnCancel"));
		waitUntil(() -> !dlg.isShowing());
		DlgRequestExportMethod again = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		assertEquals("Income", again.getTable().getModel().getValueAt(0, 1));

		// the region dragged from the page to the rows: one sheet, a row per region
		moveDimension(again, "Region", 3);
		// Templates on, so exportWithTemplates can give the file names, as in excelWithMapping.
		setTemplates(again, true);
		File xlsx = exportWithTemplates(again, "x5");
		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			assertEquals(1, wb.getNumberOfSheets());
			Sheet s = wb.getSheet("Income");
			// With Region on the rows there is a single sheet. Row 15 holds Revenue for all
			// regions in columns A to C, and row 16 holds North, indented, with A left empty.
			assertEquals("   Revenue|All regions|1,000,000", text(s, 15, 0) + "|" + text(s, 15, 1) + "|" + text(s, 15, 2));
			assertEquals("|   North|350,000", text(s, 16, 0) + "|" + text(s, 16, 1) + "|" + text(s, 16, 2));
		}

		// back as it was, for the views shown later
		DlgRequestExportMethod last = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		// Region goes back to the page axis and the sheet name back to "Sheet1", and Cancel keeps
		// them for the tests that run later.
		moveDimension(last, "Region", 1);
		SwingUtilities.invokeAndWait(() -> last.getTable().getModel().setValueAt("Sheet1", 0, 1));
		press(last, Messages.getString("DlgRequestExportMethod.btnCancel"));
		waitUntil(() -> !last.isShowing());

		// the entity on the columns: the sheet names no single company
		DlgRequestExportMethod entity = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		moveDimension(entity, "Entity", 2);
		setTemplates(entity, false);
		press(entity, Messages.getString("DlgRequestExportMethod.btnOk"));
		File byEntity = dir.resolve("x5e.xlsx").toFile();
		chooseFile(byEntity);
		closeResult();
		try (Workbook wb = WorkbookFactory.create(byEntity)) {
			Sheet s = wb.getSheet("Sheet1");
			// With Entity on the columns, the header cell A2 no longer names a single entity.
			assertEquals("", text(s, 1, 0));
			assertEquals("   Revenue|1,000,000", text(s, 10, 0) + "|" + text(s, 10, 1));
		}
		// closeResult disposed only the message, so the export dialog is waited on until it is
		// gone before a new one opens.
		waitUntil(() -> !entity.isShowing());
		DlgRequestExportMethod back = exportDialog(app, "ExportExcelMenuItem.exportMenuItem.text");
		// Each move appends at the end of an axis. Entity goes back to Z, then Region passes
		// through X and returns to Z, so it ends after Entity.
		moveDimension(back, "Entity", 1);
		moveDimension(back, "Region", 2);
		moveDimension(back, "Region", 1);
		press(back, Messages.getString("DlgRequestExportMethod.btnCancel"));
	}

	@Test
	@Order(5)
	void illustratedTaxonomy() throws Exception {
		GuiApplication app = start("sample.xbrl");
		SwingUtilities.invokeLater(menuItem(fileMenu(app),
				com.rs.xbrl.common.gui.Messages.getString("GuiApplication.exportIllustratedMenuItem.text"))::doClick);
		DlgIllustratedArcroles arcroles = waitFor(DlgIllustratedArcroles.class, d -> true);
		JTable table = find(arcroles, JTable.class, t -> true);
		// The row count is kept to compare with the second opening of the dialog.
		int arcroleRows = onEDT(table::getRowCount);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (String.valueOf(table.getValueAt(r, 1)).endsWith("summation-item")) {
					table.editCellAt(r, 0);
					((JCheckBox) table.getEditorComponent()).doClick();
				}
		});
		// The dialog's button is found by the literal text "OK".
		press(arcroles, "OK");
		File xlsx = dir.resolve("x6.xlsx").toFile();
		chooseFile(xlsx);
		// Once the file exists and the cursor is back to default, the export has ended; no message
		// follows it.
		waitUntil(xlsx::isFile);
		waitUntil(() -> app.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR);
		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			Sheet pre = wb.getSheet("100 - Income statement");
			assertEquals("http://www.xbrl.org/2003/arcrole/parent-child", text(pre, 1, 0));
			assertEquals("    Revenue from products", text(pre, 10, 0));
			Sheet cal = wb.getSheet("100 - Income statement (2)");
			assertEquals("Revenue", text(cal, 4, 0));
			assertEquals("    Revenue from services", text(cal, 6, 0));
			// The calculation sheet shows the weight of the services arc as 1.0.
			assertEquals("1.0", text(cal, 6, 6));
		}
		// a second export in the session offers the arcroles again
		SwingUtilities.invokeLater(menuItem(fileMenu(app),
				com.rs.xbrl.common.gui.Messages.getString("GuiApplication.exportIllustratedMenuItem.text"))::doClick);
		// The second opening must give the same dialog instance, with as many arcrole rows as
		// before.
		waitFor(DlgIllustratedArcroles.class, d -> d == arcroles);
		assertEquals(arcroleRows, (int) onEDT(table::getRowCount));
	}

	@Test
	@Order(7)
	void viewSettingsLinkbase() throws Exception {
		GuiApplication app = start("sample.xbrl");
		SwingUtilities.invokeLater(menuItem(fileMenu(app), com.rs.xbrl.common.gui.exportviewsettings.Messages
				.getString("ExportVisualConfigurationToLinkbaseAction.text"))::doClick);
		File lb = dir.resolve("x7.xml").toFile();
		chooseFile(lb);
		waitUntil(lb::isFile);
		waitUntil(() -> app.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR);
		String s = Files.readString(lb.toPath());
		// The linkbase stores the view as role hints: the view mode, the primary item and the
		// region axis on z at position 2.
		assertTrue(s.contains("xlink:arcrole=\"http://reportingstandard.com/arcrole/2014/role-hints\""), s);
		assertTrue(s.contains("viewMode=\"2\""), s);
		assertTrue(s.contains(">smp:IncomeStatementHeading</rh:primary>"), s);
		assertTrue(s.contains("name=\"z\" position=\"2\">smp:RegionAxis</rh:axis>"), s);
	}

	@Test
	@Order(4)
	void validationReport() throws Exception {
		GuiApplication app = start("sample.xbrl");
		for (Iterator<XBRLFact> it = app.getXBRLInstance().getInstanceRootNode().iterator(); it.hasNext();) {
			XBRLFact f = it.next();
			// An approval date that is not a date makes validation report an error on
			// ApprovalDate.
			if ("ApprovalDate".equals(f.getNodeName().getLocalPart()))
				((XBRLFactItem) f).setValue("next Tuesday");
		}
		JMenu report = find(app.getJMenuBar(), JMenu.class,
				m -> com.rs.xbrl.common.gui.Messages.getString("GuiApplication.reportMenu.text").equals(m.getText()));
		SwingUtilities.invokeLater(menuItem(report, com.rs.xbrl.common.gui.Messages.getString("ValidateXBRLAction.text"))::doClick);
		DlgValidationErrors errors = waitFor(DlgValidationErrors.class, d -> true);
		// The errors dialog is closed so the report action can be reached from the File menu.
		SwingUtilities.invokeAndWait(errors::dispose);

		SwingUtilities.invokeLater(menuItem(fileMenu(app),
				com.rs.xbrl.validator.Messages.getString("GenerateExcelReportAction.Report"))::doClick);
		File xlsx = dir.resolve("x8.xlsx").toFile();
		chooseFile(xlsx);
		closeResult();
		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			Sheet s = wb.getSheetAt(0);
			StringBuilder all = new StringBuilder();
			// Column 2 of every row is gathered. text() gives "" for missing rows or cells, so
			// gaps do not throw.
			for (int r = 0; r <= s.getLastRowNum(); r++)
				all.append(text(s, r, 2)).append('\n');
			assertTrue(all.toString().contains("ApprovalDate"), all.toString());
		}
		// another report opened without validating: its validation report is not there yet
		java.net.URI other = ToolsTestSupport.sample("sample-duplicates.xbrl").toURI();
		// openURIs replaces the report in the same frame. Until that report is validated, the
		// report action stays disabled.
		SwingUtilities.invokeAndWait(() -> app.openURIs(new java.net.URI[] { other }, null));
		waitUntil(() -> String.valueOf(app.getTitle()).endsWith("sample-duplicates.xbrl") && app.getXBRLInstance() != null);
		assertFalse(onEDT(() -> menuItem(fileMenu(app), com.rs.xbrl.validator.Messages.getString("GenerateExcelReportAction.Report")).isEnabled()));
	}

	// ------------------------------------------------------------------ helpers

	private static JMenu fileMenu(GuiApplication app) {
		// The File menu is found by its localized text, so the tests follow the current message
		// bundle.
		return find(app.getJMenuBar(), JMenu.class,
				m -> com.rs.xbrl.common.gui.Messages.getString("GuiApplication.fileMenu.text").equals(m.getText()));
	}

	/** Clicks File &gt; Export &gt; the item and gives the export dialog it opens */
	private static DlgRequestExportMethod exportDialog(GuiApplication app, String itemKey) throws Exception {
		// waitFor returns the first export dialog showing, which is why the previous one must be
		// gone before this is called again.
		SwingUtilities.invokeLater(menuItem(fileMenu(app), Messages.getString(itemKey))::doClick);
		return waitFor(DlgRequestExportMethod.class, d -> true);
	}

	private static JMenu mapperMenu(MapperEditor mapper, String key) {
		return find(mapper.getJMenuBar(), JMenu.class, m -> mapperText(key).equals(m.getText()));
	}

	private static String mapperText(String key) {
		return com.rs.xbrl.mapper.gui.Messages.getString(key);
	}

	private static void setTemplates(DlgRequestExportMethod dlg, boolean on) throws Exception {
		JCheckBox box = find(dlg, JCheckBox.class, c -> Messages.getString("DlgRequestExportMethod.prepareTemplates").equals(c.getText()));
		SwingUtilities.invokeAndWait(() -> {
			// Clicking only when the state differs makes the call work whatever state the checkbox
			// is in.
			if (box.isSelected() != on)
				box.doClick();
		});
	}

	/** Export with templates: the workbook, template and map file names given to DlgAskFileNames */
	private File exportWithTemplates(DlgRequestExportMethod dlg, String name) throws Exception {
		press(dlg, Messages.getString("DlgRequestExportMethod.btnOk"));
		DlgAskFileNames names = waitFor(DlgAskFileNames.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField f : all(names, JTextField.class)) {
				String t = f.getText();
				// Each field keeps the extension of the name it was given: a field ending in
				// ".xbrlt" becomes dir/x1.xbrlt. Each field's text must contain a dot.
				f.setText(dir.resolve(name + t.substring(t.lastIndexOf('.'))).toString());
			}
		});
		press(names, Messages.getString("DlgAskFileNames.btnOk.text"));
		closeResult();
		return dir.resolve(name + ".xlsx").toFile();
	}

	/** Answers the file dialog as a user does */
	private static void chooseFile(File f) throws Exception {
		FileDialog fd = waitFor(FileDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Hiding the dialog with a directory and file set returns those to the code that
			// showed it, as an approved choice.
			fd.setDirectory(f.getParent() + File.separator);
			fd.setFile(f.getName());
			fd.setVisible(false);
		});
	}

	/** Waits for the message that ends an export and closes it */
	private static void closeResult() throws Exception {
		// The closing message is the dialog whose content pane starts with a JOptionPane.
		JDialog msg = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		SwingUtilities.invokeAndWait(msg::dispose);
	}

	/** Axes...: drags a dimension of the first role to the end of an axis (1 Z, 2 X, 3 Y), OK */
	private static void moveDimension(DlgRequestExportMethod dlg, String name, int axis) throws Exception {
		// Row 0 is selected so that Axes... edits the first role.
		SwingUtilities.invokeAndWait(() -> dlg.getTable().setRowSelectionInterval(0, 0));
		press(dlg, Messages.getString("DlgRequestExportMethod.btnAxes"));
		DlgEditDimensionPositions axes = waitFor(DlgEditDimensionPositions.class, d -> true);
		// the axes' strips size themselves once the dialog shows: the places are read when it is idle
		new Robot().waitForIdle();
		// A dimension panel is found by the text of its pane, which starts with the dimension's
		// name.
		PanelDimension region = find(axes, PanelDimension.class,
				p -> find(p, JTextPane.class, t -> true).getText().startsWith(name));
		// Axes are numbered 1 for Z, 2 for X and 3 for Y.
		JPanelAxis target = find(axes, JPanelAxis.class, a -> a.getAxis() == axis);
		Point from = onEDT(region::getLocationOnScreen);
		Point to = onEDT(target::getLocationOnScreen);
		// The drop point is 5 pixels inside the target's lower right corner, which places the
		// dimension at the end of that axis.
		drag(new Point(from.x + region.getWidth() / 2, from.y + region.getHeight() / 2),
				new Point(to.x + target.getWidth() - 5, to.y + target.getHeight() - 5));
		// A move to Z leaves two dimensions there. A move to X or Y leaves the other one alone on
		// Z, so the expected size is 1.
		waitUntil(() -> axes.getEditingRole().getZ().size() == (axis == 1 ? 2 : 1));
		press(axes, Messages.getString("DlgEditDimensionPositions.btnOk"));
		waitUntil(() -> !axes.isShowing());
	}

	private static void drag(Point from, Point to) throws Exception {
		Robot r = new Robot();
		// Twenty steps of 20 ms and a 300 ms pause before the release let the drag be seen as a
		// drag and the drop target react.
		r.setAutoDelay(20);
		r.mouseMove(from.x, from.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			r.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		r.delay(300);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	private static String text(Sheet s, int row, int col) {
		if (s.getRow(row) == null || s.getRow(row).getCell(col) == null)
			return ""; //$NON-NLS-1$
		// The value is formatted the way Excel shows it, so numbers come back as "1,000,000" and
		// missing cells as "" from the check above.
		return new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(s.getRow(row).getCell(col));
	}
}
