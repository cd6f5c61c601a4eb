/*
 * Drives the store-reports tool through its file chooser. It counts the store requests a batch
 * makes from the messages of RSS_Storage_SEC, caught by a log4j appender. The appender holds the
 * thread that logs the first "Store request" until the test has pressed Cancel, so Cancel always
 * comes while the first report is being stored; two latches pair these steps. The appender is
 * attached when the test starts and removed after each test, before the shared windows close.
 */
package com.rs.xbrl.rss;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.store.services.RSS_Storage_SEC;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.Messages;

/** A list of reports processed into the report store one after the other; Cancel stops before the next. */
class StoreBatchTest {

	/**
	 * Every rendered message of the storage logger. The list is copy-on-write because the storing
	 * thread adds to it while the test thread streams over it.
	 */
	private final List<String> log = new CopyOnWriteArrayList<String>();
	/**
	 * Counted down when the first store request is logged, which tells the test that the batch is
	 * busy.
	 */
	private final CountDownLatch firstRequest = new CountDownLatch(1);
	/**
	 * Counted down by the test after Cancel; until then the first store waits inside the appender,
	 * for at most 10 seconds.
	 */
	private final CountDownLatch cancelled = new CountDownLatch(1);
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent e) {
			log.add(e.getRenderedMessage());
			// Only the first "Store request" blocks; once firstRequest is zero, later messages
			// pass straight through.
			if (e.getRenderedMessage().startsWith("Store request") && firstRequest.getCount() > 0) {
				firstRequest.countDown();
				try {
					// the store of the first report goes on once Cancel was pressed
					cancelled.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException ex) {
					// Keeps the interrupt status so the storing thread still sees it after logging
					// returns.
					Thread.currentThread().interrupt();
				}
			}
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}

		@Override
		public void close() {
		}
	};

	@AfterEach
	void closeAll() throws Exception {
		// Detaching first keeps later logging away from this test's latches and list.
		Logger.getLogger(RSS_Storage_SEC.class).removeAppender(appender);
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void storesReportsOneAfterAnother() throws Exception {
		Logger.getLogger(RSS_Storage_SEC.class).addAppender(appender);
		GuiApplication app = start("sample.xbrl");

		// three reports, cancelled while the first is stored
		storeReports(app, sample("sample.xbrl"), sample("sample-duplicates.xbrl"), sample("sample-currencies.xbrl"));
		// When this returns, the first store is parked in the appender, so the Cancel click below
		// cannot miss it.
		assertTrue(firstRequest.await(10, TimeUnit.SECONDS));
		DlgProcessStoreBatch dlg = waitFor(DlgProcessStoreBatch.class, d -> true);
		onEDT(() -> {
			find(dlg, javax.swing.JButton.class, b -> "Cancel...".equals(b.getText())).doClick();
			return null;
		});
		// Only now may the first store go on; since Cancel came first, the second and third
		// reports should never start.
		cancelled.countDown();
		waitUntil(() -> !dlg.isShowing());
		// Exactly one request means the batch stopped before the second report.
		assertEquals(1, requests());
		assertTrue(log.stream().anyMatch(m -> m.startsWith("Read sample.xbrl: 13 facts")), log.toString());

		// a file that is no report fails, and the user is told why (its batch window may have come and gone already)
		storeReports(app, sample("sample-lab.xml"));
		// An option pane as the content pane's first child marks a message dialog, which sets it
		// apart from the batch window.
		JDialog error = waitFor(JDialog.class, d -> d.getContentPane().getComponentCount() > 0
				&& d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertTrue(all(error, javax.swing.JLabel.class).stream().anyMatch(l -> l.getText().contains("[4007]")));
		// The count runs over the whole log, so 2 means this batch made exactly one request.
		assertEquals(2, requests());
		// Waits until no batch window shows, so that closeAll does not race the failing batch.
		waitUntil(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof DlgProcessStoreBatch && w.isShowing()));
	}

	private long requests() {
		return log.stream().filter(m -> m.startsWith("Store request")).count();
	}

	/**
	 * Opens the tool by its menu text, then selects the files in the chooser and approves them,
	 * which starts the batch.
	 */
	private static void storeReports(GuiApplication app, File... files) throws Exception {
		tool(app, Messages.getString("GuiApplication.storeReportsMenuItem.text"));
		JDialog chooser = waitFor(JDialog.class, d -> !all(d, JFileChooser.class).isEmpty());
		onEDT(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class, c -> true);
			fc.setSelectedFiles(files);
			fc.approveSelection();
			return null;
		});
	}
}
