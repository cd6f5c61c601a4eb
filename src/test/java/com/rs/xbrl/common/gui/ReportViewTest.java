/*
 * Drives the whole editor through its non-dimensional table view of a sample report. Each test
 * copies the sample files into a temporary folder, starts the application on the copy, and finds
 * cells by row label prefix and column header. It then edits them through the real editor
 * components, popups and dialogs. Most tests finish by saving the report to a file and loading it
 * again to check the stored facts. Component access happens on the event thread through onEDT,
 * invokeAndWait or invokeLater, and dialogs that block that thread are opened with invokeLater and
 * found by polling.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.michaelbaranov.microba.calendar.DatePicker;
import com.rs.xbrl.instance.HasMenuMutableTreeNode;
import com.rs.xbrl.instance.JCalculator;
import com.rs.xbrl.instance.JLock;
import com.rs.xbrl.instance.XBRLFactUse;
import com.rs.xbrl.instance.XBRLGFactBoolean;
import com.rs.xbrl.instance.XBRLGFactCalculator;
import com.rs.xbrl.instance.XBRLGFactItem;
import com.rs.xbrl.instance.XBRLGFactNonNumeric;

/** The traditional view of a report and the editing of its facts, from the editor's start. */
class ReportViewTest {

	/**
	 * Header text of the 2024 duration column, exactly as the table names it; type always edits
	 * this column.
	 */
	private static final String YEAR = "2024-01-01 - 2024-12-31";
	/**
	 * Header of the 2023 duration column, which exists only in lockCell's report, where that
	 * context is inserted.
	 */
	private static final String Y2023 = "2023-01-01 - 2023-12-31";

