/*
 * Drives the Report menu's columns-and-contexts dialog on the sample reports and checks both the
 * dialog's tables and the report model after each action. columnsAndContexts is one ordered
 * scenario in which each step works on what the previous one left: it adds a 2022 column, edits
 * its context's end, removes that context, and refuses a bad context edit. It then removes a
 * context and a column whose facts go on confirmation, and finally relaunches the application and
 * compares the column count with the one at the start. A second test checks that editing a context
 * keeps a typed dimension member, and a third runs DlgColumn's main on its own thread.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static com.rs.xbrl.common.gui.ToolsTestSupport.press;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLInstance;

/** Report > Columns and contexts: a period column added, its context removed; DlgColumn's own start. */
class ColumnsContextsTest {

	@AfterEach
	void closeAll() throws Exception {
		// Qualified with the class name, because an unqualified call here would resolve to this
		// method itself and recurse.
		ToolsTestSupport.closeAll();
	}

	private static List<String> periods(XBRLInstance inst) {
		// Collects the period text of every context in the iterator's order; callers match
		// substrings such as 2022-01-01 rather than whole texts.
		List<String> l = new ArrayList<String>();
		for (Iterator<XBRLContext> it = inst.getInstanceRootNode().getContexts(); it.hasNext();)
			l.add(it.next().getPeriod().toString());
		return l;
	}

	/** The contexts the report's facts use */
	private static List<String> contextRefs(XBRLInstance inst) {
		// Holds one entry per fact, so an id repeats for each fact that uses it; the callers only
		// test membership.
		List<String> l = new ArrayList<String>();
		for (com.ihr.xbrl.om.instance.XBRLFactItem f : inst.getInstanceRootNode().allItems())
			l.add(f.getContext().getId());
		return l;
	}

