/*
 * Helpers for the taxonomy-tab tests. They start the editor through its main() on a classpath
 * sample, wait for it, and read or drive its Swing components on the event thread. Waiting works
 * by polling: waitUntil checks a condition on the event thread every 50 ms for up to 20 seconds,
 * and waitFor and start build on it. Component lookups walk the container tree depth first, so
 * find returns the first match in that order. closeAll runs after each test; it disposes the
 * windows and deletes the properties files the editor wrote, so the next start begins from
 * defaults.
 */
package com.rs.xbrl.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.ihr.xbrl.util.RSStaticAndUser;

/**
 * What the taxonomy-tab tests share: the editor started by its main() on a sample file, and ways
 * to find its components, wait for them and read them on the event thread.
 */
public final class TaxonomyTabsSupport {

	private TaxonomyTabsSupport() {
	}

	/**
	 * Resolves the name under the classpath folder /sample/. A name with no such resource makes
	 * getResource return null, and the call then fails with a NullPointerException.
	 */
	public static File sample(String name) throws Exception {
		return new File(TaxonomyTabsSupport.class.getResource("/sample/" + name).toURI());
	}

	/** Starts the editor as a user does, with the sample file named, and waits for it to be open. */
	public static GuiApplication start(String sampleFile) throws Exception {
		// main gets the path as its single argument, as from the command line, and the wait below
		// finds the window it shows.
		GuiApplication.main(new String[] { sample(sampleFile).getPath() });
		GuiApplication app = waitFor(GuiApplication.class, w -> w.isShowing());
		// A .xbrl name is a report, so its instance must be loaded as well; for a .xsd only the
		// DTS is awaited.
		boolean report = sampleFile.endsWith(".xbrl");
		waitUntil(() -> app.getDTS() != null && (!report || app.getXBRLInstance() != null));
		// An empty task is run through the event queue, so events queued while the file was
		// loading have run before the test goes on.
		onEdt(() -> null);
		return app;
	}

	/** Disposes every window and forgets the settings the editor wrote. */
	public static void closeAll() throws Exception {
		// Disposal runs on the event thread, and invokeAndWait holds the caller until it is done.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		new File(RSStaticAndUser.getUserPropertiesFileName(GuiApplication.PROPERTIES_FILE_NAME)).delete();
		new File(RSStaticAndUser.getUserPropertiesFileName("Colors.properties")).delete();
	}

	/**
	 * Runs the task on the event thread and returns its result. The one-element arrays carry the
	 * result, or the exception, out of the lambda, and the exception is thrown again on the
	 * caller's thread.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] ret = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret[0] = c.call();
			} catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null) {
			throw ex[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) ret[0];
		return t;
	}

	/**
	 * The condition is checked on the event thread, with a 50 ms sleep between checks. If it is
	 * still false after 20000 ms, an AssertionError fails the test, which allows roughly 400
	 * checks.
	 */
	public static void waitUntil(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!onEdt(() -> cond.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * The predicate runs inside waitUntil, so it runs on the event thread. The matching window is
	 * kept in found because the condition can only return a boolean.
	 */
	public static <T extends Window> T waitFor(Class<T> type, Predicate<T> p) throws Exception {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w))) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}

	/**
	 * Pre-order walk through getComponents: the root is tested first, then each child's subtree in
	 * turn. A match nearer the top, or earlier among siblings, therefore comes first in the list.
	 */
	public static <T> List<T> findAll(Component root, Class<T> type, Predicate<T> p) {
		List<T> ret = new ArrayList<T>();
		if (type.isInstance(root) && p.test(type.cast(root))) {
			ret.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				ret.addAll(findAll(c, type, p));
			}
		}
		return ret;
	}

	/**
	 * Returns the first of findAll's matches; with none, it fails with an AssertionError naming
	 * the type and the root's class.
	 */
	public static <T> T find(Component root, Class<T> type, Predicate<T> p) {
		List<T> all = findAll(root, type, p);
		if (all.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + root.getClass().getSimpleName());
		}
		return all.get(0);
	}

	/**
	 * The text must equal getText exactly, case included.
	 */
	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The item of the editor's menu bar with this text */
	public static JMenuItem menuItem(GuiApplication app, String text) {
		JMenuBar bar = app.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			// Only items directly inside each menu are compared, not items in submenus. getMenu
			// gives null for a bar entry that is not a JMenu, and that entry is skipped.
			for (Component c : m == null ? new Component[0] : m.getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The text the concept list shows for the concept (on the event thread) */
	public static String listed(GuiApplication app, String localName) {
		// The concept list is taken to be the first JList whose first element is a ListConcept, so
		// an empty list never matches.
		JList<?> list = find(app.getContentPane(), JList.class, l -> l.getModel().getSize() > 0
				&& l.getModel().getElementAt(0) instanceof ListConcept);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			ListConcept lc = (ListConcept) list.getModel().getElementAt(i);
			// Compares by identity with the definition the DTS returns; if no entry matches, the
			// method returns null.
			if (lc.getElement() == concept(app, localName)) {
				return lc.toString();
			}
		}
		return null;
	}

	/** Selects the concept in the concept list, as a click on it does. */
	public static void selectConcept(GuiApplication app, String localName) throws Exception {
		// Lookup and selection run in one event-thread task. setSelectedIndex notifies the list's
		// selection listeners, and an unknown concept leaves the selection unchanged without an
		// error.
		onEdt(() -> {
			XMLElementDefinition el = concept(app, localName);
			@SuppressWarnings("unchecked")
			JList<HasIndex> list = find(app.getContentPane(), JList.class, l -> l.getModel().getSize() > 0
					&& l.getModel().getElementAt(0) instanceof ListConcept);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((ListConcept) list.getModel().getElementAt(i)).getElement() == el) {
					list.setSelectedIndex(i);
				}
			}
			return null;
		});
	}

	public static XMLElementDefinition concept(GuiApplication app, String localName) {
		return app.getDTS().getConcept("{http://example.com/sample}" + localName);
	}

	/** The rows of the tree, as shown, after expanding every one */
	public static List<String> expandedRows(JTree tree) {
		// getRowCount is read again on each pass, and expanding row i puts its children right
		// after it, so the same loop goes on into them. A tree showing only Address grows row by
		// row to Address, Sequence, Street, City.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			// Each row is shown by the toString of its path's last node.
			rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
		}
		return rows;
	}
}
