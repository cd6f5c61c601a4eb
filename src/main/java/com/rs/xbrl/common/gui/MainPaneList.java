/*
 * Shows the DTS's concepts and resources as one single-selection Swing list of HasIndex entries,
 * each told its position through setIndex. Entries arrive either one at a time through
 * addConcept/addResource, which append them, or in batches opened by conceptStart/resourceStart
 * and closed by conceptEnd/resourceEnd, which buffer the entries and then merge them into a
 * re-sorted list. A selection change goes on to the concept data panel unless selectValue made it
 * quietly, and the visible concept tabs follow every change. The right-button menu comes from the
 * ListConcept under the pointer.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.exLinks.XBRLResource;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.dnd.ConceptResourceTransferHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of the concepts (and resources) of the DTS, sorted by label. Selecting an entry shows
 * it in the concept data panel; the right button opens the concept's menu (where used,
 * substitution group, create fact).
 */
public class MainPaneList extends JPanel implements ConceptResourceInstanceListInterface {

	private static final long serialVersionUID = -2374516520113829415L;

	/**
	 * Supplies the DTS, the concept data panel and the concept tabs; each use here checks it for
	 * null first.
	 */
	private PaneDataProvider pp;
	/**
	 * May be null; labelOf then falls back to the concept's local name or the resource's text.
	 */
	private LabelsProviderUI labelsProvider;

	private JList<HasIndex> jList = null;
	/**
	 * After each add or removal, reindex sets every entry's index to its position in this model.
	 */
	private DefaultListModel<HasIndex> listModel = new DefaultListModel<HasIndex>();

	/**
	 * Entries collected between conceptStart/conceptEnd and resourceStart/resourceEnd.
	 */
	private List<HasIndex> pendingConcepts = null;
	/**
	 * Non-null only between the start and end calls; while null, addConcept/addResource append
	 * straight to the model, unsorted.
	 */
	private List<HasIndex> pendingResources = null;

	/**
	 * While set, selection changes are not passed on to the other panes.
	 */
	private boolean selectingQuietly = false;

	public MainPaneList(PaneDataProvider pp, LabelsProviderUI labelsProvider) {
		super(new BorderLayout());
		this.pp = pp;
		this.labelsProvider = labelsProvider;
		add(new JScrollPane(getJList()), BorderLayout.CENTER);
		// A list made for a window whose DTS is open already (the mapper's event dialog) shows its
		// concepts at once.
		DTSContainer dts = pp == null ? null : pp.getDTS();
		// Items first, then tuples, in one batch, so conceptEnd lists them all sorted in a single
		// pass.
		if (dts != null) {
			conceptStart();
			for (Iterator<XBRLItem> it = dts.getItemDeclarations(); it.hasNext();) {
				addConcept(it.next());
			}
			for (Iterator<? extends XMLElementDefinition> it = dts.getTupleDeclarations(); it.hasNext();) {
				addConcept(it.next());
			}
			conceptEnd();
		}
	}

