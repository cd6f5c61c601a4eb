package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.rs.xbrl.instance.XBRLFactUse;

/**
 * The concept list's menu jumps to the presentation role that uses the concept and
 * highlights it there, and creates a fact of the concept in the open report and opens its editor.
 */
class ConceptMenuTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void conceptMenu() throws Exception {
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

		// create fact, clicked in the menu shown on the list: one more Cash fact, in its editor (one company,
		// one instant: a single item); the report has a Cash fact at that instant already, and the editor
		// is on the new one once the menu has given the focus back, taking the keys typed
		List<Object> old = new ArrayList<Object>();
		int before = onEdt(() -> count(app.getXBRLInstance().getInstanceRootNode().getItems(cash), old));
		JList<?> jl = find(list, JList.class, l -> true);
		onEdt(() -> jl.requestFocusInWindow());
		waitUntil(jl::isFocusOwner);
		AbstractButton create = onEdt(() -> {
			menu.show(jl, 5, 5);
			return button(menu, Messages.getString("ListConcept.CreateFactAction.CreateFactAction"));
		});
		onEdt(() -> {
			create.dispatchEvent(new MouseEvent(create, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false,
					MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(before + 1, onEdt(() -> count(app.getXBRLInstance().getInstanceRootNode().getItems(cash), new ArrayList<Object>())));
		JTable t = onEdt(() -> app.getInstanceDocumentPane().getViewModePanel().getEditableTableComponent());
		waitUntil(() -> t.isEditing() && SwingUtilities.isDescendingFrom(KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getPermanentFocusOwner(), t.getEditorComponent()));
		XBRLFactItem edited = onEdt(() -> (XBRLFactItem) ((XBRLFactUse) t.getValueAt(t.getEditingRow(), t.getEditingColumn())).getFact());
		assertTrue(edited != null && old.stream().noneMatch(f -> f == edited));
		ToolsTestSupport.keys("7\n");
		assertEquals("7", onEdt(edited::getStringValue));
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
