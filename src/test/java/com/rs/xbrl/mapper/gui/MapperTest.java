/*
 * Drives the mapper window, opened from the editor's Mapper menu with the sample report loaded,
 * over fresh copies of the mapper and sample resource folders in a temporary folder. The tests
 * cover linking a CSV column in the CSV map dialog, creating a mapping file with its data source
 * and section, adding a loader event whose filter text must parse, adding a tuple to an Excel
 * mapping and absolutizing a workbook name, and generating an instance from a CSV file and a
 * spreadsheet before running events. Each one checks the files the mapper writes, polling for them
 * because dialogs and menus are clicked through calls queued on the event thread.
 */
package com.rs.xbrl.mapper.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.closeAll;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.start;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.mapper.source.ExcelDataSource;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.SaveValidateTest;
import com.rs.xbrl.common.gui.numericfactsoptions.DlgNumericFactOptions;

/** The mapper's jobs, from the editor's Mapper menu, on copies of the files in src/test/resources/mapper. */
class MapperTest {

	/**
	 * A fresh folder per test, so Files.copy below never meets an existing file and each test may
	 * rewrite its copies.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void copyData() throws Exception {
		// The two folders are copied side by side under the same names they have among the test
		// resources.
		for (String folder : new String[] { "mapper", "sample" }) {
			Path to = Files.createDirectories(dir.resolve(folder));
			for (File f : new File(MapperTest.class.getResource("/" + folder).toURI()).listFiles())
				Files.copy(f.toPath(), to.resolve(f.getName()));
		}
	}

	@AfterEach
	void closeWindows() throws Exception {
		closeAll();
	}

	private File file(String name) {
		return dir.resolve("mapper").resolve(name).toFile();
	}

	/**
	 * Reads the whole file as UTF-8. The polling callers treat an exception as not yet written.
	 */
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/** The mapper window as the editor's Mapper menu opens it (the sample report open), with a mapping file */
	private MapperEditor openMapper(String mappingFile) throws Exception {
		// Opens sample.xbrl in the editor. The Mapper menu item is clicked through invokeLater so
		// the window's opening does not hold the test thread.
		GuiApplication app = start("sample.xbrl");
		JMenu menu = find(app.getJMenuBar(), JMenu.class,
				m -> com.rs.xbrl.common.gui.Messages.getString("GuiApplication.mapperMenu.text").equals(m.getText()));
		SwingUtilities.invokeLater(menuItem(menu, com.rs.xbrl.common.gui.Messages.getString("GuiApplication.mapperEditorMenuItem.text"))::doClick);
		MapperEditor editor = waitFor(MapperEditor.class, w -> true);
		// A null file name leaves the mapper empty. Otherwise loadMapping runs on the event
		// thread, and the title ending with the file name marks the load as done.
		if (mappingFile != null) {
			// what File > Open mapping file... runs once the file is chosen
			onEDT(() -> {
				editor.loadMapping(file(mappingFile).toURI());
				return null;
			});
			waitUntil(() -> editor.getTitle().endsWith(mappingFile));
		}
		return editor;
	}

	/**
	 * The menu and its item are matched by their localized text from this package's Messages. The
	 * click is queued so a dialog it opens does not block the caller.
	 */
	private static void clickMenu(JFrame frame, String menuKey, String itemKey) {
		JMenu menu = find(frame.getJMenuBar(), JMenu.class, m -> Messages.getString(menuKey).equals(m.getText()));
		SwingUtilities.invokeLater(menuItem(menu, Messages.getString(itemKey))::doClick);
	}

	/**
	 * Finds the tree whose root text equals root and returns the two-level path to the direct
	 * child whose user object equals child. Deeper nodes are not searched, and no match throws
	 * AssertionError.
	 */
	private static TreePath path(JDialog dlg, String root, String child) {
		JTree tree = find(dlg.getContentPane(), JTree.class, t -> root.equals(t.getModel().getRoot().toString()));
		DefaultMutableTreeNode r = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (int i = 0; i < r.getChildCount(); i++)
			if (child.equals(((DefaultMutableTreeNode) r.getChildAt(i)).getUserObject()))
				return new TreePath(new Object[] { r, r.getChildAt(i) });
		throw new AssertionError("no " + child);
	}

