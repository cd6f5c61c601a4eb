/*
 * Opens the schema sample, switches to the tuple tab and selects the Address tuple. It then checks
 * that the fully expanded content-model tree lists the tuple, its sequence and both children, each
 * with its occurrence note.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The tuple tab shows the content model of the selected tuple from its schema type. */
class TupleTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void tupleTab() throws Exception {
		GuiApplication app = start("sample.xsd");
		onEdt(() -> {
			app.setSelectedPane(app.getTuplePane());
			return null;
		});
		selectConcept(app, "Address");
		JTree tree = find(app.getTuplePane(), JTree.class, t -> true);
		// The rows are expanded and read on the event thread, because expanding changes the tree.
		assertEquals(List.of("Address (optional or more)", "Sequence (required)", "Street (required)", "City (required)"),
				onEdt(() -> expandedRows(tree)));
	}
}
