/*
 * Starts the editor on the sample extension, opens the labels pane for Revenue and checks its four
 * labels. It then changes the label role, the label languages and the order of the label links
 * through their dialogs. After each dialog's OK the test polls until the label the editor shows
 * for a concept has changed.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The labels tab lists a concept's labels; the label role, the languages and the order of the
 * label links chosen in their dialogs change the labels the editor shows. The sample's extension
 * adds a second label link with another label for Revenue.
 */
class LabelsTabTest {

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void labels() throws Exception {
		GuiApplication app = start("sample-ext.xsd");
		onEdt(() -> {
			app.setSelectedPane((Component) app.getLabelPane());
			return null;
		});
		selectConcept(app, "Revenue");
		JTable labels = find((Component) app.getLabelPane(), JTable.class, t -> true);
		// Column 3 holds the label texts, one row per label of the selected concept.
		List<Object> texts = onEdt(() -> column(labels, 3));
		assertTrue(texts.containsAll(List.of("Revenue", "Umsatzerlöse", "Total revenue", "Sales (extension)")), texts.toString());

		// label role: terse labels where there are
		SwingUtilities.invokeLater(() -> menuItem(app, Messages.getString("GuiApplication.labelRoleMenuItem.text")).doClick());
		DlgLabels dlgLabels = waitFor(DlgLabels.class, d -> true);
		onEdt(() -> {
			JComboBox<?> roles = find(dlgLabels, JComboBox.class, c -> true);
			for (int i = 0; i < roles.getItemCount(); i++) {
				// The loop does not stop at a match, so when several roles end in /terseLabel the
				// last one is selected.
				if (((XBRLRoleTypeWrapper) roles.getItemAt(i)).getRole().getRoleAndArcroleURI().endsWith("/terseLabel")) {
					roles.setSelectedIndex(i);
				}
			}
			button(dlgLabels, Messages.getString("LabelsDialog.jButtonOk.text")).doClick();
			return null;
		});
		waitUntil(() -> "Cash".equals(listed(app, "Cash")));

		// languages: German instead of English
		SwingUtilities.invokeLater(() -> menuItem(app, Messages.getString("GuiApplication.labelLanguagesMenuItem.text")).doClick());
		DlgLanguages dlgLangs = waitFor(DlgLanguages.class, d -> true);
		onEdt(() -> {
			// The chosen-languages list is the JList that already has entries. Removing its first
			// entry and adding the entry ending in [de] leaves German alone, as the saved
			// LabelLanguages value of just "de" confirms.
			JList<?> chosen = find(dlgLangs, JList.class, l -> l.getModel().getSize() > 0);
			chosen.setSelectedIndex(0);
			button(dlgLangs, Messages.getString("LanguagesDialog.jRemoveButton.text")).doClick();
			JComboBox<?> all = find(dlgLangs, JComboBox.class, c -> true);
			for (int i = 0; i < all.getItemCount(); i++) {
				if (all.getItemAt(i).toString().endsWith("[de]")) {
					all.setSelectedIndex(i);
				}
			}
			button(dlgLangs, Messages.getString("LanguagesDialog.jAddButton.text")).doClick();
			button(dlgLangs, Messages.getString("LanguagesDialog.jOkButton.text")).doClick();
			return null;
		});
		waitUntil(() -> "Kasse".equals(listed(app, "Cash")));
		assertEquals("de", app.getProperties().getProperty("LabelLanguages"));

		// order of the label links: the other link first gives Revenue its label from there
		String before = onEdt(() -> listed(app, "Revenue"));
		SwingUtilities.invokeLater(() -> menuItem(app, Messages.getString("GuiApplication.labelLinksOrderMenuItem.text")).doClick());
		OrderLabelRolesDialog dlgOrder = waitFor(OrderLabelRolesDialog.class, d -> true);
		onEdt(() -> {
			// Selecting index 1 and pressing Up moves the second label link to the top; the OK
			// button is looked up by its full text, padding spaces included.
			find(dlgOrder, JList.class, l -> true).setSelectedIndex(1);
			button(dlgOrder, "Up").doClick();
			button(dlgOrder, "   Ok   ").doClick();
			return null;
		});
		waitUntil(() -> !before.equals(listed(app, "Revenue")));
		// Compared as a set, so the check holds whichever link came first before: the two readings
		// must be the German label and the extension's label.
		assertEquals(Set.of("Umsatzerlöse", "Sales (extension)"), Set.of(before, onEdt(() -> listed(app, "Revenue"))));
	}

	/**
	 * Collects one column's values for every row, from top to bottom.
	 */
	private static List<Object> column(JTable t, int col) {
		List<Object> ret = new ArrayList<Object>();
		for (int r = 0; r < t.getRowCount(); r++) {
			ret.add(t.getValueAt(r, col));
		}
		return ret;
	}
}
