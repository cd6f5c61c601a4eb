/*
 * Opens the sample taxonomy, selects Revenue and checks the properties table's rows by their
 * labels. It then picks a colour for the concept's namespace through the colour chooser behind the
 * namespace cell and checks that the colour is written to the user's Colors.properties. Last, it
 * checks that the concept list renders with that colour once colourised taxonomies are on.
 */
package com.rs.xbrl.common.gui;

import static com.rs.xbrl.common.gui.TaxonomyTabsSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.util.RSStaticAndUser;

/**
 * The properties panel shows the selected concept's attributes; the colour chosen for its
 * namespace is kept in Colors.properties and colours the concept list.
 */
class ConceptPropertiesTest {

	private static final String NS = "http://example.com/sample";

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void propertiesAndNamespaceColour() throws Exception {
		GuiApplication app = start("sample.xsd");
		selectConcept(app, "Revenue");
		JTable props = find(app.getConceptsPanel(), JTable.class, t -> true);
		// Maps each first-column label to its value, so rows are looked up by bundle label rather
		// than by position.
		Map<Object, Object> rows = onEdt(() -> {
			Map<Object, Object> m = new HashMap<Object, Object>();
			for (int r = 0; r < props.getRowCount(); r++) {
				m.put(props.getValueAt(r, 0), props.getValueAt(r, 1));
			}
			return m;
		});
		assertEquals("Revenue", rows.get(Messages.getString("ConceptDataPanel.elementName")));
		assertEquals("xbrli:monetaryItemType", rows.get(Messages.getString("ConceptDataPanel.type")));
		assertEquals("credit", rows.get(Messages.getString("ConceptDataPanel.balance")));
		assertEquals(NS, rows.get(Messages.getString("ConceptDataPanel.namespace")));

		// a namespace not chosen yet gets a pale colour
		float[] hsb = onEdt(() -> {
			Color c = app.getPermanentColorProvider().getColor(NS);
			return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		});
		assertTrue(hsb[1] <= 0.11f && hsb[2] >= 0.89f, hsb[1] + " " + hsb[2]);

		// the namespace cell's button opens the colour chooser
		int nsRow = onEdt(() -> {
			for (int r = 0; r < props.getRowCount(); r++) {
				if (NS.equals(props.getValueAt(r, 1))) {
					// Starts editing the namespace cell so that its ... button exists in the table
					// to be clicked.
					props.editCellAt(r, 1);
					return r;
				}
			}
			return -1;
		});
		assertTrue(nsRow >= 0);
		// Queued with invokeLater so that this thread can go on to find the chooser dialog.
		SwingUtilities.invokeLater(() -> button(props, "...").doClick());
		JDialog chooser = waitFor(JDialog.class, d -> !findAll(d, JColorChooser.class, c -> true).isEmpty());
		onEdt(() -> {
			find(chooser, JColorChooser.class, c -> true).setColor(new Color(10, 200, 30));
			button(chooser, UIManager.getString("ColorChooser.okText")).doClick();
			return null;
		});
		waitUntil(() -> !chooser.isShowing());
		onEdt(() -> null);
		Properties colors = new Properties();
		try (FileInputStream in = new FileInputStream(new File(RSStaticAndUser.getUserPropertiesFileName("Colors.properties")))) {
			colors.load(in);
		}
		// The stored value holds the colour's red, green and blue in brackets.
		assertEquals("[r=10,g=200,b=30]", colors.getProperty(NS));

		// the concept list shows the namespace's colour when taxonomies are colourised
		app.getProperties().setProperty("UseColorizedTaxonomies", "true");
		Color background = onEdt(() -> {
			// The concept list is the JList whose first element is a ListConcept.
			JList<?> list = find(app.getContentPane(), JList.class, l -> l.getModel().getSize() > 0
					&& l.getModel().getElementAt(0) instanceof ListConcept);
			@SuppressWarnings({ "unchecked", "rawtypes" })
			java.awt.Component c = ((javax.swing.ListCellRenderer) list.getCellRenderer())
					.getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
			return c.getBackground();
		});
		assertEquals(new Color(10, 200, 30), background);
	}
}
