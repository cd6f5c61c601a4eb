/*
 * Opens the sample taxonomy and checks that the calculation tab's tree, fully expanded, shows the
 * total followed by its two weighted contributions.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The calculation tab of the editor shows the sample's summation-item arcs. */
class CalculationTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void calculationTab() throws Exception {
		GuiApplication app = start("sample.xsd");
		JTree tree = find(app.getCalculationPane(), JTree.class, t -> true);
		// assertEquals on lists checks order too, so the total must come first and products before
		// services.
		assertEquals(List.of("Revenue =", "(1.0) x Revenue from products", "(1.0) x Revenue from services"),
				onEdt(() -> expandedRows(tree)));
	}
}