	/**
	 * JUnit gives each test a fresh folder; open copies the samples into it and saveAndLoad writes
	 * saved.xbrl there, so the sample files themselves stay unchanged.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	void traditionalView() throws Exception {
		// a year after the sample's, without facts
		String text = Files.readString(ToolsTestSupport.sample("sample.xbrl").toPath());
		// Captures the whole D2024 context element: (?s) lets .* cross lines, the lazy .*? stops
		// at the first closing tag, and $1 keeps only that group.
		String d2024 = text.replaceFirst("(?s).*(<xbrli:context id=\"D2024\">.*?</xbrli:context>).*", "$1");
		// The copy has every 2024 turned into 2025, so its id becomes D2025 and stays unique, and
		// the view gains a 2025 column with no facts.
		NonDimensionalViewTreeTable t = open("sample.xbrl", text.replace(d2024, d2024 + d2024.replace("2024", "2025")));
		assertEquals("Revenue from products", onEDT(() -> label(t, row(t, "Revenue from products"))));
		// The column is looked up by this very header, so this checks the header text format the
		// other lookups rely on.
		assertEquals(YEAR, onEDT(() -> t.getColumnName(col(t, YEAR))));
		// each fact drawn by the component of its kind, with its value
		assertEquals("600000", onEDT(() -> use(t, "Revenue from products", YEAR).getFact().getStringValue()));
		assertTrue(onEDT(() -> rendered(t, "Revenue from products", YEAR)) instanceof XBRLGFactCalculator);
		assertTrue(onEDT(() -> rendered(t, "Company description", YEAR)) instanceof XBRLGFactNonNumeric);
		assertTrue(onEDT(() -> rendered(t, "Audited", YEAR)) instanceof XBRLGFactBoolean);
		// an instant fact in its own column, a duration concept has no cell at an instant
		assertEquals("250000", onEDT(() -> use(t, "Cash", "2024-12-31").getFact().getStringValue()));
		// A duration concept's value in the instant column is an empty use, not a fact use.
		assertTrue(onEDT(() -> use(t, "Revenue from products", "2024-12-31").isEmpty()));
		// the instant that closes 2024 is not in the year after it
		assertNull(onEDT(() -> use(t, "Cash", "2025-01-01 - 2025-12-31").getFact()));
		assertFalse(onEDT(() -> t.isCellEditable(row(t, "South"), col(t, YEAR))), "an abstract concept has no facts");
		// the column hidden from its header's menu; the rows stay open
		int rows = onEDT(t::getRowCount);
		SwingUtilities.invokeAndWait(() -> {
			// The press lands 5 pixels inside the instant column's header, with popupTrigger true
			// and the right button, as a real context click sends it.
			Rectangle h = t.getTableHeader().getHeaderRect(col(t, "2024-12-31"));
			t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, h.x + 5, h.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// Runs after the press has been handled, so the header's popup menu is already showing
		// when popupItem searches the windows.
		SwingUtilities.invokeAndWait(() -> popupItem(Messages.getString("NonDimensionalViewTreeTable.hideColumn.text")).doClick());
		// Polled because the column may go away in later events; col gives -1 once no header has
		// that name.
		until(() -> col(t, "2024-12-31") < 0 && t.getRowCount() == rows);
	}

	@Test
	void editFactByType() throws Exception {
		NonDimensionalViewTreeTable t = open("sample.xbrl");
		type(t, "Revenue from products", "650000");
		type(t, "Company description", "Anvils and more.");
		// The saved IsAudited value below shows "n" is taken as false.
		type(t, "Audited", "n");
		// keys typed and then Escape: the fact keeps its value and history
		XBRLFactItem description = onEDT(() -> (XBRLFactItem) use(t, "Company description", YEAR).getFact());
		// History size before the cancelled edit; Escape must not add an entry.
		int history = description.getHistory().size();
		JFormattedTextField field = onEDT(() -> find(edit(t, "Company description", YEAR), JFormattedTextField.class, f -> true));
		// The key events go to the focus owner, so keys must wait until the field has focus.
		until(field::isFocusOwner);
		ToolsTestSupport.keys("Wag\u001b");
		until(() -> !t.isEditing());
		assertEquals("Anvils and more.", onEDT(description::getStringValue));
		assertEquals(history, description.getHistory().size());
		// typed into the cell being edited, after its value, then Enter: committed, and the next cell edited
		JFormattedTextField services = onEDT(() -> find(edit(t, "Revenue from services", YEAR), JFormattedTextField.class, f -> true));
		until(services::isFocusOwner);
		// The digit goes after the existing value, so 400000 becomes 4000005, as the saved value
		// below shows; \n is Enter.
		ToolsTestSupport.keys("5\n");
		// Enter must move editing to a later row, not merely end it.
		until(() -> t.isEditing() && t.getEditingRow() > row(t, "Revenue from services"));
		SwingUtilities.invokeAndWait(() -> {
			XBRLGFactItem date = edit(t, "Date of approval", YEAR);
			try {
				// GregorianCalendar months count from zero, so 3 is April and the saved date reads
				// 2025-04-15.
				find(date, DatePicker.class, p -> true).setDate(new java.util.GregorianCalendar(2025, 3, 15).getTime());
			} catch (java.beans.PropertyVetoException e) {
				// setDate declares a checked veto exception, which a Runnable cannot throw, so it
				// is wrapped.
				throw new IllegalStateException(e);
			}
			if (t.isEditing()) // the picker's choice commits the date
				assertTrue(t.getCellEditor().stopCellEditing());
			select(edit(t, "Sectors of activity", YEAR), "industry");
		});
		// Keys are local name @ context id and values are trimmed, as saveAndReload builds them.
		Map<String, String> saved = saveAndReload(t);
		assertEquals("650000", saved.get("RevenueProducts@D2024"));
		assertEquals("4000005", saved.get("RevenueServices@D2024"));
		assertEquals("Anvils and more.", saved.get("CompanyDescription@D2024"));
		assertEquals("false", saved.get("IsAudited@D2024"));
		assertEquals("2025-04-15", saved.get("ApprovalDate@I2024"));
		assertEquals("industry", saved.get("Sectors@D2024"));

		// the rarer types: a text with a pattern, an extensible enumeration, a QName, a base64 attachment
		closeAll();
		NonDimensionalViewTreeTable t2 = open("sample-types.xbrl");
		SwingUtilities.invokeAndWait(() -> {
			XBRLGFactItem code = edit(t2, "Product code", YEAR);
			find(code, JFormattedTextField.class, f -> true).setText("abc");
			// A false result means the value was rejected and editing continues; the text is then
			// replaced by one that matches.
			assertFalse(t2.getCellEditor().stopCellEditing(), "a value against the pattern keeps the editor open");
			find(code, JFormattedTextField.class, f -> true).setText("XYZ-999");
			assertTrue(t2.getCellEditor().stopCellEditing());
			select(edit(t2, "Risk level", YEAR), "High");
			XBRLGFactItem currency = edit(t2, "Reporting currency", YEAR);
			// The QName editor holds more than one text field; the editable one takes the local
			// name, saved as iso4217:USD.
			find(currency, JFormattedTextField.class, f -> f.isEditable()).setText("USD");
			assertTrue(t2.getCellEditor().stopCellEditing());
			// edited again: each prefix offered once
			JComboBox<?> prefixes = find(edit(t2, "Reporting currency", YEAR), JComboBox.class, b -> true);
			// A HashSet drops equal items, so equal sizes mean no prefix appears twice in the
			// combo box.
			java.util.Set<Object> distinct = new java.util.HashSet<Object>();
			for (int i = 0; i < prefixes.getItemCount(); i++)
				distinct.add(prefixes.getItemAt(i));
			assertEquals(distinct.size(), prefixes.getItemCount());
			assertTrue(t2.getCellEditor().stopCellEditing());
			// Leaves the Logo cell editing, so its editor component holds the button pressed
			// below.
			edit(t2, "Logo", YEAR);
		});
		// Extract writes the attachment to the file chosen
		File logo = dir.resolve("logo.bin").toFile();
		// The press opens a FileDialog, which the test thread finds by polling.
		press((XBRLGFactItem) t2.getEditorComponent(), com.rs.xbrl.instance.Messages.getString("XBRLGFactBase64BinaryGet"));
		FileDialog fd = waitFor(FileDialog.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Directory and file are set as a user's choice would leave them, and hiding the
			// dialog returns control to the code that showed it.
			fd.setDirectory(dir.toString() + File.separator);
			fd.setFile(logo.getName());
			fd.setVisible(false);
		});
		// The confirmation is told apart from the file dialog's windows by its owner and its
		// non-empty title.
		JDialog done = waitFor(JDialog.class, d -> d.getOwner() != fd && !String.valueOf(d.getTitle()).isEmpty());
		SwingUtilities.invokeAndWait(done::dispose);
		// The extracted file holds the attachment's decoded bytes.
		assertEquals("Hello", new String(Files.readAllBytes(logo.toPath()), StandardCharsets.UTF_8));
		// Ends the Logo edit before saving, so no cell is still editing when the report is
		// written.
		SwingUtilities.invokeAndWait(() -> assertTrue(t2.getCellEditor().stopCellEditing()));
		Map<String, String> saved2 = saveAndReload(t2);
		assertEquals("XYZ-999", saved2.get("ProductCode@D2024"));
		assertEquals("typ:RiskHigh", saved2.get("RiskLevel@D2024"));
		assertEquals("iso4217:USD", saved2.get("ReportingCurrency@D2024"));
		// The saved report keeps the attachment in base64 form.
		assertEquals("SGVsbG8=", saved2.get("Logo@D2024"));
	}

	@Test
	void changeUnit() throws Exception {
		NonDimensionalViewTreeTable t = open("sample.xbrl");
		// The default locale is restored in finally, so later tests do not run under English.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH); // a locale without a country
		try {
			// the unit label's popup of the numeric cell: Edit... opens DlgEditUnit on the fact's unit
			JLabel unit = onEDT(() -> find(edit(t, "Revenue from products", YEAR), JLabel.class,
					l -> l.getText() != null && l.getText().contains("EUR")));
			// A right-button press with popupTrigger true, at 2,2 inside the label, opens its
			// popup menu.
			SwingUtilities.invokeAndWait(() -> unit.dispatchEvent(new MouseEvent(unit, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 2, 2, 1, true, MouseEvent.BUTTON3)));
			JMenuItem editUnit = onEDT(() -> popupItem("Edit..."));
			// invokeLater because the unit dialog is modal; waitFor then finds it.
			SwingUtilities.invokeLater(editUnit::doClick);
			DlgEditUnit dlg = waitFor(DlgEditUnit.class, d -> true);
			// Add unit: a prefix edited on the selected namespace stays the new unit's prefix
			press(dlg, Messages.getString("EditUnit.btnAddUnit.text"));
			DlgQName name = waitFor(DlgQName.class, d -> true);
			SwingUtilities.invokeAndWait(() -> {
				// The prefix field is picked out as an exact JTextField, not a subclass such as
				// LocalNameTextField, with 4 columns.
				JTextField prefix = find(name, JTextField.class, f -> f.getClass() == JTextField.class && f.getColumns() == 4);
				prefix.setText("cur");
				// Calling the focus listeners directly runs the dialog's focus-lost handling
				// without moving real window focus.
				for (java.awt.event.FocusListener l : prefix.getFocusListeners())
					l.focusLost(new java.awt.event.FocusEvent(prefix, java.awt.event.FocusEvent.FOCUS_LOST));
				JTextField local = find(name, LocalNameTextField.class, f -> true);
				local.setText("Gold");
				// Likewise the key-released listeners run as after typing the last letter of Gold.
				for (java.awt.event.KeyListener l : local.getKeyListeners())
					l.keyReleased(new java.awt.event.KeyEvent(local, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, 0, 'd'));
			});
			press(name, Messages.getString("DlgQName.btnOk.text"));
			waitUntil(() -> !name.isShowing());
			assertEquals("cur", onEDT(() -> ((javax.xml.namespace.QName) find(dlg, JUnitComboBox.class, c -> true)
					.getSelectedItem()).getPrefix()));
			SwingUtilities.invokeAndWait(() -> {
				JUnitComboBox units = find(dlg, JUnitComboBox.class, c -> true);
				// USD in the ISO 4217 namespace becomes the fact's new unit.
				units.setSelectedItem(new javax.xml.namespace.QName("http://www.xbrl.org/2003/iso4217", "USD"));
			});
			press(dlg, Messages.getString("EditUnit.btnOk.text"));
			waitUntil(() -> !dlg.isShowing());
			// Edit... again: the same dialog, changed, then closed from its frame; the change is abandoned
			SwingUtilities.invokeLater(editUnit::doClick);
			waitUntil(dlg::isShowing);
			SwingUtilities.invokeAndWait(() -> {
				find(dlg, JUnitComboBox.class, c -> true)
						.setSelectedItem(new javax.xml.namespace.QName("http://www.xbrl.org/2003/iso4217", "EUR"));
				// WINDOW_CLOSING, as the frame's close button sends, rather than OK or Cancel.
				dlg.dispatchEvent(new java.awt.event.WindowEvent(dlg, java.awt.event.WindowEvent.WINDOW_CLOSING));
			});
			waitUntil(() -> !dlg.isShowing());
			assertEquals("USD", onEDT(() -> ((XBRLFactNumeric) use(t, "Revenue from products", YEAR).getFact()).getUnit()
					.getNumerator().iterator().next().getLocalPart()), "the unit dialog closed from its frame changes nothing");
		} finally {
			Locale.setDefault(before);
		}
		// Saved after the locale is restored, under the test's usual default.
		XBRLInstance saved = saveAndLoad(t);
		XBRLFactNumeric products = (XBRLFactNumeric) fact(saved, "RevenueProducts", "D2024");
		assertEquals("USD", products.getUnit().getNumerator().iterator().next().getLocalPart());
		// Revenue from services keeps EUR, so only the edited fact changed unit.
		assertEquals("EUR", ((XBRLFactNumeric) fact(saved, "RevenueServices", "D2024")).getUnit().getNumerator().iterator()
				.next().getLocalPart());
		// the saved report: a unit suggested in the popup of the unit label, picked, modifies it
		assertFalse(onEDT(() -> app(t).getXBRLInstance().isModified()));
		SwingUtilities.invokeAndWait(() -> {
			// The growth rate cell is found by its label showing pure; its popup offers EUR among
			// the units.
			JLabel rate = find(edit(t, "Growth rate", YEAR), JLabel.class,
					l -> l.getText() != null && l.getText().contains("pure"));
			rate.dispatchEvent(new MouseEvent(rate, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, true,
					MouseEvent.BUTTON3));
		});
		SwingUtilities.invokeAndWait(() -> popupItem("EUR").doClick());
		assertTrue(onEDT(() -> app(t).getXBRLInstance().isModified()), "a suggested unit picked marks the report modified");
	}

	@Test
	void createAndRemoveFacts() throws Exception {
		// a report without instant contexts: a new instant fact asks for its context in the simplified dialog
		String text = new String(Files.readAllBytes(ToolsTestSupport.sample("sample.xbrl").toPath()), StandardCharsets.UTF_8);
		// Drops the I2024 context and every whole line, with its newline, that holds
		// contextRef="I2024", leaving no instant context in the report.
		text = text.replaceAll("(?s)<xbrli:context id=\"I2024\">.*?</xbrli:context>", "")
				.replaceAll(".*contextRef=\"I2024\".*\n", "");
		NonDimensionalViewTreeTable t = open("sample.xbrl", text);
		// a click-to-create cell left with Escape takes back its fact and the context made for it
		int contexts = onEDT(() -> contexts(t));
		SwingUtilities.invokeAndWait(() -> {
			edit(t, "Cash", YEAR);
			t.getCellEditor().cancelCellEditing();
		});
		assertEquals(contexts, (int) onEDT(() -> contexts(t)));
		// No instant column appears either, as the context made for the cell was taken back.
		assertTrue(onEDT(() -> col(t, "2024-12-31") < 0));

		// menu clicks with invokeLater, because each of these items opens a modal dialog.
		menu(t, "Cash", "Create", "Cash and cash equivalents");
		DlgEditContextSimplifiedForFactCreation simple = waitFor(DlgEditContextSimplifiedForFactCreation.class, d -> true);
		// Confirming the simplified dialog's defaults; the saved Cash fact is then 0 at an
		// instant.
		press(simple, "OK");

		// a new duration context in South, made with its segment in DlgEditContext, DlgEditDimensions and
		// DlgEditExplicitDimension
		menu(t, "Total revenue", "Create", "Revenue");
		DlgAskContext ask = waitFor(DlgAskContext.class, d -> true);
		press(ask, Messages.getString("DlgAskContext.btnAddContext.text"));
		DlgEditContext ctx = waitFor(DlgEditContext.class, d -> true);
		// The first text field of the context dialog holds the id, later looked up as D2024_South.
		SwingUtilities.invokeAndWait(() -> all(ctx, JTextField.class).get(0).setText("D2024_South"));
		press(ctx, Messages.getString("DlgEditContext.btnSegment"));
		DlgEditDimensions dims = waitFor(DlgEditDimensions.class, d -> true);
		press(dims, Messages.getString("EditDimensions.btnAdd.text"));
		DlgEditExplicitDimension member = waitFor(DlgEditExplicitDimension.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The second combo box holds the members; the last item whose text contains South ends
			// up selected.
			JComboBox<?> members = all(member, JComboBox.class).get(1);
			for (int i = 0; i < members.getItemCount(); i++)
				if (String.valueOf(members.getItemAt(i)).contains("South"))
					members.setSelectedIndex(i);
		});
		// Dialogs close innermost first, each awaited until hidden before OK is pressed in the one
		// beneath it.
		press(member, "OK");
		waitUntil(() -> !member.isShowing());
		press(dims, "OK");
		waitUntil(() -> !dims.isShowing());
		press(ctx, Messages.getString("DlgEditContext.btnOk"));
		waitUntil(() -> !ctx.isShowing());
		press(ask, Messages.getString("DlgAskContext.btnOk.text"));
		waitUntil(() -> !ask.isShowing());

		// a decimal fits two units of the report: DlgAskUnit asks for one
		menu(t, "Growth rate", "Create", "Growth rate");
		DlgAskContext ask2 = waitFor(DlgAskContext.class, d -> true);
		// The first context in the list is taken for the new fact.
		SwingUtilities.invokeAndWait(() -> find(ask2, JList.class, l -> true).setSelectedIndex(0));
		press(ask2, Messages.getString("DlgAskContext.btnOk.text"));
		DlgAskUnit askUnit = waitFor(DlgAskUnit.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			JList<?> l = find(askUnit, JList.class, x -> true);
			// Of the two units the decimal fits, the one whose text contains pure is chosen.
			for (int i = 0; i < l.getModel().getSize(); i++)
				if (l.getModel().getElementAt(i).toString().contains("pure"))
					l.setSelectedIndex(i);
		});
		press(askUnit, Messages.getString("DlgAskUnit.btnOk.text"));
		waitUntil(() -> !askUnit.isShowing());
		// its value typed over the selected 0
		until(() -> label(t, row(t, "Growth rate") + 1).startsWith("Growth rate"));
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(t.editCellAt(row(t, "Growth rate") + 1, col(t, YEAR)));
			JFormattedTextField f = find((XBRLGFactItem) t.getEditorComponent(), JFormattedTextField.class, x -> true);
			// The 0 is selected and replaced one character at a time, as typing would do through
			// replaceSelection.
			f.selectAll();
			for (char c : "0.07".toCharArray())
				f.replaceSelection(String.valueOf(c));
			assertTrue(t.getCellEditor().stopCellEditing());
		});

		// and a fact removed
		menu(t, "Company description", "Remove", YEAR);
		// Polled, because the removal runs from invokeLater and may finish later.
		until(() -> use(t, "Company description", YEAR).getFact() == null);
		XBRLInstance saved = saveAndLoad(t);
		// With I2024 gone, the only Cash fact is the one created, now at an instant.
		XBRLFactItem cash = facts(saved, "Cash").get(0);
		assertEquals("0", cash.getStringValue());
		assertTrue(cash.getContext().getPeriod().isInstant());
		XBRLFactItem south = fact(saved, "Revenue", "D2024_South");
		assertTrue(south.getContext().getSegment().toString().contains("RegionSouth"), south.getContext().toString());
		// Index 1: the sample's own growth rate fact comes first in document order.
		assertEquals("pure", facts(saved, "GrowthRate").get(1).getUnit().getNumerator().iterator().next().getLocalPart());
		assertEquals("0.07", facts(saved, "GrowthRate").get(1).getStringValue());
		assertTrue(facts(saved, "CompanyDescription").isEmpty());
	}

	@Test
	void calculationAndAutoTotals() throws Exception {
		NonDimensionalViewTreeTable t = open("sample.xbrl");
		GuiApplication app = app(t);
		// drill-down: the calculator of the total lists its contributors; one opens the contributor's cell
		JCalculator calc = onEDT(() -> find(edit(t, "Total revenue", YEAR), JCalculator.class, c -> true));
		JPopupMenu popup = onEDT(calc::getComponentPopupMenu);
		// The second popup item names a contributor of the total together with its weight +1.
		assertEquals("+1 \u2715 Revenue from services", onEDT(() -> ((JMenuItem) popup.getComponent(1)).getText()));
		SwingUtilities.invokeAndWait(() -> ((JMenuItem) popup.getComponent(1)).doClick());
		// Clicking it moves editing to that contributor's row.
		assertEquals(row(t, "Revenue from services"), (int) onEDT(t::getEditingRow));
		SwingUtilities.invokeAndWait(() -> t.getCellEditor().stopCellEditing());

		// auto totals on: the total follows a new contributor value
		JMenuItem autoSum = onEDT(() -> ToolsTestSupport.menuItem(find(app.getJMenuBar(), JMenu.class,
				m -> Messages.getString("GuiApplication.reportMenu.text").equals(m.getText())), Messages.getString("AutoSumAction.text")));
		SwingUtilities.invokeAndWait(autoSum::doClick);
		// Both the action's check and the application's static flag must be on.
		assertTrue(AutoSumAction.checkAppAutoSum() && GuiApplication.getAutoTotals());
		type(t, "Revenue from products", "700000");
		// 700000 + 400000 = 1100000: the total follows the new contributor value at once.
		assertEquals("1100000", onEDT(() -> use(t, "Total revenue", YEAR).getFact().getStringValue()));
		assertEquals("1100000", saveAndReload(t).get("Revenue@D2024"));
		// Clicked again to turn auto totals off, since a static setting would carry over to later
		// tests.
		SwingUtilities.invokeAndWait(autoSum::doClick);
		assertFalse(AutoSumAction.checkAppAutoSum());
	}

	@Test
	void lockCell() throws Exception {
		// a year without facts beside the sample's
		String text = new String(Files.readAllBytes(ToolsTestSupport.sample("sample.xbrl").toPath()), StandardCharsets.UTF_8);
		// A D2023 context added after D2024 gives the Y2023 column, which has no facts.
		NonDimensionalViewTreeTable t = open("sample.xbrl", text.replaceFirst("(?s)(<xbrli:context id=\"D2024\">.*?</xbrli:context>)",
				"$1<xbrli:context id=\"D2023\"><xbrli:entity><xbrli:identifier scheme=\"http://www.example.com/companies\">SAMPLE"
						+ "</xbrli:identifier></xbrli:entity><xbrli:period><xbrli:startDate>2023-01-01</xbrli:startDate>"
						+ "<xbrli:endDate>2023-12-31</xbrli:endDate></xbrli:period></xbrli:context>"));
		// Auto totals switched on through the properties, then updateFacts so the view applies the
		// setting.
		app(t).getProperties().setProperty("AutoCalculateTotals", "true");
		SwingUtilities.invokeAndWait(() -> app(t).getInstanceDocumentPane().updateFacts());
		// with auto totals, the total is locked; the pointer on its lock opens it, and leaving closes it again
		until(() -> use(t, "Total revenue", YEAR).isLockVisible());
		assertTrue(onEDT(() -> use(t, "Total revenue", YEAR).isLockLocked()));
		// The renderer component is laid out in the cell's rectangle so the lock's offset inside
		// it is known; 2 pixels in from that corner lands on the lock.
		Point onLock = onEDT(() -> {
			int r = row(t, "Total revenue"), c = col(t, YEAR);
			Rectangle cell = t.getCellRect(r, c, false);
			Component comp = rendered(t, "Total revenue", YEAR);
			comp.setBounds(cell);
			comp.doLayout();
			JLock lock = find((XBRLGFactCalculator) comp, JLock.class, l -> true);
			return new Point(cell.x + lock.getX() + 2, cell.y + lock.getY() + 2);
		});
		// A moved event with no button pressed, at the lock's point.
		SwingUtilities.invokeAndWait(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
				0, onLock.x, onLock.y, 0, false)));
		until(() -> !use(t, "Total revenue", YEAR).isLockLocked());
		// 200 pixels right and down, off the lock.
		SwingUtilities.invokeAndWait(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
				0, onLock.x + 200, onLock.y + 200, 0, false)));
		until(() -> use(t, "Total revenue", YEAR).isLockLocked());
		// a click on the lock of the editing cell unlocks it for a value of one's own
		XBRLGFactCalculator editor = onEDT(() -> (XBRLGFactCalculator) edit(t, "Total revenue", YEAR));
		// The locked total's editor starts disabled.
		assertFalse(onEDT(editor::isEnabled));
		SwingUtilities.invokeAndWait(() -> {
			JLock lock = find(editor, JLock.class, l -> true);
			// A press then a release with the left button makes one click on the lock.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				lock.dispatchEvent(new MouseEvent(lock, id, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		assertTrue(onEDT(editor::isEnabled));
		// a value of one's own typed in it gives way to the recalculated total
		JFormattedTextField total = onEDT(() -> find(editor, JFormattedTextField.class, f -> true));
		SwingUtilities.invokeAndWait(total::requestFocusInWindow);
		until(total::isFocusOwner);
		ToolsTestSupport.keys("9\n");
		until(() -> t.getEditingRow() != row(t, "Total revenue"));
		// 600000 + 400000 = 1000000 replaces the typed value.
		assertEquals("1000000", onEDT(() -> use(t, "Total revenue", YEAR).getFact().getStringValue()));
		// an empty total cell is locked too: a click and the table's select-all (Ctrl+A) leave it without a fact
		assertTrue(onEDT(() -> use(t, "Total revenue", Y2023).getFact() == null && use(t, "Total revenue", Y2023).isLockLocked()));
		SwingUtilities.invokeAndWait(() -> {
			// Editing the empty locked cell and then selectAll must not create a fact there.
			t.editCellAt(row(t, "Total revenue"), col(t, Y2023));
			t.selectAll();
		});
		assertTrue(onEDT(() -> use(t, "Total revenue", Y2023).getFact() == null
				&& rendered(t, "Total revenue", Y2023) instanceof com.rs.xbrl.instance.LockedCell));
		// Leaves a cell editing, so the window is disposed in the middle of an edit.
		SwingUtilities.invokeAndWait(() -> edit(t, "Total revenue", YEAR));
		// the window closed while the cell is edited
		SwingUtilities.invokeAndWait(app(t)::dispose);
		// Reset so later tests start without auto totals.
		app(t).getProperties().setProperty("AutoCalculateTotals", "false");
	}

	@Test
	void factViewers() throws Exception {
		NonDimensionalViewTreeTable t = open("sample.xbrl");
		type(t, "Revenue from products", "650000");
		GuiApplication app = app(t);
		// the selected fact's text, the history of its values and its dimensions
		SwingUtilities.invokeAndWait(() -> t.getCellEditor(row(t, "Company description"), col(t, YEAR)));
		assertTrue(onEDT(() -> find(app.getLargeTextField(), javax.swing.text.JTextComponent.class, c -> true).getText())
				.contains("Sample Company makes and services sample products."));
		SwingUtilities.invokeAndWait(() -> t.getCellEditor(row(t, "Revenue from products"), col(t, YEAR)));
		assertTrue(onEDT(() -> app.getHistoryTextPane().getText()).contains("600000"));
		// a text typed key by key and committed: one history entry, the value the fact had
		JFormattedTextField text = onEDT(() -> find(edit(t, "Company description", YEAR), JFormattedTextField.class, f -> true));
		until(text::isFocusOwner);
		// Typed key by key after the text; the history must hold only the earlier value, not an
		// entry per key.
		ToolsTestSupport.keys(" Yes.\n");
		until(() -> t.getEditingRow() != row(t, "Company description"));
		assertEquals("[Sample Company makes and services sample products.]", onEDT(() -> String.valueOf(use(t, "Company description",
				YEAR).getFact().getHistory().stream().map(h -> h.getValue()).collect(java.util.stream.Collectors.toList()))));
		// The North total is the Total revenue row whose 2024 value is 350000; -1 when there is
		// none.
		int north = onEDT(() -> {
			for (int r = 0; r < t.getRowCount(); r++)
				if (label(t, r).startsWith("Total revenue") && "350000".equals(((XBRLFactUse) t.getValueAt(r, col(t, YEAR))).getFact()
						.getStringValue()))
					return r;
			return -1;
		});
		SwingUtilities.invokeAndWait(() -> t.getCellEditor(north, col(t, YEAR)));
		javax.swing.JTable dims = onEDT(() -> find((java.awt.Container) app.getXBRLFactDimensionalSpaceEditor(),
				javax.swing.JTable.class, x -> true));
		// Row 0, column 1 of the dimensions table holds the fact's member.
		assertEquals("North", onEDT(() -> String.valueOf(dims.getValueAt(0, 1))));
	}

	// ------------------------------------------------------------------ the editor and its table

	/** The editor started on a copy of the samples (the report's text replaced when given), its report shown */
	private NonDimensionalViewTreeTable open(String report, String... text) throws Exception {
		// Folder of the sample report; every plain file in it is copied, so the report's
		// neighbouring files sit next to the copy.
		File src = ToolsTestSupport.sample(report).getParentFile();
		for (File f : src.listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), dir.resolve(f.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Only text[0] is used; any further arguments are ignored.
		if (text.length > 0)
			Files.write(dir.resolve(report), text[0].getBytes(StandardCharsets.UTF_8));
		GuiApplication.main(new String[] { dir.resolve(report).toString() });
		// A frame counts only once its report is loaded.
		GuiApplication app = waitFor(GuiApplication.class, f -> f.getXBRLInstance() != null);
		NonDimensionalViewTreeTable t = onEDT(() -> app.getInstanceDocumentPane().getJTable().getJTableData());
		// Waits for the table to fill, beyond the single root row and the label column.
		waitUntil(() -> t.getRowCount() > 1 && t.getColumnCount() > 1);
		for (int i = 0; i < 3; i++) // the events the view posted while it was filled
			SwingUtilities.invokeAndWait(() -> {
			});
		return t;
	}

	/** Waits until the condition holds on the event thread */
	private static void until(java.util.concurrent.Callable<Boolean> c) throws InterruptedException {
		// An exception from onEDT, such as a lookup that still finds -1 while the view changes,
		// counts as not yet, so waiting goes on.
		waitUntil(() -> {
			try {
				return onEDT(c);
			} catch (Exception e) {
				return false;
			}
		});
	}

	private static GuiApplication app(NonDimensionalViewTreeTable t) {
		// The table's window is the application frame.
		return (GuiApplication) SwingUtilities.getWindowAncestor(t);
	}

	private static String label(NonDimensionalViewTreeTable t, int row) {
		// A row's label is the text of the last node on its tree path.
		return t.getTree().getPathForRow(row).getLastPathComponent().toString();
	}

	/**
	 * First row whose label starts with the text, so the earliest match wins; -1 when none, which
	 * later lookups do not accept.
	 */
	private static int row(NonDimensionalViewTreeTable t, String label) {
		for (int r = 0; r < t.getRowCount(); r++)
			if (label(t, r).startsWith(label))
				return r;
		return -1;
	}

	/**
	 * Headers must match exactly, unlike row labels; -1 when none.
	 */
	private static int col(NonDimensionalViewTreeTable t, String header) {
		for (int c = 0; c < t.getColumnCount(); c++)
			if (header.equals(t.getColumnName(c)))
				return c;
		return -1;
	}

	private static int contexts(NonDimensionalViewTreeTable t) {
		int n = 0;
		// The loop's update step moves the iterator on, so the body only counts.
		for (java.util.Iterator<?> it = app(t).getXBRLInstance().getInstanceRootNode().getContexts(); it.hasNext(); it.next())
			n++;
		return n;
	}

	private static XBRLFactUse use(NonDimensionalViewTreeTable t, String label, String column) {
		// Cells of the view hold XBRLFactUse values; getFact is null for an empty cell.
		return (XBRLFactUse) t.getValueAt(row(t, label), col(t, column));
	}

	private static Component rendered(NonDimensionalViewTreeTable t, String label, String column) {
		int r = row(t, label), c = col(t, column);
		// prepareRenderer gives the component set up for the cell as it would be painted.
		return t.prepareRenderer(t.getCellRenderer(r, c), r, c);
	}

	/** Starts editing the cell as a click does; gives the editing component */
	private static XBRLGFactItem edit(NonDimensionalViewTreeTable t, String label, String column) {
		// editCellAt must succeed; the editor component is then the fact's editor.
		assertTrue(t.editCellAt(row(t, label), col(t, column)));
		return (XBRLGFactItem) t.getEditorComponent();
	}

	/** Types the text in the fact's cell of the year and commits it */
	private static void type(NonDimensionalViewTreeTable t, String label, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The text is set at once rather than typed, and the label goes into the failure
			// message.
			find(edit(t, label, YEAR), JFormattedTextField.class, f -> true).setText(text);
			assertTrue(t.getCellEditor().stopCellEditing(), label);
		});
	}

	/** Chooses the entry of the cell's combo box and commits it */
	private static void select(XBRLGFactItem editor, String text) {
		JComboBox<?> box = find(editor, JComboBox.class, b -> true);
		for (int i = 0; i < box.getItemCount(); i++)
			if (text.equals(((com.ihr.xbrl.gui.basic.DecorableValue<?>) box.getItemAt(i)).getText()))
				box.setSelectedIndex(i);
		// While editing, the editor's parent is the table.
		NonDimensionalViewTreeTable t = (NonDimensionalViewTreeTable) editor.getParent();
		assertTrue(t.getCellEditor().stopCellEditing(), text);
	}

	/** Clicks the entry of the row's context menu (submenu, item), without waiting for the dialogs it opens */
	private static void menu(NonDimensionalViewTreeTable t, String label, String submenu, String item) throws Exception {
		JMenuItem mi = onEDT(() -> {
			// The row's tree node supplies the context menu that holds the submenus.
			JPopupMenu pm = ((HasMenuMutableTreeNode) t.getTree().getPathForRow(row(t, label)).getLastPathComponent())
					.getContextsMenu();
			JMenu sub = find(pm, JMenu.class, m -> submenu.equals(m.getText()));
			return ToolsTestSupport.menuItem(sub, item);
		});
		// invokeLater, as the item may open a modal dialog that would block the event thread.
		SwingUtilities.invokeLater(mi::doClick);
	}

	private static JMenuItem popupItem(String text) {
		// The first showing popup in any window is searched; fails if none is shown.
		for (java.awt.Window w : java.awt.Window.getWindows())
			for (JPopupMenu pm : all(w, JPopupMenu.class))
				if (pm.isShowing())
					return find(pm, JMenuItem.class, i -> text.equals(i.getText()));
		throw new AssertionError("no popup menu shown");
	}

	// ------------------------------------------------------------------ saving

	/** Saves the report to a file and reads it again */
	private XBRLInstance saveAndLoad(NonDimensionalViewTreeTable t) throws Exception {
		File f = dir.resolve("saved.xbrl").toFile();
		XBRLInstance inst = app(t).getXBRLInstance();
		// setURI before save points the report at saved.xbrl in the temp folder, replaced on each
		// call.
		inst.setURI(f.toURI());
		inst.save();
		// Read back from the file, apart from the report open in the editor.
		return XBRLInstance.load(f.toURI());
	}

	/** The item facts of the saved and reloaded report: "Name@context" to value */
	private Map<String, String> saveAndReload(NonDimensionalViewTreeTable t) throws Exception {
		Map<String, String> m = new TreeMap<String, String>();
		for (XBRLFactItem f : saveAndLoad(t).getInstanceRootNode().allItems())
			m.put(f.getNodeName().getLocalPart() + "@" + f.getContext().getId(), f.getStringValue().trim());
		return m;
	}

	private static XBRLFactItem fact(XBRLInstance inst, String name, String context) {
		// First fact with the name and context id, or null.
		for (XBRLFactItem f : inst.getInstanceRootNode().allItems())
			if (name.equals(f.getNodeName().getLocalPart()) && context.equals(f.getContext().getId()))
				return f;
		return null;
	}

	private static java.util.List<XBRLFactItem> facts(XBRLInstance inst, String name) {
		java.util.List<XBRLFactItem> l = new java.util.ArrayList<XBRLFactItem>();
		// Every item fact with the local name, in the order allItems yields them.
		for (XBRLFactItem f : inst.getInstanceRootNode().allItems())
			if (name.equals(f.getNodeName().getLocalPart()))
				l.add(f);
		return l;
	}
}
