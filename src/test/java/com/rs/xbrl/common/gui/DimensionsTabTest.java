/*
 * Checks that the dimensions pane, with Revenue selected in the editor started on the sample
 * taxonomy, shows two tables. The upper one has a header for the region axis and one closed row
 * per member, with the default first. The lower one has a single open row. Cells are compared as
 * pipe-joined strings that rows() builds on the event thread.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dimensions tab shows the valid combinations of the selected primary item: Revenue
 * inherits the closed segment hypercube of the heading (region axis, default All regions); its
 * scenario is open.
 */
class DimensionsTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void dimensionsTab() throws Exception {
		GuiApplication app = start("sample.xsd");
		onEdt(() -> {
			app.setSelectedPane(app.getDimensionsPane());
			return null;
		});
		selectConcept(app, "Revenue");
		// segment above, scenario below
		List<JTable> tables = findAll(app.getDimensionsPane(), JTable.class, t -> true);
		// The tables are sorted by the y of their top-left corner in the pane's coordinates, so
		// index 0 is the one drawn higher.
		tables.sort(Comparator.comparingInt(t -> SwingUtilities.convertPoint(t, 0, 0, app.getDimensionsPane()).y));
		assertEquals(List.of("Model|Sign|Explicit: Region [axis]", "closed|+|*All regions", "closed|+|North", "closed|+|South"),
				onEdt(() -> rows(tables.get(0))));
		assertEquals(List.of("Model|Sign", "open|+"), onEdt(() -> rows(tables.get(1))));
	}

	/**
	 * Returns the column names joined by "|" (three columns a, b, c give "a|b|c"), then one such
	 * line per row; an empty table gives just the header line.
	 */
	private static List<String> rows(JTable t) {
		List<String> ret = new ArrayList<String>();
		StringBuilder head = new StringBuilder();
		for (int c = 0; c < t.getColumnCount(); c++) {
			head.append(c == 0 ? "" : "|").append(t.getColumnName(c));
		}
		ret.add(head.toString());
		for (int r = 0; r < t.getRowCount(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < t.getColumnCount(); c++) {
				row.append(c == 0 ? "" : "|").append(t.getValueAt(r, c));
			}
			ret.add(row.toString());
		}
		return ret;
	}
}
