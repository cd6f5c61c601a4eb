/*
 * Runs the batch dialog from the Tools menu on the duplicates sample and ticks
 * RemoveUnusedContexts. Run now must drop the unused context D2023 and keep D2024, and OK with the
 * check box must store the choice for this DTS and set ExecuteBatchOnSave. A report of another DTS
 * then gets a dialog with nothing ticked. The second test opens the dialog through its own main
 * with no editor.
 */
package com.rs.xbrl.common.gui.batch;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.rs.xbrl.common.gui.GuiApplication;

/** Batch functions chosen for the DTS, run on the report now and kept to run on each save. */
class BatchProcessorTest {

	@AfterEach
	void closeAll() throws Exception {
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void batchProcessor() throws Exception {
		GuiApplication app = start("sample-duplicates.xbrl");
		tool(app, Messages.getString("PostProcessorActionListener.text"));
		DlgBatchProcessor dlg = waitFor(DlgBatchProcessor.class, d -> true);
		JTable table = find(dlg, JTable.class, t -> true);
		// A function is chosen by ticking column 0 of the row whose column 1 holds its code.
		onEDT(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("RemoveUnusedContexts".equals(table.getValueAt(r, 1)))
					table.setValueAt(Boolean.TRUE, r, 0);
			return null;
		});
		// The code checked for is expected to be the first row.
		assertEquals("RemoveUnusedContexts", table.getValueAt(0, 1));

		// run now: the context no fact uses goes
		press(dlg, Messages.getString("DlgBatchProcessor.btnRunNow.text"));
		// Run now is awaited until the context no fact uses is gone.
		waitUntil(() -> app.getXBRLInstance().getInstanceRootNode().getContext("D2023") == null);
		assertEquals("D2024", app.getXBRLInstance().getInstanceRootNode().getContext("D2024").getId());

		// kept for this DTS, and to run on save
		onEDT(() -> {
			// The dialog's first check box is clicked; after OK, the setting below reads true.
			find(dlg, JCheckBox.class, c -> true).doClick();
			return null;
		});
		press(dlg, Messages.getString("DlgBatchProcessor.btnOK.text"));
		waitUntil(() -> !dlg.isShowing());
		assertEquals("true", app.getProperties().getProperty("ExecuteBatchOnSave"));
		// The chosen codes are kept per DTS in the manager's single instance, so here there is
		// exactly one.
		assertEquals(1, BatchProcessorManager.SINGLETON.getFunctionCodesInDTS().length);
		assertEquals("RemoveUnusedContexts", BatchProcessorManager.SINGLETON.getFunctionCodesInDTS()[0]);
		assertNull(app.getXBRLInstance().getInstanceRootNode().getContext("D2023"));

		// a report of another DTS: its own list, still empty
		onEDT(() -> {
			// The other report is opened on the event thread, in the same editor window.
			app.openURIs(new java.net.URI[] { sample("sample-types.xbrl").toURI() }, null);
			return null;
		});
		waitUntil(() -> app.getTitle().endsWith("sample-types.xbrl"));
		tool(app, Messages.getString("PostProcessorActionListener.text"));
		// A new dialog is required, so the one from the first report cannot match.
		DlgBatchProcessor other = waitFor(DlgBatchProcessor.class, d -> d != dlg);
		JTable otherTable = find(other, JTable.class, t -> true);
		assertEquals(Boolean.FALSE, otherTable.getValueAt(0, 0));
		assertEquals(Boolean.FALSE, otherTable.getValueAt(1, 0));
	}

	@Test
	void batchProcessorMain() throws Exception {
		// With no arguments, the dialog is shown with its two function rows.
		DlgBatchProcessor.main(new String[0]);
		DlgBatchProcessor dlg = waitFor(DlgBatchProcessor.class, d -> true);
		JTable table = find(dlg, JTable.class, t -> true);
		assertEquals(2, table.getRowCount());
		press(dlg, Messages.getString("DlgBatchProcessor.btnOK.text"));
		waitUntil(() -> !dlg.isShowing());
	}
}
