/*
 * Tests that the Report view menu's check boxes decide which view types the report area offers,
 * and that the choice is kept in the saved settings. The first test clicks Dimensions, reads the
 * saved property and the app's state, then disposes every window and starts again to see the
 * choice kept. The second test switches off Traditional, Dimensions and Tables in turn on a form
 * sample and checks which panel and roles remain. After each test, closeAll shuts the application
 * down so no window carries into the next test.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.menuItem;
import static com.rs.xbrl.common.gui.ToolsTestSupport.onEDT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Report view > Traditional / Dimensions / Tables: kept in the settings from one start to the next. */
class ReportViewTypesTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	/**
	 * Finds the Dimensions item by its localized text on the event thread. It is called again on
	 * the restarted app, so the item read belongs to the new menu bar.
	 */
	private static JMenuItem dimensions(GuiApplication app) throws Exception {
		return onEDT(() -> menuItem(find(app.getJMenuBar(), JMenu.class,
				m -> Messages.getString("ReportVisibleTypes.Menu").equals(m.getText())),
				Messages.getString("ReportVisibleTypesMenu.Dimensions")));
	}

	@Test
	void reportViewTypes() throws Exception {
		GuiApplication app = ToolsTestSupport.start("sample.xbrl");
		JMenuItem dims = dimensions(app);
		// invokeAndWait lets the click and its settings write finish before the property is read.
		SwingUtilities.invokeAndWait(dims::doClick);
		assertEquals("false", ToolsTestSupport.savedSettings().getProperty(ReportVisibleTypes.ShowAvailableDimensionalViewsPropName));
		assertFalse(app.isDimensionsActive());

		// the next start keeps the choice
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		// This start comes after every window is disposed, so the state checked here can only come
		// from what the first run saved.
		GuiApplication again = ToolsTestSupport.start("sample.xbrl");
		assertFalse(dimensions(again).isSelected());
		assertFalse(again.isDimensionsActive());
	}
	@Test
	void roleOfAViewSwitchedOff() throws Exception {
		GuiApplication app = ToolsTestSupport.start("sample-form.xbrl");
		JMenu menu = onEDT(() -> find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("ReportVisibleTypes.Menu").equals(m.getText())));
		SwingUtilities.invokeAndWait(menuItem(menu, Messages.getString("ReportVisibleTypesMenu.Traditional"))::doClick);
		SwingUtilities.invokeAndWait(menuItem(menu, Messages.getString("ReportVisibleTypesMenu.Dimensions"))::doClick);
		// the income statement shown is no longer offered: the first role offered, the form, shows
		assertTrue(onEDT(() -> app.getInstanceDocumentPane().getViewModePanel() instanceof FormViewPanel));
		// no view type left: no role offered, and no grid shown
		SwingUtilities.invokeAndWait(menuItem(menu, Messages.getString("ReportVisibleTypesMenu.Tables"))::doClick);
		// With all three view types off, the combo offers no role. The cast unboxes the result so
		// the int overload of assertEquals compares it.
		assertEquals(0, (int) onEDT(() -> app.getInstanceDocumentPane().getViewComboBox().getItemCount()));
		assertTrue(onEDT(() -> app.getInstanceDocumentPane().getViewModePanel() instanceof NoInstanceViewPanel));
	}
}