	@Test
	void csvMapConfiguration() throws Exception {
		// a link to an identifier the mapping no longer has is passed over (the literal fact has none)
		Files.write(file("sample-csvmap.xml").toPath(), read("sample-csvmap.xml")
				.replace("</map>", "<entry key=\"Remark\" value=\"Remark_1\"/></map>").getBytes(StandardCharsets.UTF_8));
		// The extra Remark entry is already in the map file before the mapping opens, so the
		// dialog meets a link whose identifier the mapping lacks.
		MapperEditor editor = openMapper("sample-csv.xbrlt");
		// Mapping > CSV map..., with the sample CSV file for the column labels
		SwingUtilities.invokeLater(() -> editor.editCSVMap(file("sample.csv")));
		CSVMapConfigDialog dlg = waitFor(CSVMapConfigDialog.class, d -> true);
		RelationshipsLRPanel links = find(dlg.getContentPane(), RelationshipsLRPanel.class, p -> true);
		// what dropping the column Cash on the identifier Cash_1 runs
		onEDT(() -> {
			// Calls the same method a drop runs, with the Cash column as source and the Cash_1
			// identifier as target, each built as a root-plus-child path.
			links.addRelationship(path(dlg, "CSV Column names", "Cash"), path(dlg, "Instance document identifiers", "Cash_1"));
			return null;
		});
		press(dlg, "Options for numeric facts...");
		DlgNumericFactOptions options = waitFor(DlgNumericFactOptions.class, d -> true);
		onEDT(() -> {
			// The format value set here must come back as formatValue="2" in the saved map.
			options.setFormatValue("2");
			return null;
		});
		press(options, com.rs.xbrl.common.gui.numericfactsoptions.Messages.getString("DlgNumericFactOptions.btnNewButton.text_2"));
		waitUntil(() -> !options.isShowing());
		press(dlg, "Save");
		// Saving may finish after press returns, so the map file is polled until it names Cash_1.
		waitUntil(() -> {
			try {
				return read("sample-csvmap.xml").contains("Cash_1");
			} catch (Exception e) {
				return false;
			}
		});
		String map = read("sample-csvmap.xml");
		// Besides the new Cash link and the format value, the Revenue link already in the file
		// must survive the save.
		assertTrue(map.contains("<entry key=\"Revenue\" value=\"Revenue_1\"/>"), map);
		assertTrue(map.contains("<entry key=\"Cash\" value=\"Cash_1\"/>"), map);
		assertTrue(map.contains("formatValue=\"2\""), map);
	}

	@Test
	void csvMapConfigMainStarts() throws Exception {
		// main switches the whole process to Nimbus and turns default frame decoration on. The
		// finally block restores both so later tests are not affected.
		LookAndFeel laf = UIManager.getLookAndFeel();
		try {
			CSVMapConfig.main(new String[0]);
			CSVMapConfigDialog dlg = waitFor(CSVMapConfigDialog.class, d -> true);
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
			press(dlg, "Close");
			waitUntil(() -> !dlg.isDisplayable());
		} finally {
			UIManager.setLookAndFeel(laf);
			JFrame.setDefaultLookAndFeelDecorated(false);
		}
	}

