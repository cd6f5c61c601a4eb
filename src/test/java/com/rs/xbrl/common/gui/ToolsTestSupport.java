package com.rs.xbrl.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.ihr.xbrl.util.RSStaticAndUser;

/** Starts the editor on a sample report and finds its menus, windows and components (for the Tools tests). */
public final class ToolsTestSupport {

	private ToolsTestSupport() {
	}

	/** The editor started as a user starts it, with the sample report open */
	public static GuiApplication start(String sample) throws Exception {
		GuiApplication.main(new String[] { sample(sample).getPath() });
		GuiApplication app = waitFor(GuiApplication.class, f -> String.valueOf(f.getTitle()).endsWith(sample));
		waitUntil(() -> app.getXBRLInstance() != null);
		return app;
	}

	/** Closes every window and forgets the editor's settings */
	public static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		settingsFile().delete();
	}

	public static File settingsFile() {
		return new File(RSStaticAndUser.getUserPropertiesFileName(GuiApplication.PROPERTIES_FILE_NAME));
	}

	/** The editor's settings as saved */
	public static Properties savedSettings() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(settingsFile())) {
			p.load(in);
		}
		return p;
	}

	public static File sample(String name) throws Exception {
		return new File(ToolsTestSupport.class.getResource("/sample/" + name).toURI());
	}

	/** Clicks the Tools menu item (in the menu or a submenu) with the given text, without waiting for it */
	public static void tool(GuiApplication app, String text) throws Exception {
		JMenu tools = find(app.getJMenuBar(), JMenu.class, m -> Messages.getString("GuiApplication.toolsMenu.text").equals(m.getText()));
		AbstractButton item = menuItem(tools, text);
		SwingUtilities.invokeLater(item::doClick);
	}

	public static JMenuItem menuItem(JMenu m, String text) {
		if (SwingUtilities.isEventDispatchThread())
			return findMenuItem(m, text);
		// read on the event thread, and again while the menu is being filled (the File menu is rebuilt after an open)
		try {
			for (int i = 0; i < 100; i++) {
				JMenuItem item = onEDT(() -> {
					try {
						return findMenuItem(m, text);
					} catch (AssertionError e) {
						return null;
					}
				});
				if (item != null)
					return item;
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return findMenuItem(m, text);
	}

	private static JMenuItem findMenuItem(JMenu m, String text) {
		for (Component c : m.getMenuComponents()) {
			if (c instanceof JMenu) {
				JMenu sub = (JMenu) c;
				if (text.equals(sub.getText()))
					return sub;
				try {
					return findMenuItem(sub, text);
				} catch (AssertionError e) {
					// not in this submenu
				}
			} else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no item " + text + " in " + m.getText());
	}

	/** Presses the button with the given text on the event thread, without waiting for what it opens */
	public static void press(Container c, String text) {
		JButton b = find(c, JButton.class, x -> text.equals(x.getText()));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Types the text as the keyboard does, into what has the focus ('\n' is Enter) */
	public static void keys(String text) throws Exception {
		java.awt.EventQueue q = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
		for (char ch : text.toCharArray()) {
			Component c = onEDT(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()::getFocusOwner);
			int code = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED })
				q.postEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : code, ch));
			SwingUtilities.invokeAndWait(() -> {
			});
		}
	}

	public static <T> T onEDT(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null)
			throw ex.get();
		return r.get();
	}

	/** Waits for the condition, then for the event that made it true (e.g. closed a dialog) to run to its end */
	public static void waitUntil(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (b.getAsBoolean()) {
				if (!SwingUtilities.isEventDispatchThread())
					try {
						SwingUtilities.invokeAndWait(() -> {
						});
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e);
					}
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	public static <T extends Window> T waitFor(Class<T> type, Predicate<T> p) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w)))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		for (T c : all(root, type))
			if (p.test(c))
				return c;
		throw new AssertionError("no " + type.getSimpleName() + " found");
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> l = new ArrayList<T>();
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (type.isInstance(c))
				l.add(type.cast(c));
			if (c instanceof Container)
				l.addAll(all((Container) c, type));
		}
		return l;
	}
}