	/** Selects the row whose first cell shows the text (a context: its id) */
	private static void select(JTable t, String text) throws Exception {
		// Runs on the event thread and waits for it; setRowSelectionInterval replaces the
		// selection, so with several matches the last matching row stays selected.
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < t.getRowCount(); r++) {
				Object v = t.getValueAt(r, 0);
				// Context cells are matched by their id, and other cells by their text, e.g. a
				// column shown as 2024-01-01 - 2024-12-31.
				if (text.equals(v instanceof XBRLContext ? ((XBRLContext) v).getId() : v.toString()))
					t.setRowSelectionInterval(r, r);
			}
		});
	}

	@Test
	void columnsAndContexts() throws Exception {
		GuiApplication app = ToolsTestSupport.start("sample.xbrl");
		// Menus and buttons are found by their bundle texts, so the test follows the messages
		// file.
		JMenu report = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.reportMenu.text").equals(m.getText()));
		// Queued with invokeLater so this thread does not wait for the click; waitFor then finds
		// the dialog that the click opens.
		SwingUtilities.invokeLater(menuItem(report, Messages.getString("GuiApplication.columnsContextsAction.text"))::doClick);
		DlgEditColumnsContexts dlg = waitFor(DlgEditColumnsContexts.class, d -> true);
		// The first table lists the columns and the second lists the selected column's contexts,
		// as the later steps use them.
		JTable columns = onEDT(() -> ToolsTestSupport.all(dlg, JTable.class).get(0));
		// This is the row count before any change; removing the 2022 context and the relaunched
		// dialog must both come back to it.
		int before = onEDT(columns::getRowCount);

		// Add column: the year 2022 as a standard duration
		press(dlg, Messages.getString("DlgEditColumns.jButtonAddColumn.text"));
		DlgColumn col = waitFor(DlgColumn.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Chooses the duration kind, then sets the spinner that is showing after that choice
			// to the year 2022.
			find(col, JRadioButton.class, b -> Messages.getString("DlgColumn.rdbtnNewRadioButton.text_1").equals(b.getText())).doClick();
			find(col, JSpinner.class, s -> s.isShowing()).setValue(2022);
		});
		press(col, Messages.getString("DlgColumn.btnOk.text"));
		// The model is read only once OK has closed the dialog.
		waitUntil(() -> !col.isShowing());
		List<String> p = periods(app.getXBRLInstance());
		// A standard duration for 2022 runs from 2022-01-01 to 2022-12-31; the period list is the
		// failure message.
		assertTrue(p.stream().anyMatch(s -> s.contains("2022-01-01") && s.contains("2022-12-31")), p.toString());
		assertEquals(before + 1, (int) onEDT(columns::getRowCount));
		// the traditional view shows the new column, though no fact is in it yet
		NonDimensionalViewTreeTable view = onEDT(() -> app.getInstanceDocumentPane().getJTable().getJTableData());
		// Polled, because the view's columns may appear only later; column names have the form
		// start - end.
		waitUntil(() -> {
			for (int c = 0; c < view.getColumnCount(); c++)
				if ("2022-01-01 - 2022-12-31".equals(view.getColumnName(c)))
					return true;
			return false;
		});

		// Edit context: its period ends at mid-year, and its column moves with it
		SwingUtilities.invokeAndWait(() -> {
			// Selects the last row that mentions 2022, which is the new column, and then the first
			// of its contexts.
			for (int r = 0; r < columns.getRowCount(); r++)
				if (columns.getValueAt(r, 0).toString().contains("2022"))
					columns.setRowSelectionInterval(r, r);
			ToolsTestSupport.all(dlg, JTable.class).get(1).setRowSelectionInterval(0, 0);
		});
		press(dlg, Messages.getString("DlgEditColumns.btnEditCtx.text"));
		DlgEditContext ctx = waitFor(DlgEditContext.class, d -> d.isShowing());
		// The end field is found by its current value, 2022-12-31, and moved to 2022-06-30.
		SwingUtilities.invokeAndWait(() -> find(ctx, JTextField.class, t -> t.getText().equals("2022-12-31")).setText("2022-06-30"));
		press(ctx, Messages.getString("DlgEditContext.btnOk"));
		waitUntil(() -> !ctx.isShowing());
		List<String> rows = onEDT(() -> {
			List<String> l = new ArrayList<String>();
			for (int r = 0; r < columns.getRowCount(); r++)
				l.add(columns.getValueAt(r, 0).toString());
			return l;
		});
		// The column row's text follows its context: the new end appears and the old one is gone.
		assertTrue(rows.stream().anyMatch(s -> s.contains("2022-06-30")) && rows.stream().noneMatch(s -> s.contains("2022-12-31")), rows.toString());

		// Remove context: the new column's only context goes, and so does its row
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < columns.getRowCount(); r++)
				if (columns.getValueAt(r, 0).toString().contains("2022"))
					columns.setRowSelectionInterval(r, r);
			ToolsTestSupport.all(dlg, JTable.class).get(1).setRowSelectionInterval(0, 0);
		});
		press(dlg, Messages.getString("DlgEditColumns.btnRemoveCtx.text"));
		// Removing the column's only context also takes away its row, so the count returns to
		// before.
		waitUntil(() -> periods(app.getXBRLInstance()).stream().noneMatch(s -> s.contains("2022")));
		waitUntil(() -> columns.getRowCount() == before);
		assertFalse(onEDT(() -> columns.getValueAt(0, 0).toString().contains("2022")));

		// Remove context that a fact uses, answered OK: its fact goes with it, and the dialog lists it no more
		JTable contexts = onEDT(() -> ToolsTestSupport.all(dlg, JTable.class).get(1));
		// Selecting the 2024 year column fills the contexts table; the wait ensures more than one
		// context is listed before counting.
		select(columns, "2024-01-01 - 2024-12-31");
		waitUntil(() -> contexts.getRowCount() > 1);
		int listed = onEDT(contexts::getRowCount);

		// Edit context with a new id and an end the engine refuses (a year and month), then Cancel: the context is as before
		XBRLContext north = app.getXBRLInstance().getInstanceRootNode().getContext("D2024_North");
		select(contexts, "D2024_North");
		press(dlg, Messages.getString("DlgEditColumns.btnEditCtx.text"));
		DlgEditContext edit = waitFor(DlgEditContext.class, d -> d.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			find(edit, JTextField.class, t -> t.getText().equals("D2024_North")).setText("ctxX");
			// An end given as a year and month, 2024-12, is refused, so OK raises a message box
			// instead of closing the editor.
			find(edit, JTextField.class, t -> t.getText().equals("2024-12-31")).setText("2024-12");
		});
		press(edit, Messages.getString("DlgEditContext.btnOk"));
		// The message box is a JDialog other than the editor that holds a JOptionPane, and its OK
		// text comes from the look and feel.
		press(waitFor(JDialog.class, d -> d != edit && !ToolsTestSupport.all(d, JOptionPane.class).isEmpty()), UIManager.getString("OptionPane.okButtonText"));
		// Cancel must also undo the id that was typed before the refusal.
		press(edit, Messages.getString("DlgEditContext.btnCancel"));
		waitUntil(() -> !edit.isShowing());
		assertEquals("D2024_North", north.getId(), "Cancel after a refused edit leaves the context's id");
		assertEquals("2024-01-01 - 2024-12-31", north.getPeriod().toString(), "Cancel after a refused edit leaves the context's period");
		select(contexts, "D2024_North");
		press(dlg, Messages.getString("DlgEditColumns.btnRemoveCtx.text"));
		// Confirms the removal of a context that a fact uses.
		press(waitFor(JDialog.class, d -> !ToolsTestSupport.all(d, JOptionPane.class).isEmpty()), UIManager.getString("OptionPane.okButtonText"));
		// Polled until the context is gone; then no fact may still refer to it, and the contexts
		// table has one row fewer.
		waitUntil(() -> app.getXBRLInstance().getInstanceRootNode().getContext("D2024_North") == null);
		assertFalse(contextRefs(app.getXBRLInstance()).contains("D2024_North"));
		assertEquals(listed - 1, (int) onEDT(contexts::getRowCount));

		// Remove column, answered OK: its facts go, and so does the context that only they used
		select(columns, "2024-12-31");
		press(dlg, Messages.getString("DlgEditColumns.jButtonRemoveColumn.text"));
		press(waitFor(JDialog.class, d -> !ToolsTestSupport.all(d, JOptionPane.class).isEmpty()), UIManager.getString("OptionPane.okButtonText"));
		waitUntil(() -> !contextRefs(app.getXBRLInstance()).contains("I2024"));
		assertEquals(null, app.getXBRLInstance().getInstanceRootNode().getContext("I2024"));
		// nor does the year's column list it any more
		select(columns, "2024-01-01 - 2024-12-31");
		assertFalse(onEDT(() -> {
			for (int r = 0; r < contexts.getRowCount(); r++)
				if ("I2024".equals(((XBRLContext) contexts.getValueAt(r, 0)).getId()))
					return true;
			return false;
		}));

		// the editor started again in the dimensional view: the dialog shows the same columns
		SwingUtilities.invokeAndWait(dlg::dispose);
		JMenu views = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("ReportVisibleTypes.Menu").equals(m.getText()));
		SwingUtilities.invokeAndWait(menuItem(views, Messages.getString("ReportVisibleTypesMenu.Traditional"))::doClick);
		SwingUtilities.invokeAndWait(app::dispose);
		GuiApplication.main(new String[] { ToolsTestSupport.sample("sample.xbrl").getPath() });
		// waitFor picks the new frame, not app, and only once its instance pane shows the
		// dimensional view panel.
		GuiApplication app2 = waitFor(GuiApplication.class, f -> f != app && f.getInstanceDocumentPane().getViewModePanel() instanceof DimensionalViewPanel);
		// The Report menu is matched by the first frame's menu text.
		SwingUtilities.invokeLater(menuItem(find(app2.getJMenuBar(), JMenu.class, m -> m.getText().equals(report.getText())),
				Messages.getString("GuiApplication.columnsContextsAction.text"))::doClick);
		DlgEditColumnsContexts dlg2 = waitFor(DlgEditColumnsContexts.class, d -> d != dlg && d.isShowing());
		// The relaunched dialog shows as many columns as the first dialog did at the start.
		assertEquals(before, (int) onEDT(() -> ToolsTestSupport.all(dlg2, JTable.class).get(0).getRowCount()));
	}

	@Test
	void editContextKeepsTypedMember() throws Exception {
		// the context of project 7 edited, its segment opened and closed with OK: the typed member stays
		GuiApplication app = ToolsTestSupport.start("sample-typed.xbrl");
		JMenu report = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.reportMenu.text").equals(m.getText()));
		SwingUtilities.invokeLater(menuItem(report, Messages.getString("GuiApplication.columnsContextsAction.text"))::doClick);
		DlgEditColumnsContexts dlg = waitFor(DlgEditColumnsContexts.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Selects the first column and its first context before Edit context is pressed.
			ToolsTestSupport.all(dlg, JTable.class).get(0).setRowSelectionInterval(0, 0);
			ToolsTestSupport.all(dlg, JTable.class).get(1).setRowSelectionInterval(0, 0);
		});
		press(dlg, Messages.getString("DlgEditColumns.btnEditCtx.text"));
		DlgEditContext ctx = waitFor(DlgEditContext.class, d -> d.isShowing());
		// Opens the segment's dimensions dialog and closes it with OK without changes; the typed
		// member must survive that round trip.
		press(ctx, Messages.getString("DlgEditContext.btnSegment"));
		DlgEditDimensions dims = waitFor(DlgEditDimensions.class, d -> d.isShowing());
		press(dims, "OK");
		waitUntil(() -> !dims.isShowing());
		press(ctx, Messages.getString("DlgEditContext.btnOk"));
		waitUntil(() -> !ctx.isShowing());
		// Reads the first context's segment as text; it must name ProjectAxis and hold 7 as
		// element content.
		String segment = app.getXBRLInstance().getInstanceRootNode().getContexts().next().getEntity().getSegment().toString();
		assertTrue(segment.contains("ProjectAxis") && segment.contains(">7<"), segment);
	}

	@Test
	void dlgColumnMain() throws Exception {
		// the main shows the modal dialog on the calling thread, and returns once OK closes it
		Thread main = new Thread(() -> DlgColumn.main(new String[0]));
		// main runs on another thread so that the test can find and press the dialog.
		main.start();
		DlgColumn dlg = waitFor(DlgColumn.class, d -> true);
		// The thread is still alive while the dialog shows, so main has not returned.
		assertTrue(main.isAlive());
		press(dlg, Messages.getString("DlgColumn.btnOk.text"));
		// Waits up to 30 seconds for main to return after OK.
		main.join(30000);
		assertFalse(main.isAlive());
		// After OK the dialog is disposed, not just hidden, and it reports OK as its status.
		assertFalse(dlg.isDisplayable());
		assertEquals(DlgColumn.OK, dlg.getStatus());
	}
}