	@Test
	void mappingFileProperties() throws Exception {
		MapperEditor editor = openMapper(null);
		// File > New mapping file... for the editor's taxonomy, with the periods of its report
		clickMenu(editor, "MapperEditor.fileMenu", "MapperEditor.newMapping");
		MapperFileDataDialog props = waitFor(MapperFileDataDialog.class, d -> true);
		onEDT(() -> {
			// Sets the file name and an Excel data source directly, in place of the dialog's
			// choosers.
			props.setConfFileName(file("new.xbrlt").getPath());
			props.setDataSource(new ExcelDataSource(), "Excel files");
			return null;
		});
		press(props, "Edit...");
		SectionDialog section = waitFor(SectionDialog.class, d -> true);
		onEDT(() -> {
			JTable files = find(section.getContentPane(), JTable.class, t -> true);
			// Ticks column 2 for the row whose file in column 1 ends with sample.xsd; this is the
			// file that the template must then list.
			for (int r = 0; r < files.getRowCount(); r++)
				if (files.getValueAt(r, 1).toString().endsWith("sample.xsd"))
					files.setValueAt(true, r, 2);
			all(section.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
			find(section.getContentPane(), JTextField.class, t -> true).setText("R1");
			return null;
		});
		press(section, "OK");
		waitUntil(() -> !section.isShowing());
		press(props, "OK");
		// The title changing to new.xbrlt marks that the mapping file was written.
		waitUntil(() -> editor.getTitle().endsWith("new.xbrlt"));
		String template = read("new.xbrlt");
		assertTrue(template.contains("type=\"excel\""), template);
		// The template must carry the duration and instant dates of the sample report's periods,
		// the statement's role, and the rule identifier typed above.
		assertTrue(template.contains("<startDate>2024-01-01</startDate>") && template.contains("<instant>2024-12-31</instant>"), template);
		assertTrue(template.contains("role=\"http://example.com/sample/role/IncomeStatement\""), template);
		assertTrue(template.contains("ruleIdentifier=\"R1\"") && template.contains("sample.xsd</file>"), template);
		// Choosing an Excel source also writes Excel_DriverConf.xml beside the mapping file.
		assertTrue(file("Excel_DriverConf.xml").isFile());
	}

	@Test
	void loaderEvents() throws Exception {
		MapperEditor editor = openMapper("sample-csv.xbrlt");
		// what File > Open loader... runs once the file is chosen
		onEDT(() -> {
			editor.openLoader(file("sample-loader.xml").toURI());
			return null;
		});
		press(editor, Messages.getString("MapperEditor.addEvent"));
		EventDialog event = waitFor(EventDialog.class, d -> true);
		JTextArea text = find(event.getContentPane(), JTextArea.class, t -> true);
		// a space before a date: a syntax error message, the dialog stays
		onEDT(() -> {
			text.setText("concept-time-in(2024-01-01, 2024-12-31)");
			return null;
		});
		press(event, "OK");
		// The error dialog is matched on its title and closed with the look and feel's OK label,
		// so the event dialog stays open for a second try.
		JDialog error = waitFor(JDialog.class, d -> "Syntax Error".equals(d.getTitle()));
		press(error, UIManager.getString("OptionPane.okButtonText"));
		waitUntil(() -> !error.isShowing());
		String typed = "and(concept-name-is(smp:Revenue),concept-time-in(2024-01-01,2024-12-31))";
		// pasted into the filter box
		onEDT(() -> {
			text.setText("");
			// Goes through the text area's TransferHandler as a paste would. importData's boolean
			// result is what onEDT returns.
			return text.getTransferHandler().importData(new TransferHandler.TransferSupport(text, new StringSelection(typed)));
		});
		press(event, "OK");
		waitUntil(() -> !event.isShowing());
		JList<?> events = all(editor.getContentPane(), JList.class).get(0);
		// The added event makes the list hold three entries, the count the saved file must reflect
		// as event3.
		waitUntil(() -> events.getModel().getSize() == 3);
		clickMenu(editor, "MapperEditor.fileMenu", "MapperEditor.saveLoader");
		// Saving the loader writes sample-transformer.xml, which is polled until event3 appears in
		// it.
		waitUntil(() -> {
			try {
				return read("sample-transformer.xml").contains("event3");
			} catch (Exception e) {
				return false;
			}
		});
		// opened again, the event prints back as typed
		onEDT(() -> {
			// Reopening the loader rebuilds the list from the saved files, so the third event's
			// text is printed back from what was parsed.
			editor.openLoader(file("sample-loader.xml").toURI());
			events.setSelectedIndex(2);
			return null;
		});
		press(editor, Messages.getString("MapperEditor.editEvent"));
		// Excludes the first dialog, which waitFor could still find.
		EventDialog edit = waitFor(EventDialog.class, d -> d != event);
		assertEquals(typed, onEDT(() -> find(edit.getContentPane(), JTextArea.class, t -> true).getText()));
	}

	@Test
	void tupleToMapperExcel() throws Exception {
		// the revenue's cell given by a name of the workbook
		Files.write(file("sample-excelmap.xml").toPath(), read("sample-excelmap.xml").replace("Data!B2", "Revenue")
				.getBytes(StandardCharsets.UTF_8));
		// A workbook whose name Revenue refers to Data!$B$2 is the file that Absolutize later
		// reads the name from.
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file("named.xlsx"))) {
			wb.createSheet("Data");
			Name name = wb.createName();
			name.setNameName("Revenue");
			name.setRefersToFormula("Data!$B$2");
			wb.write(out);
		}
		MapperEditor editor = openMapper("sample-excel.xbrlt");
		clickMenu(editor, "MapperEditor.mappingMenu", "MapperEditor.addTuple");
		DlgTupleToMapper dlg = waitFor(DlgTupleToMapper.class, d -> true);
		JTable grid = find(dlg.getContentPane(), JTable.class, t -> true);
		// the control cell, then a cell per child of smp:Address, with the duration context of the mapping
		assertEquals("Address!B10", grid.getValueAt(0, 0));
		assertEquals("Address!C10", grid.getValueAt(0, 1));
		assertEquals("D2024", grid.getValueAt(1, 1));
		press(dlg, "OK");
		JList<?> facts = all(editor.getContentPane(), JList.class).get(1);
		// The second list holds the mapping's facts, and adding the tuple must bring it to four
		// entries.
		waitUntil(() -> facts.getModel().getSize() == 4);
		clickMenu(editor, "MapperEditor.fileMenu", "MapperEditor.saveMapping");
		waitUntil(() -> {
			try {
				return read("sample-excel.xbrlt").contains("<tuple concept=\"smp:Address\"");
			} catch (Exception e) {
				return false;
			}
		});
		String map = read("sample-excelmap.xml");
		// The first child takes the cell shown in the grid, and the next child takes the column to
		// its right.
		assertTrue(map.contains("<entry key=\"AddressStreet_1\" value=\"Address!C10\"/>"), map);
		assertTrue(map.contains("<entry key=\"AddressCity_1\" value=\"Address!D10\"/>"), map);
		clickMenu(editor, "MapperEditor.mappingMenu", "MapperEditor.excelSource");
		ExcelDataSourceDialog excel = waitFor(ExcelDataSourceDialog.class, d -> true);
		JTable entries = find(excel.getContentPane(), JTable.class, t -> true);
		assertEquals("Revenue", entries.getValueAt(0, 1));
		press(excel, "Absolutize...");
		SaveValidateTest.chooseFile(file("named.xlsx"));
		// Absolutize replaces the name Revenue in row 0 with the reference the name holds in
		// named.xlsx. Row 2 already holds a plain reference and keeps it.
		waitUntil(() -> "Data!$B$2".equals(entries.getValueAt(0, 1)));
		assertEquals("Address!C10", entries.getValueAt(2, 1));
		press(excel, "OK");
		waitUntil(() -> !excel.isDisplayable());
	}

	@Test
	void instanceViewerEvents() throws Exception {
		// a web form source too, whose input is a spreadsheet of the user's (here a local feed)
		Files.write(file("sample-csv.xbrlt").toPath(), read("sample-csv.xbrlt").replace("<context id=\"D2024\"",
				"<source id=\"source1\" type=\"webform\"/><context id=\"D2024\"").getBytes(StandardCharsets.UTF_8));
		// The spreadsheet list is read from this local file instead of a remote feed.
		System.setProperty("spreadsheets.feed.file", file("spreadsheets.xml").getPath());
		MapperEditor editor = openMapper("sample-csv.xbrlt");
		// the loader, then Mapping > Generate instance with the sample CSV file and a spreadsheet as input
		onEDT(() -> {
			editor.openLoader(file("sample-loader.xml").toURI());
			return null;
		});
		clickMenu(editor, "MapperEditor.mappingMenu", "MapperEditor.generateInstance");
		RequestDataForMapper data = waitFor(RequestDataForMapper.class, d -> true);
		JTable inputs = find(data, JTable.class, t -> true);
		SwingUtilities.invokeAndWait(() -> inputs.setRowSelectionInterval(0, 0));
		press(data, Messages.getString("RequestDataForMapper.btnBrowse.text"));
		SaveValidateTest.chooseFile(file("sample.csv"));
		// Row 0 takes the CSV file through the file chooser; its path shows in column 2.
		waitUntil(() -> String.valueOf(inputs.getValueAt(0, 2)).endsWith("sample.csv"));
		SwingUtilities.invokeAndWait(() -> inputs.setRowSelectionInterval(1, 1));
		press(data, Messages.getString("RequestDataForMapper.btnBrowse.text"));
		DlgSelectSheet sheets = waitFor(DlgSelectSheet.class, d -> true);
		JList<?> list = find(sheets, JList.class, l -> true);
		// The feed file lists two sheets, and the first one, Form answers, is taken as row 1's
		// input.
		assertEquals(2, list.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		press(sheets, Messages.getString("DlgSelectSheet.okButton.text"));
		waitUntil(() -> "Form answers".equals(inputs.getValueAt(1, 2)));
		assertEquals("Form answers", ((RequestDataForMapper.GoogleSheet) data.getData()[1]).sheetname);
		press(data, Messages.getString("RequestDataForMapper.okButton.text"));
		JTable table = find(find(editor.getContentPane(), InstanceDocumentViewer.class, v -> true), JTable.class, t -> true);
		// Generating the instance fills the viewer with two rows before any events run.
		waitUntil(() -> table.getRowCount() == 2);
		press(editor, Messages.getString("MapperEditor.runEvents"));
		// Running events adds a fifth column that lists, per row, the events matching that row.
		waitUntil(() -> table.getColumnCount() == 5);
		assertEquals("event1, event2", table.getValueAt(0, 4));
		assertEquals("event2", table.getValueAt(1, 4));
		// popup menu on the company description: Create events
		onEDT(() -> {
			table.setRowSelectionInterval(1, 1);
			// A right-button press 5 pixels into row 1, flagged as a popup trigger, opens the
			// row's context menu.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 20,
					table.getRowHeight() + 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		// Polls every window's menu items until a showing Create events entry appears.
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				items.addAll(all(w, JMenuItem.class));
			return items.stream().anyMatch(i -> "Create events".equals(i.getText()) && i.isShowing());
		});
		onEDT(() -> {
			items.stream().filter(i -> "Create events".equals(i.getText()) && i.isShowing()).findFirst().get().doClick();
			return null;
		});
		press(editor, Messages.getString("MapperEditor.runEvents"));
		// After Create events and a second run, row 1 matches event3 as well as event2.
		waitUntil(() -> "event2, event3".equals(table.getValueAt(1, 4)));
	}
}
