/*
 * Opens the report with findings, opens the filing indicators tool and reads the dialog's rows
 * through rows(). It then switches the second row's mode to exclude in that cell's editor and
 * confirms with OK. Last it lists the indicator items stored in the report's tuples through
 * indicators(). closeAll after each test shuts down what start opened.
 */
package com.rs.xbrl.common.gui.eba.find;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.adins.eba.EBAProcessor;
import com.ihr.xbrl.om.instance.XBRLFactItem;
import com.ihr.xbrl.om.instance.XBRLFactTuple;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.ToolsTestSupport;

/** The report's filing indicators, their modes edited in the dialog and written back into the report. */
class FilingIndicatorsTest {

	@AfterEach
	void closeAll() throws Exception {
		ToolsTestSupport.closeAll();
	}

	@Test
	void filingIndicators() throws Exception {
		GuiApplication app = start("sample-find.xbrl");
		tool(app, com.rs.xbrl.common.gui.Messages.getString("GuiApplication.filingIndicatorsMenuItem.text"));
		DlgFilingIndicators dlg = waitFor(DlgFilingIndicators.class, d -> true);
		JTable table = find(dlg, JTable.class, t -> true);
		// C_01.00 has facts and no indicator; C_02.00 has none but the report says it is filed
		assertEquals("[C_01.00 Revenue by region INCLUDE, C_02.00 Cash at the year end INCLUDEFORCE]", onEDT(() -> rows(table)).toString());
		// the mode is chosen in the cell's editor, and OK keeps it
		onEDT(() -> {
			// editCellAt must come first, because getEditorComponent only returns the radio-button
			// editor of row 1 (C_02.00), column 3 (the mode), once that cell is being edited.
			table.editCellAt(1, 3);
			find((Container) table.getEditorComponent(), JRadioButton.class,
					b -> Messages.getString("FilingSerializationModeRendererEditor.exclude.text").equals(b.getText())).doClick();
			return null;
		});
		press(dlg, Messages.getString("DlgFilingIndicators.btnOk.text"));
		waitUntil(() -> !dlg.isShowing());

		XBRLInstance inst = app.getXBRLInstance();
		// Confirming the dialog must mark the report as modified, which shows the changed modes
		// were written back into it.
		assertTrue(inst.isModified());
		// The excluded C_02.00 indicator now has filed=false, and the added C_01.00 indicator has
		// no filed attribute, so its value reads as null.
		assertEquals("[C_02.00 filed=false I2024, C_01.00 filed=null I2024]", indicators(inst));
	}

	private static List<String> rows(JTable t) {
		List<String> l = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++)
			l.add(t.getValueAt(r, 1) + " " + t.getValueAt(r, 2) + " " + t.getValueAt(r, 3));
		return l;
	}

	private static String indicators(XBRLInstance inst) {
		List<String> l = new ArrayList<String>();
		// Only the items of tuples directly under the root are listed, so any indicator kept
		// outside a tuple would not show up here.
		for (Iterator<XBRLFactTuple> it = inst.getInstanceRootNode().getTuples(); it.hasNext();)
			for (Iterator<XBRLFactItem> i = it.next().getItems(); i.hasNext();) {
				XBRLFactItem f = i.next();
				l.add(f.getStringValue() + " filed=" + f.getAttributeValue(EBAProcessor.FILED) + " " + f.getContext().getId());
			}
		return l.toString();
	}
}
