package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.instance.XBRLFactUse;

/**
 * E11: the concept list's menu jumps to the presentation role that uses the concept and
 * highlights it there, and creates a fact of the concept in the open report and opens its editor.
 */
class ConceptMenuTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void e11ConceptMenu() throws Exception {
		GuiApplication app = start("sample.xbrl");
		XBRLItem cash = (XBRLItem) concept(app, "Cash");
		MainPaneList list = (MainPaneList) app.getDTSPanel();
		JPopupMenu menu = onEdt(() -> new ListConcept(cash, "Cash", app).getContextMenu(list));

		// used in: the presentation role, with the concept highlighted
		onEdt(() -> {
			button(menu, Messages.getString("RoleTypeSelectedAction.Presentation") + " 100 - Income statement").doClick();
			return null;
		});
		assertSame(app.getPresentationPane(), onEdt(() -> app.getSelectedPane()));
		JTree tree = find(app.getPresentationPane(), JTree.class, t -> true);
		assertEquals("Cash", onEdt(() -> tree.getSelectionPath().getLastPathComponent().toString()));

		// create fact: one more Cash fact, in its editor (one company, one instant: a single item); the
		// report has a Cash fact at that instant already, and the editor is on the new one
		List<Object> old = new ArrayList<Object>();
		int before = onEdt(() -> count(app.getXBRLInstance().getInstanceRootNode().getItems(cash), old));
		onEdt(() -> {
			button(menu, Messages.getString("ListConcept.CreateFactAction.CreateFactAction")).doClick();
			return null;
		});
		assertEquals(before + 1, onEdt(() -> count(app.getXBRLInstance().getInstanceRootNode().getItems(cash), new ArrayList<Object>())));
		assertTrue(onEdt(() -> app.getInstanceDocumentPane().getViewModePanel().isEditing()));
		Object edited = onEdt(() -> {
			JTable t = app.getInstanceDocumentPane().getViewModePanel().getEditableTableComponent();
			return ((XBRLFactUse) t.getValueAt(t.getEditingRow(), t.getEditingColumn())).getFact();
		});
		assertTrue(edited != null && old.stream().noneMatch(f -> f == edited));
		onEdt(() -> {
			app.cancelOrStopEdition(true);
			return null;
		});
	}

	private static int count(Iterator<?> it, List<Object> facts) {
		while (it.hasNext()) {
			facts.add(it.next());
		}
		return facts.size();
	}
}
