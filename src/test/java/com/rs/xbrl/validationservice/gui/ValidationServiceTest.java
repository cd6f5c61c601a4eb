/*
 * Starts the validation service through its main method and drives its window from the test
 * thread. It checks three jobs: validating a good and a broken report, saving proxy settings that
 * the next start applies, and the about box. Clicks that open a dialog go through invokeLater,
 * since waiting on a modal dialog would block the test; other Swing work uses invokeAndWait. After
 * each test every window is disposed, the user properties file is deleted and the proxy system
 * properties are cleared, so no test sees another's settings.
 */
package com.rs.xbrl.validationservice.gui;

import static com.rs.xbrl.common.gui.ToolsTestSupport.all;
import static com.rs.xbrl.common.gui.ToolsTestSupport.find;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitFor;
import static com.rs.xbrl.common.gui.ToolsTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.ihr.xbrl.uitools.DlgProxySettings;
import com.ihr.xbrl.uitools.DlgValidationErrors;
import com.ihr.xbrl.util.RSStaticAndUser;
import com.rs.xbrl.common.gui.AboutDialog;

/** The validation service's jobs, from its start (main, splash, window). */
class ValidationServiceTest {

	/**
	 * The user properties file that the proxy dialog saves to; proxySettings reads it back and
	 * closeAll deletes it.
	 */
	private static final File PROPS = new File(RSStaticAndUser.getUserPropertiesFileName("XBRValidationService.properties"));

	@AfterEach
	void closeAll() throws Exception {
		// Runs on the event thread and also closes dialogs that a failed assertion left open.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		PROPS.delete();
		// The proxy settings live in system properties, which outlive the windows, so they are
		// cleared here.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	void validate() throws Exception {
		XBRLValidationService app = start();
		// the configuration file, as Browse... sets it, and one good and one broken report in rows 1 and 2
		JTextField conf = find(app, JTextField.class, t -> t.getName() == null);
		SwingUtilities.invokeLater(() -> {
			// Set as a URI string, as Browse... sets it; the report rows take plain file paths.
			conf.setText(sample("validation-service.xml").toURI().toString());
			find(app, JTextField.class, t -> "txtConfFile0".equals(t.getName())).setText(sample("sample.xbrl").getPath());
			find(app, JTextField.class, t -> "txtConfFile1".equals(t.getName())).setText(sample("sample-broken.xbrl").getPath());
			JButton open = button(app, Messages.getString("XBRLValidationService.openActionName"));
			open.setEnabled(true);
			open.doClick();
		});
		// Waiting until Validate 1 is enabled shows that the configuration was opened before that
		// button is clicked.
		waitUntil(() -> button(app, "Validate 1").isEnabled());

		SwingUtilities.invokeLater(() -> button(app, "Validate 1").doClick());
		// The good report answers with a message dialog whose text must equal the validationOK
		// message.
		JDialog result = waitFor(JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane);
		assertEquals(Messages.getString("XBRLValidationService.validationMenuItem.validationOK"),
				((JOptionPane) result.getContentPane().getComponent(0)).getMessage());
		// Disposed so that later waits for a JDialog do not find it again.
		SwingUtilities.invokeAndWait(result::dispose);

		SwingUtilities.invokeLater(() -> button(app, "Validate 2").doClick());
		JButton results2 = button(app, "Result 2");
		// Result 2 is enabled only once the second validation is done, which is how the test knows
		// it finished.
		waitUntil(results2::isEnabled);
		SwingUtilities.invokeLater(results2::doClick);
		JTable errors = find(waitFor(DlgValidationErrors.class, d -> true), JTable.class, t -> true);
		List<String> messages = new ArrayList<String>();
		// Column 1 holds the message text; String.valueOf turns a null cell into "null" instead of
		// failing.
		for (int i = 0; i < errors.getRowCount(); i++)
			messages.add(String.valueOf(errors.getValueAt(i, 1)));
		// The broken sample must yield three errors in this order: a concept error, a context
		// reference error and an invalid boolean.
		assertEquals(3, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("smp:NetProfit is not of a concept"), messages.get(0));
		assertTrue(messages.get(1).contains("contextRef D2023"), messages.get(1));
		assertTrue(messages.get(2).contains("\"perhaps\" is not a valid xs:boolean"), messages.get(2));
	}

	@Test
	void proxySettings() throws Exception {
		XBRLValidationService app = start();
		SwingUtilities.invokeLater(() -> menuItem(app, "mnTools", "mntmProxySettings").doClick());
		DlgProxySettings dlg = waitFor(DlgProxySettings.class, d -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Ticking the check box enables the host field, which is then found as the enabled
			// text field.
			find(dlg, JCheckBox.class, c -> true).doClick();
			find(dlg, JTextField.class, t -> t.isEnabled()).setText("proxy.example.com");
			// The port 3128 should come back as the string "3128" in http.proxyPort after the
			// restart.
			find(dlg, JSpinner.class, s -> true).setValue(3128);
			button(dlg, "OK").doClick();
		});
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(PROPS)) {
			saved.load(in);
		}
		assertEquals("proxy.example.com", saved.getProperty("ProxyHost"));

		// the next start applies them
		SwingUtilities.invokeAndWait(app::dispose);
		// Cleared so that the assertions below pass only if the new start sets the property from
		// the saved file.
		System.clearProperty("http.proxyHost");
		start();
		assertEquals("proxy.example.com", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
	}

	@Test
	void aboutBox() throws Exception {
		XBRLValidationService app = start();
		SwingUtilities.invokeLater(() -> menuItem(app, "mnHelp", "mntmAbout").doClick());
		AboutDialog about = waitFor(AboutDialog.class, d -> true);
		List<String> texts = new ArrayList<String>();
		boolean image = false;
		for (JLabel l : all(about, JLabel.class)) {
			texts.add(l.getText());
			// The image is compared by identity with the application's own image, so a copy with
			// equal content would not count.
			image |= l.getIcon() instanceof ImageIcon && ((ImageIcon) l.getIcon()).getImage() == app.getApplicationImage();
		}
		assertTrue(texts.contains("<html><b>XBRL Validation Service</b></html>"), texts.toString());
		assertTrue(texts.contains("Version 1.0"), texts.toString());
		assertTrue(image, "the application's image is shown");
	}

	// ------------------------------------------------------------------ helpers

	/** Runs main and waits for its window */
	private static XBRLValidationService start() throws Exception {
		// The window is found by polling after main returns.
		XBRLValidationService.main(new String[0]);
		return waitFor(XBRLValidationService.class, f -> true);
	}

	private static File sample(String name) {
		try {
			// Samples are classpath resources under /sample; a missing one gives a null URL, which
			// fails here as an IllegalStateException.
			return new File(ValidationServiceTest.class.getResource("/sample/" + name).toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JButton button(Container c, String text) {
		return find(c, JButton.class, b -> text.equals(b.getText()));
	}

	private static AbstractButton menuItem(Frame f, String menuKey, String itemKey) {
		// Menus and items are matched by their localized text from Messages, with keys under the
		// "XBRLValidationService." prefix.
		JMenu m = find(((JFrame) f).getJMenuBar(), JMenu.class,
				x -> Messages.getString("XBRLValidationService." + menuKey).equals(x.getText()));
		for (Component c : m.getMenuComponents())
			if (c instanceof AbstractButton
					&& Messages.getString("XBRLValidationService." + itemKey).equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		// The failure names the item key that was not found.
		throw new AssertionError(itemKey);
	}
}
