/*
 * A Swing menu of three checkbox items choosing whether a search covers concepts, resources and
 * instance data; it also owns the search text panel. Checkbox states start from the pane data
 * provider's properties, and saveSearchOptions writes them back under the same three keys. The
 * menu passes itself to the panel as its SearchOptionsProvider, so each search reads the live
 * checkbox states. update() enables or disables both the menu and the panel from app.maySearch().
 */
package com.rs.xbrl.common.gui.search;

import com.rs.xbrl.common.gui.GUIIcons;
import com.rs.xbrl.common.gui.PaneDataProvider;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class SearchMenu extends JMenu implements SearchOptionsProvider {
	private static final long serialVersionUID = 3632919649019544241L;

	/**
	 * When null, every checkbox starts cleared and saveSearchOptions writes nothing.
	 */
	private PaneDataProvider p;
	private HasSearch app;
	private SearchMenuComponents components = null;
	private JCheckBoxMenuItem jCheckConcepts = null;
	private JCheckBoxMenuItem jCheckResources = null;
	private JCheckBoxMenuItem jCheckInstance = null;

	public SearchMenu(HasSearch app, PaneDataProvider p) {
		this.app = app;
		this.p = p;

		initialize();
	}

	private void initialize() {
		setIcon(GUIIcons.getIcon("search-my", 24, 16)); //$NON-NLS-1$
		setToolTipText(Messages.getString("SearchMenuAndRelatedGUIComponents.searchIcon.text")); //$NON-NLS-1$

		add(getCheckConcepts());
		add(getCheckResources());
		add(getCheckInstance());

		// Besides enabling the menu, this first call creates the search panel and binds it to this
		// menu and app.
		update();
	}

	private boolean shallSelectSearchConcepts() {
		// A missing key defaults to "true", so options start on; any stored value other than
		// "true", ignoring case, reads as off.
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("SearchConcepts", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private boolean shallSelectSearchResources() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("SearchResources", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private boolean shallSelectSearchInstance() {
		return p != null && Boolean.parseBoolean(p.getProperties().getProperty("SearchInstance", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void saveSearchOptions() {
		if (p != null) {
			p.getProperties().setProperty("SearchConcepts", getCheckConcepts().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			p.getProperties().setProperty("SearchResources", getCheckResources().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			p.getProperties().setProperty("SearchInstance", getCheckInstance().isSelected() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private JCheckBoxMenuItem getCheckConcepts() {
		// Built once; the stored property sets only the first selection, and later toggles live in
		// the item until saveSearchOptions copies them back.
		if (jCheckConcepts == null) {
			jCheckConcepts = new JCheckBoxMenuItem(Messages.getString("SearchMenuAndRelatedGUIComponents.jCheckConcepts.text")); //$NON-NLS-1$
			jCheckConcepts.setSelected(shallSelectSearchConcepts());
		}
		return jCheckConcepts;
	}

	private JCheckBoxMenuItem getCheckResources() {
		if (jCheckResources == null) {
			jCheckResources = new JCheckBoxMenuItem(Messages.getString("SearchMenuAndRelatedGUIComponents.jCheckResources.text")); //$NON-NLS-1$
			jCheckResources.setSelected(shallSelectSearchResources());
		}
		return jCheckResources;
	}

	private JCheckBoxMenuItem getCheckInstance() {
		if (jCheckInstance == null) {
			jCheckInstance = new JCheckBoxMenuItem(Messages.getString("SearchMenuAndRelatedGUIComponents.jCheckInstance.text")); //$NON-NLS-1$
			jCheckInstance.setSelected(shallSelectSearchInstance());
		}
		return jCheckInstance;
	}

	public SearchMenuComponents getSearchMenuComponents() {
		// Created once, so repeated update() calls always drive the same panel.
		if (components == null) {
			components = new SearchMenuComponents();
			components.setModel(this, app);
		}
		return components;
	}

	public void update() {
		final boolean maySearch = app.maySearch();

		setEnabled(maySearch);
		getSearchMenuComponents().updateSearchBtns(maySearch);
	}

	@Override
	public boolean isSearchOnConcepts() {
		return getCheckConcepts().isSelected();
	}

	@Override
	public boolean isSearchOnResources() {
		return getCheckResources().isSelected();
	}

	@Override
	public boolean isSearchOnInstance() {
		return getCheckInstance().isSelected();
	}
}
