/*
 * Starts the editor on the sample taxonomy and checks its presentation tree. The expanded rows
 * must show each node's preferred label, and the cell renderer must draw a negated label in red
 * and a total in bold. Selecting the total row must put the concept name into the concepts panel's
 * property table. Every Swing read or write goes through onEdt, and closeAll runs after each test.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The presentation tab of the editor shows the sample's presentation linkbase. */
class PresentationTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void presentationTab() throws Exception {
		GuiApplication app = start("sample.xsd");
		JTree tree = find(app.getPresentationPane(), JTree.class, t -> true);
		// Expanded rows are read on the event thread, the only thread where Swing tree state may
		// be touched.
		List<String> rows = onEdt(() -> expandedRows(tree));
		// the role's tree, with each node's preferred label
		assertEquals("Income statement [heading]", rows.get(0));
		assertEquals("Region [table]", rows.get(1));
		assertTrue(rows.containsAll(List.of("Revenue from services (negated)", "Total revenue", "Cash", "Street")), rows.toString());

		// negated labels red, totals bold
		int negated = rows.indexOf("Revenue from services (negated)");
		int total = rows.indexOf("Total revenue");
		assertEquals(Color.RED, onEdt(() -> render(tree, negated).getForeground()));
		assertTrue(onEdt(() -> render(tree, total).getFont().isBold()));

		// selecting a node fills the properties panel
		onEdt(() -> {
			tree.setSelectionRow(total);
			return null;
		});
		JTable props = find(app.getConceptsPanel(), JTable.class, t -> true);
		// Row 2, column 1 of the property table is where the selected node's concept name is
		// expected.
		assertEquals("Revenue", onEdt(() -> props.getValueAt(2, 1)));
	}

	/**
	 * Asks the renderer for a row's component as unselected, expanded, leaf and without focus, so
	 * its colour and font come from the node itself and not from selection styling.
	 */
	private static Component render(JTree tree, int row) {
		return tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(row).getLastPathComponent(),
				false, true, true, row, false);
	}
}