	private JList<HasIndex> getJList() {
		if (jList == null) {
			jList = new JList<HasIndex>(listModel);
			jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jList.setCellRenderer(new EntryRenderer());
			jList.setDragEnabled(true);
			// Entries can be dragged out through ConceptResourceTransferHandler.
			jList.setTransferHandler(new ConceptResourceTransferHandler());
			jList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Skips the intermediate events of a mouse drag, so the panes update once, for
					// the final selection.
					if (e.getValueIsAdjusting()) {
						return;
					}
					// The quiet flag only keeps the concept data panel unchanged; the visible tabs
					// are updated either way.
					if (!selectingQuietly) {
						showSelected();
					}
					showSelectedInTab();
				}
			});
			jList.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}

				private void maybeShowPopup(MouseEvent e) {
					// Swing reports the popup trigger on press or on release depending on the
					// platform, so both events call this.
					if (!e.isPopupTrigger()) {
						return;
					}
					int idx = jList.locationToIndex(e.getPoint());
					if (idx < 0) {
						return;
					}
					// Selects the row under the pointer first; this fires the selection listener
					// normally, so the panes show the same entry the menu acts on.
					jList.setSelectedIndex(idx);
					HasIndex value = listModel.get(idx);
					if (value instanceof ListConcept) {
						JPopupMenu menu = ((ListConcept) value).getContextMenu(MainPaneList.this);
						if (menu != null) {
							menu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			});
		}
		return jList;
	}

	/**
	 * The concept tab in view (labels, references, dimensions or tuple) shows the selected concept,
	 * however it was selected.
	 */
	private void showSelectedInTab() {
		if (pp == null) {
			return;
		}
		// Null when a resource or nothing is selected, and each visible tab is then updated with
		// null.
		XMLElementDefinition el = getSelectedElement();
		if (pp.isLabelsPaneVisible()) {
			// Only visible tabs are updated, so a tab brought into view later may still show an
			// older concept.
			pp.getLabelPane().update(el);
		}
		if (pp.isReferencesPaneVisible()) {
			pp.getReferencesPane().update(el);
		}
		if (pp.isDimensionsPaneVisible()) {
			pp.getDimensionsPane().update(el);
		}
		if (pp.isTuplePaneVisible()) {
			pp.getTuplePane().update(el);
		}
	}

	/**
	 * Passes the selected entry on to the concept data panel.
	 */
	private void showSelected() {
		HasIndex value = getJList().getSelectedValue();
		ConceptDataPanelInterface cp = pp == null ? null : pp.getConceptsPanel();
		if (cp == null) {
			return;
		}
		// A null selection leaves the concept panel unchanged.
		if (value instanceof ListConcept) {
			cp.setItem(((ListConcept) value).getElement());
		} else if (value instanceof ListResource) {
			cp.setResource(((ListResource) value).getResource());
		}
	}

	private String labelOf(XMLElementDefinition concept) {
		String label = labelsProvider == null ? null : labelsProvider.getLabel(concept);
		// An empty label counts as missing; the concept's QName is assumed non-null here.
		if (label == null || label.isEmpty()) {
			label = concept.getQName().getLocalPart();
		}
		return label;
	}

	private String labelOf(XBRLResource res) {
		String label = labelsProvider == null ? null : labelsProvider.getLabel(res);
		if (label == null || label.isEmpty()) {
			label = res.getStringValue();
		}
		return label;
	}

	/**
	 * Selects the entry, scrolls to it and, when notify is true, shows it in the other panes.
	 */
	private void selectValue(Object value, boolean notify) {
		int idx = listModel.indexOf(value);
		if (idx < 0) {
			// ListConcept/ListResource equal their wrapped element, but the model compares the
			// other way round, so look the entry up by hand.
			for (int i = 0; i < listModel.size(); i++) {
				if (listModel.get(i).equals(value)) {
					idx = i;
					break;
				}
			}
		}
		if (idx < 0) {
			return;
		}
		// The selection listener runs synchronously inside setSelectedIndex, so the flag covers
		// exactly that call; the finally block turns it off even if selection throws. Selecting
		// the index already selected fires no event.
		selectingQuietly = !notify;
		try {
			getJList().setSelectedIndex(idx);
			getJList().ensureIndexIsVisible(idx);
		} finally {
			selectingQuietly = false;
		}
	}

	@Override
	public void selectElement(XMLElementDefinition element, boolean b) {
		if (element != null) {
			selectValue(element, b);
		}
	}

	@Override
	public XBRLResource getSelectedResource() {
		HasIndex value = getJList().getSelectedValue();
		return value instanceof ListResource ? ((ListResource) value).getResource() : null;
	}

	@Override
	public void selectResource(XBRLResource res, boolean b) {
		if (res != null) {
			selectValue(res, b);
		}
	}

	@Override
	public XMLElementDefinition getSelectedElement() {
		HasIndex value = getJList().getSelectedValue();
		return value instanceof ListConcept ? ((ListConcept) value).getElement() : null;
	}

	@Override
	public void selectInstance(XBRLFact fact, boolean b) {
		// Facts are not listed: the fact's concept is selected instead.
		if (fact != null && fact.getElementDefinition() != null) {
			selectElement(fact.getElementDefinition(), b);
		}
	}

	/**
	 * A search hit the user chose: a concept or a fact's concept is selected and shown in the
	 * concept panel, a resource (not listed here) is shown there; the report view shows the chosen
	 * fact highlighted.
	 */
	@Override
	public void select(HasIndex whatToSelect, boolean b) {
		if (whatToSelect instanceof ListConcept) {
			// Concepts and facts always notify the other panes, whatever b is.
			selectElement(((ListConcept) whatToSelect).getElement(), true);
		} else if (whatToSelect instanceof ListResource) {
			// The resource is shown in the concept panel explicitly, so this happens even when b
			// is false.
			selectResource(((ListResource) whatToSelect).getResource(), b);
			if (pp != null && pp.getConceptsPanel() != null) {
				pp.getConceptsPanel().setResource(((ListResource) whatToSelect).getResource());
			}
		} else if (whatToSelect instanceof ListFact) {
			selectInstance(((ListFact) whatToSelect).getFact(), true);
			if (pp != null && pp.getInstanceDocumentPane() != null) {
				pp.getInstanceDocumentPane().repaint();
			}
		}
	}

	@Override
	public void updateVisible() {
		getJList().repaint();
	}

	@Override
	public void conceptStart() {
		pendingConcepts = new ArrayList<HasIndex>();
	}

	@Override
	public void addConcept(XMLElementDefinition concept) {
		// The label is computed once, when the entry is made.
		ListConcept lc = new ListConcept(concept, labelOf(concept), pp);
		if (pendingConcepts != null) {
			pendingConcepts.add(lc);
		} else if (!listModel.contains(lc)) {
			listModel.addElement(lc);
			reindex();
		}
	}

	@Override
	public void delConcept(XMLElementDefinition concept) {
		// removeEntry calls entry.equals(value), so passing the bare concept or resource finds its
		// list entry.
		removeEntry(concept);
	}

	@Override
	public void conceptEnd() {
		if (pendingConcepts != null) {
			addAllSorted(pendingConcepts);
			pendingConcepts = null;
		}
	}

	@Override
	public void resourceStart() {
		pendingResources = new ArrayList<HasIndex>();
	}

	@Override
	public void addResource(XBRLResource res) {
		ListResource lr = new ListResource(res, labelOf(res));
		if (pendingResources != null) {
			pendingResources.add(lr);
		} else if (!listModel.contains(lr)) {
			listModel.addElement(lr);
			reindex();
		}
	}

	@Override
	public void delResource(XBRLResource res) {
		removeEntry(res);
	}

	@Override
	public void resourceEnd() {
		if (pendingResources != null) {
			addAllSorted(pendingResources);
			pendingResources = null;
		}
	}

	@Override
	public void replaceResource(XBRLResource oldResource, XBRLResource newResource) {
		for (int i = 0; i < listModel.size(); i++) {
			HasIndex entry = listModel.get(i);
			// Only the first matching entry is replaced, at the same position; its index is set
			// directly because the size is unchanged. The list is not re-sorted for the new label.
			if (entry instanceof ListResource && ((ListResource) entry).getResource().equals(oldResource)) {
				ListResource lr = new ListResource(newResource, labelOf(newResource));
				lr.setIndex(i);
				listModel.set(i, lr);
				return;
			}
		}
	}

	@Override
	public void clear() {
		listModel.clear();
		// A batch still open is dropped, and later adds append directly until the next start call.
		pendingConcepts = null;
		pendingResources = null;
	}

	private void removeEntry(Object value) {
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i).equals(value)) {
				// Removes only the first equal entry.
				listModel.remove(i);
				reindex();
				return;
			}
		}
	}

	/**
	 * Merges the new entries with the listed ones, sorted by label (case-insensitive).
	 */
	private void addAllSorted(List<HasIndex> entries) {
		// Entries are ordered by their string form, ignoring case: listed "Cash" and "assets" plus
		// new "Bank" become "assets", "Bank", "Cash". New entries equal to any already collected,
		// including earlier new ones, are dropped.
		List<HasIndex> all = new ArrayList<HasIndex>(listModel.size() + entries.size());
		for (int i = 0; i < listModel.size(); i++) {
			all.add(listModel.get(i));
		}
		for (HasIndex e : entries) {
			if (!all.contains(e)) {
				all.add(e);
			}
		}
		Collections.sort(all, new Comparator<HasIndex>() {
			@Override
			public int compare(HasIndex o1, HasIndex o2) {
				return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
			}
		});
		// Clearing the model removes the current selection as well.
		listModel.clear();
		for (HasIndex e : all) {
			listModel.addElement(e);
		}
		reindex();
	}

	private void reindex() {
		for (int i = 0; i < listModel.size(); i++) {
			listModel.get(i).setIndex(i);
		}
	}

	/**
	 * Action that selects an element in the list and shows it in the other panes.
	 */
	public static class GotoElementAction extends AbstractAction {

		private static final long serialVersionUID = 8617329386472811164L;

		private MainPaneList list;
		private XMLElementDefinition element;

		public GotoElementAction(MainPaneList list, XMLElementDefinition element) {
			// The action's name is the concept's label at the time the action is made.
			super(list.labelOf(element));
			this.list = list;
			this.element = element;
			putValue(SMALL_ICON, IconsHandler.getIcon(element));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Notifies, so the concept panel also shows the element.
			list.selectElement(element, true);
		}
	}

	/**
	 * Shows the entry's icon and, when taxonomies are colourised, the namespace colour.
	 */
	private class EntryRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 5581026736286211383L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The superclass sets the text from the value's string form and the default colours;
			// icon and tooltip are then set per entry type.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			String ns = null;
			if (value instanceof ListConcept) {
				XMLElementDefinition el = ((ListConcept) value).getElement();
				setIcon(IconsHandler.getIcon(el));
				setToolTipText(IconsHandler.getTooltip(el));
				ns = el.getQName().getNamespaceURI();
			} else if (value instanceof ListResource) {
				setIcon(IconsHandler.getIcon(((ListResource) value).getResource()));
				setToolTipText(((ListResource) value).getTooltip());
			}
			// Only unselected concept rows are coloured by namespace, keeping the selection
			// highlight visible; resource rows keep ns null and are never coloured.
			if (!isSelected && ns != null && pp != null && pp.isUseColorizedTaxonomies()
					&& pp.getPermanentColorProvider() != null) {
				Color c = pp.getPermanentColorProvider().getColor(ns);
				if (c != null) {
					setBackground(c);
				}
			}
			return this;
		}
	}
}
