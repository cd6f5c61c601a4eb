/*
 * Starts the editor on a schema written to a temporary folder whose linkbaseRef points to a
 * missing label file, then checks that the notification the load raises reaches the status bar's
 * NotificationClient as an icon, and that a click on the icon opens a dialog that lists the
 * notification in its last row. It then switches balloons off through the display options dialog
 * and checks that the setting is saved and that no BalloonTip is left in the layered pane. Finally
 * it posts a second notification straight to the NotificationServer singleton and checks that its
 * icon appears without a balloon.
 */
package com.rs.xbrl.common.gui.statusbar;

import static com.rs.xbrl.common.gui.ToolsTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ihr.xbrl.notifications.Notification;
import com.ihr.xbrl.notifications.NotificationServer;
import com.rs.xbrl.common.gui.DlgGUIOptions;
import com.rs.xbrl.common.gui.GuiApplication;
import com.rs.xbrl.common.gui.Messages;
import com.rs.xbrl.common.gui.balloons.AppBalloonManager;

import net.java.balloontip.BalloonTip;

/** The engine's notifications in the status bar and its list; balloons switched off in the display options. */
class NotificationsTest {

	/**
	 * The balloon switch is static, so it is turned back on before the windows close; otherwise
	 * the next test would start with balloons off.
	 */
	@AfterEach
	void closeAll() throws Exception {
		AppBalloonManager.setEnableAll(true);
		// The helper is named in full because this method's own name, closeAll, hides the static
		// import.
		com.rs.xbrl.common.gui.ToolsTestSupport.closeAll();
	}

	@Test
	void notifications(@TempDir Path dir) throws Exception {
		// a taxonomy that names a linkbase that does not exist: the DTS loader tells of it
		Path schema = dir.resolve("broken.xsd");
		// The bad linkbaseRef to missing-lab.xml is the text the first wait looks for. The import
		// of the sample schema, by its file URI, gives the DTS real content to load besides it.
		Files.writeString(schema, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:link=\"http://www.xbrl.org/2003/linkbase\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" "
				+ "targetNamespace=\"http://example.com/broken\"><xs:annotation><xs:appinfo>"
				+ "<link:linkbaseRef xlink:type=\"simple\" xlink:href=\"missing-lab.xml\" "
				+ "xlink:arcrole=\"http://www.w3.org/1999/xlink/properties/linkbase\"/></xs:appinfo></xs:annotation>"
				+ "<xs:import namespace=\"http://example.com/sample\" schemaLocation=\"" + sample("sample.xsd").toURI() + "\"/>"
				+ "</xs:schema>");
		// main receives the schema path. The frame is then matched on its title, and
		// String.valueOf turns a null title during start-up into "null" so the test does not fail
		// with an exception.
		GuiApplication.main(new String[] { schema.toString() });
		GuiApplication app = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith("broken.xsd"));

		// the notification's icon in the status bar, and its message in the list a click opens
		NotificationClient client = find(find(app.getContentPane(), StatusBar.class, s -> true), NotificationClient.class, c -> true);
		// Polls the server's latest notification until it names missing-lab.xml. That same object
		// is then kept so the icon and the list row can be compared against it.
		waitUntil(() -> last() != null && last().getMessage().contains("missing-lab.xml"));
		Notification error = last();
		// The check compares by identity, so the client must show the exact Icon instance that
		// NotificationClient.getIcon returns for this notification.
		waitUntil(() -> client.getIcon() == NotificationClient.getIcon(error));
		// The click is queued on the event thread with invokeLater, so the test thread is not held
		// while the click is handled; the dialog it opens is then picked up with waitFor.
		SwingUtilities.invokeLater(() -> client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false)));
		NotificationDialog list = waitFor(NotificationDialog.class, d -> true);
		JTable table = find(list, JTable.class, t -> true);
		// Column 0 of the dialog's table holds the Notification objects, and the newest one is
		// expected in the last row.
		assertEquals(error, table.getValueAt(table.getRowCount() - 1, 0));

		// balloons off: kept, and a later notification shows in the status bar without one
		tool(app, Messages.getString("GuiApplication.guiOptionsMenuItem.text"));
		DlgGUIOptions options = waitFor(DlgGUIOptions.class, d -> true);
		onEDT(() -> {
			// The check box is matched by its localized text from Messages, so the label follows
			// the resource bundle.
			find(options, JCheckBox.class, c -> Messages.getString("DlgGUIOptions.chckbxMostrarAyudasMediante.text").equals(c.getText()))
					.setSelected(false);
			return null;
		});
		press(options, Messages.getString("DlgGUIOptions.okButton.text"));
		waitUntil(() -> !options.isShowing());
		// Pressing OK stores the choice, and the saved settings must hold the string "false" under
		// Balloon-Global-Enable.
		assertEquals("false", savedSettings().getProperty("Balloon-Global-Enable"));
		// A balloon already showing, such as the one for the load error, must be gone once
		// balloons are off.
		waitUntil(() -> all(app.getLayeredPane(), BalloonTip.class).isEmpty());
		Notification warning = new Notification(Notification.Type.WARNING, "Second notice");
		NotificationServer.getInstance().addNotification(warning);
		waitUntil(() -> client.getIcon() == NotificationClient.getIcon(warning));
		// The icon change shows that the warning was handled. The one-second pause gives a balloon
		// time to appear, so the empty check that follows means that none was created.
		Thread.sleep(1000);
		assertTrue(all(app.getLayeredPane(), BalloonTip.class).isEmpty());
	}

	/**
	 * May return null before anything is posted, which the first wait allows for.
	 */
	private static Notification last() {
		return NotificationServer.getInstance().getLastNotification();
	}
}
