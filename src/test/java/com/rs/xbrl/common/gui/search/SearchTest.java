package com.rs.xbrl.common.gui.search;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.ListConcept;
import com.rs.xbrl.common.gui.ListFact;
import com.rs.xbrl.common.gui.ListResource;

/**
 * The search field of the editor's menu bar lists the concepts, resources and facts that
 * contain the text; choosing a result selects the concept or the fact. The field's own main()
 * starts too.
 */
class SearchTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void search() throws Exception {
		GuiApplication app = start("sample.xbrl");
		JTextField field = find(find(app.getJMenuBar(), SearchMenuComponents.class, c -> true), JTextField.class, f -> true);
		// typed into the field, as the user does once it has the focus
		onEdt(() -> field.requestFocusInWindow());
		waitUntil(() -> field.isFocusOwner());
		onEdt(() -> {
			field.setText("cash");
			return null;
		});
		JSearchResultsTable results = find(app.getContentPane(), JSearchResultsTable.class, t -> true);
		List<Object> found = onEdt(() -> {
			List<Object> ret = new ArrayList<Object>();
			for (int r = 0; r < results.getRowCount(); r++) {
				ret.add(((JSearchResultsTable.ClsContent) results.getValueAt(r, 1)).getContent());
			}
			return ret;
		});
		// the concept, its two label resources in English (label, terse label), and its fact
		assertTrue(found.get(0) instanceof ListConcept && "Cash and cash equivalents".equals(found.get(0).toString()), found.toString());
		assertEquals(2, found.stream().filter(o -> o instanceof ListResource).count(), found.toString());
		assertEquals(1, found.stream().filter(o -> o instanceof ListFact).count(), found.toString());

		// choosing the concept selects it in the concept list
		onEdt(() -> {
			results.changeSelection(0, 1, false, false);
			return null;
		});
		assertSame(concept(app, "Cash"), onEdt(() -> app.getDTSPanel().getSelectedElement()));
		// choosing the fact makes it the one the report view highlights
		int factRow = found.indexOf(found.stream().filter(o -> o instanceof ListFact).findFirst().get());
		onEdt(() -> {
			results.changeSelection(factRow, 1, false, false);
			return null;
		});
		assertSame(((ListFact) found.get(factRow)).getFact(), onEdt(() -> app.getUserSelectedSearchFact()));

		// another report opened: its results are empty, and so is the field (no stale "cash")
		Object before = app.getXBRLInstance();
		onEdt(() -> {
			app.openURIs(new URI[] { sample("sample.xbrl").toURI() }, null);
			return null;
		});
		waitUntil(() -> app.getXBRLInstance() != null && app.getXBRLInstance() != before);
		assertEquals(0, (int) onEdt(() -> results.getRowCount()));
		assertTrue(onEdt(() -> field.getText().isEmpty() || field.getText().equals(Messages.getString("SearchMenuComponents.textField.text"))),
				onEdt(() -> field.getText()));
	}

	@Test
	void searchFieldStart() throws Exception {
		SearchMenuComponents.main(new String[0]);
		JFrame f = waitFor(JFrame.class, w -> !findAll(w.getJMenuBar(), SearchMenuComponents.class, c -> true).isEmpty());
		JTextField field = find(f.getJMenuBar(), JTextField.class, t -> true);
		assertEquals(Messages.getString("SearchMenuComponents.textField.text"), onEdt(() -> field.getText()));
		assertTrue(onEdt(() -> field.isEnabled()));
	}
}
