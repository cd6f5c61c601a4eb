/*
 * Checks duplicate facts on the duplicates sample. The traditional view must show both
 * RevenueProducts facts. The duplicates dialog must group three sets by category, Revenue
 * identical and Cash and RevenueProducts distinct. Marking the exact duplicates and the zeros,
 * then confirming, must leave one Revenue fact, the non-zero RevenueProducts fact, both Cash
 * facts, and the report marked modified.
 */
package com.rs.xbrl.common.gui.duplicates;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.NonDimensionalViewTreeTable;
import com.rs.xbrl.instance.XBRLFactUse;

/** The report's duplicate facts by category; the ones marked are removed from the report. */
class DuplicatesTest {

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void duplicates() throws Exception {
		GuiApplication app = start("sample-duplicates.xbrl");
		// the traditional view shows each duplicate in its own row
		List<String> shown = onEDT(() -> {
			List<String> l = new ArrayList<String>();
			// Each row's last column is read; rows whose value is an XBRLFactUse with a fact of
			// the concept add that fact's value.
			JTable t = find(app.getInstanceDocumentPane(), NonDimensionalViewTreeTable.class, x -> true);
			for (int r = 0; r < t.getRowCount(); r++)
				if (t.getValueAt(r, t.getColumnCount() - 1) instanceof XBRLFactUse u && u.getFact() != null
						&& "RevenueProducts".equals(u.getFact().getNodeName().getLocalPart()))
					l.add(((XBRLFactNumeric) u.getFact()).getStringValue());
			return l;
		});
		// Two RevenueProducts rows are expected, one with 0 and one with 600000.
		assertEquals("[0, 600000]", shown.toString());
		tool(app, com.rs.xbrl.common.gui.Messages.getString("GuiApplication.duplicatesMenuItem.text"));
		DlgDuplicates dlg = waitFor(DlgDuplicates.class, d -> true);
		JTable table = find(dlg, JTable.class, t -> true);
		// The table is filled after the dialog shows, so its three rows are awaited.
		waitUntil(() -> table.getRowCount() == 3);
		List<String> sets = new ArrayList<String>();
		for (int r = 0; r < 3; r++) {
			DuplicatesSet s = (DuplicatesSet) table.getValueAt(r, 1);
			// Each set is described by its first fact's local name and its category. The list is
			// sorted so the table's row order does not matter.
			sets.add(s.get(0).getFact().getNodeName().getLocalPart() + " " + s.getCategory());
		}
		sets.sort(null);
		assertEquals("[Cash DISTINCT, Revenue IDENTICAL, RevenueProducts DISTINCT]", sets.toString());

		// one of the identical facts and the zero one are marked, and removed after the confirmation
		press(dlg, Messages.getString("DlgDuplicates.btnRemoveExactDuplicates.text"));
		press(dlg, Messages.getString("DlgDuplicates.btnRemoveZeros.text"));
		press(dlg, Messages.getString("DlgDuplicates.btnOk.text"));
		JDialog confirm = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		// The Yes button is found by the look and feel's own text for it.
		press(confirm, UIManager.getString("OptionPane.yesButtonText"));
		// Removal is awaited until Revenue is down to one fact.
		waitUntil(() -> values(app, "Revenue").size() == 1);
		assertEquals("[1000000]", values(app, "Revenue").toString());
		assertEquals("[600000]", values(app, "RevenueProducts").toString());
		// The Cash facts are distinct and non-zero, so both stay.
		assertEquals("[250000, 260000]", values(app, "Cash").toString());
		assertEquals(true, app.getXBRLInstance().isModified());
	}

	/**
	 * Returns the string values of the report's facts with this local name, as read from the
	 * instance rather than the view.
	 */
	private static List<String> values(GuiApplication app, String concept) {
		List<String> l = new ArrayList<String>();
		for (XBRLFact f : app.getXBRLInstance().getInstanceRootNode().getAllFacts())
			if (concept.equals(f.getNodeName().getLocalPart()))
				l.add(((XBRLFactNumeric) f).getStringValue());
		return l;
	}
}
