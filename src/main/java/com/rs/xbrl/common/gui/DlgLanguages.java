/*
 * Modal dialog in which the user builds an ordered list of locale keys, such as "en" or "de-AT",
 * for the caller to read back. A static sorted map, built once from the platform's available
 * locales, feeds a combo box of candidates. The Add and Remove buttons move items between that
 * combo box and the chosen list, so a locale sits in one of the two at a time, and Up and Down
 * reorder the list. Building the combo box also fills an in-memory Lucene index of the locale
 * labels; typing in the search field queries that index and selects the matching item in the combo
 * box. Callers may preload choices with setSelectedLanguages, show the dialog, then read getStatus
 * and, after OK, getSelectedLocales.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.basic.ExceptionDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class DlgLanguages extends JDialog {

	private static final long serialVersionUID = 7157116261210895087L;
	public static final int CANCEL = -1;
	public static final int OK = 0;
	/**
	 * Starts as CANCEL and only the OK handler sets OK, so closing the window any other way
	 * reports a cancel.
	 */
	private int status = CANCEL;
	private JPanel jContentPane = null;
	private JPanel pnlBottom = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JPanel jPanelUpDownRemove = null;
	private JButton jUpButton = null;
	private JButton jDownButton = null;
	private JButton jRemoveButton = null;
	private JPanel pnlMid = null;
	private JList<LocaleItem> jList = null;
	private JComboBox<LocaleItem> jComboBox = null;
	private JButton jAddButton = null;
	/**
	 * Shared by every dialog instance and keyed by LocaleItem.getKey(). Being a TreeMap, it is
	 * iterated in key order when the combo box and search index are filled.
	 */
	private static Map<String, LocaleItem> htLocales = new TreeMap<>();

	private JScrollPane jScrollPane = null;
	/**
	 * Stays null until OK is pressed, so getSelectedLocales returns null after a cancel. After OK
	 * it holds the keys in list order.
	 */
	private	List<String> selectedLocales = null;
	public Collection<String> getSelectedLocales(){
		return selectedLocales;
	}
	private JPanel pnlTop;
	private JTextPane textPane;

	static {
		// Runs once per class load. Locales with the same language and country, for example
		// variants that differ only in script, share one key, so a later one replaces an earlier
		// one.
		for (Locale loc : Locale.getAvailableLocales()) {
			LocaleItem li = new LocaleItem(loc);
			// Skips locales whose key comes out empty, such as the root locale, which has no
			// language and no country.
			if (li.getKey().length() > 0)
				htLocales.put(li.getKey(), li);
		}
		// Adds entries under keys fa and fo even when the platform lists no such locale; put
		// replaces any entry the loop already built for those keys.
		htLocales.put("fa", new LocaleItem(new Locale("fa"))); //$NON-NLS-1$
		htLocales.put("fo", new LocaleItem(new Locale("fo"))); //$NON-NLS-1$
	}

	/**
	 * Wraps a Locale with the short key stored in the map and returned to callers, and with the
	 * text shown in the combo box and list.
	 */
	private static class LocaleItem implements Comparable<LocaleItem> {
		private Locale loc;
		private String label = null;
		private String key;

		public LocaleItem(Locale loc) {
			this.loc = loc;
			// Display names follow the JVM default locale, and some languages write them in lower
			// case, e.g. "allemand" under a French default, so the first letter is upper-cased.
			String lang = loc.getDisplayLanguage();
			if (lang.length() > 0)
				lang = lang.substring(0, 1).toUpperCase() + lang.substring(1);
			String country = loc.getDisplayCountry();
			// Without a country the key is the bare language, e.g. "fa". With one it is
			// language-COUNTRY, e.g. Locale("de","AT") gives key "de-AT" and, under an English
			// default, label "German/Austria [de-AT]".
			if (country.length() == 0){
				key = loc.getLanguage();
				label = lang + " [" + key + "]";//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$	
			}	
			else {
				key = loc.getLanguage() + "-" + loc.getCountry(); //$NON-NLS-1$
				label = lang + "/" + country + " [" + key  + "]";//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			}
		}

		public Locale getLocale() {
			return loc;
		}

		public String getKey(){
			return key;
		}
		
		@Override
		public String toString() {
			return label;
		}

		@Override
		public int compareTo(LocaleItem o) {
			// Orders by label, so the combo box model lists items alphabetically by display text
			// rather than by key.
			return label.compareTo(o.label);
		}

		/**
		 * Equality and hashCode use the wrapped Locale rather than the label, which is what
		 * indexOf, contains and removeElement in the list and combo box models rely on.
		 */
		public boolean equals(Object o) {
			if (o instanceof LocaleItem) {
				LocaleItem other = (LocaleItem) o;
				return loc.equals(other.loc);
			}
			return false;
		}

		public int hashCode() {
			return loc.hashCode();
		}
	}

	/**
	 * Creates a modal language selection dialog owned by the given frame.
	 */
	public DlgLanguages(JFrame f) {

		// Modal: setVisible blocks the caller until OK or Cancel disposes the dialog.
		super(f, true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(f));
	}

	/**
	 * Sets size, title and content pane of this dialog.
	 */
	private void initialize() {

		this.setSize(460, 329);
		this.setTitle(Messages.getString("LanguagesDialog.this.title")); //$NON-NLS-1$
		// Building the content pane lazily creates the whole component tree, including the combo
		// box and its search index.
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
			gridBagConstraints6.gridy = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.ipadx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridy = 2;
			jContentPane = new JPanel();
			GridBagLayout gbl_jContentPane = new GridBagLayout();
			// Only the middle row (list and combo box) takes extra height; the explanation text
			// and the button row keep their preferred heights.
			gbl_jContentPane.rowWeights = new double[]{0.0, 1.0, 0.0};
			gbl_jContentPane.columnWeights = new double[]{1.0};
			jContentPane.setLayout(gbl_jContentPane);
			{
				GridBagConstraints gbc_panelTop = new GridBagConstraints();
				gbc_panelTop.insets = new Insets(5, 5, 0, 5);
				gbc_panelTop.fill = GridBagConstraints.BOTH;
				gbc_panelTop.gridx = 0;
				gbc_panelTop.gridy = 0;
				jContentPane.add(getPanelTop(), gbc_panelTop);
			}
			jContentPane.add(getPanelMid(), gridBagConstraints6);
			jContentPane.add(getPanelBottom(), gridBagConstraints5);
		}
		return jContentPane;
	}

	/**
	 * This method initializes pnlBottom
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelBottom() {
		if (pnlBottom == null) {
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 4;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridx = 3;
			pnlBottom = new JPanel();
			GridBagLayout gbl_pnlBottom = new GridBagLayout();
			// Column 1, the search field, takes the spare width, so OK and Cancel stay pinned to
			// the right.
			gbl_pnlBottom.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0};
			pnlBottom.setLayout(gbl_pnlBottom);
			{
				GridBagConstraints gbc_lblSelectSearch = new GridBagConstraints();
				gbc_lblSelectSearch.anchor = GridBagConstraints.EAST;
				gbc_lblSelectSearch.insets = new Insets(0, 0, 0, 5);
				gbc_lblSelectSearch.gridx = 0;
				gbc_lblSelectSearch.gridy = 0;
				pnlBottom.add(getLblSelectSearch(), gbc_lblSelectSearch);
			}
			{
				GridBagConstraints gbc_txtSearch = new GridBagConstraints();
				gbc_txtSearch.insets = new Insets(0, 0, 0, 5);
				gbc_txtSearch.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtSearch.gridx = 1;
				gbc_txtSearch.gridy = 0;
				pnlBottom.add(getTxtSearch(), gbc_txtSearch);
			}
			{
				GridBagConstraints gbc_horizontalGlue = new GridBagConstraints();
				gbc_horizontalGlue.fill = GridBagConstraints.HORIZONTAL;
				gbc_horizontalGlue.weightx = 1.0;
				gbc_horizontalGlue.insets = new Insets(0, 0, 0, 5);
				gbc_horizontalGlue.gridx = 2;
				gbc_horizontalGlue.gridy = 0;
				pnlBottom.add(getHorizontalGlue(), gbc_horizontalGlue);
			}
			pnlBottom.add(getJOkButton(), gridBagConstraints2);
			pnlBottom.add(getJCancelButton(), gridBagConstraints3);
		}
		return pnlBottom;
	}

	public int getStatus(){
		return status;
	}
	
	/**
	 * This method initializes jOkButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJOkButton() {
		if (jOkButton == null) {
			jOkButton = new JButton();
			jOkButton.setText(Messages.getString("LanguagesDialog.jOkButton.text")); //$NON-NLS-1$
			// Gives OK the same preferred size as Cancel; calling getJCancelButton here creates
			// Cancel first if it does not exist yet.
			jOkButton.setPreferredSize(getJCancelButton().getPreferredSize());
			// Copies each list entry's key, top to bottom, into a new list, so the result order is
			// the order arranged with Up and Down.
			jOkButton.addActionListener(e -> {
					status = OK;
					selectedLocales = new LinkedList<>();
					// The cast holds because getJList installs a DefaultListModel.
					Enumeration<LocaleItem> en = ((DefaultListModel<LocaleItem>) (getJList().getModel())).elements();
					while (en.hasMoreElements()){
						LocaleItem li = en.nextElement();
						selectedLocales.add(li.getKey());
					}
					dispose();
			});
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJCancelButton() {
		if (jCancelButton == null) {
			jCancelButton = new JButton();
			jCancelButton.setText(Messages.getString("LanguagesDialog.jCancelButton.text")); //$NON-NLS-1$
			// Leaves selectedLocales untouched; it is null unless an earlier OK filled it.
			jCancelButton.addActionListener(e -> {
					status = CANCEL;
					dispose();
			});
		}
		return jCancelButton;
	}

	/**
	 * This method initializes jPanelUpDownRemove
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelUpDownRemove() {
		if (jPanelUpDownRemove == null) {
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.gridy = 1;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridy = 0;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridy = 2;
			jPanelUpDownRemove = new JPanel();
			jPanelUpDownRemove.setLayout(new GridBagLayout());
			// The rows come from gridy, not from the order of add: Up is row 0, Down row 1, Remove
			// row 2.
			jPanelUpDownRemove.add(getJRemoveButton(), gridBagConstraints12);
			jPanelUpDownRemove.add(getJUpButton(), gridBagConstraints11);
			jPanelUpDownRemove.add(getJDownButton(), gridBagConstraints13);
		}
		return jPanelUpDownRemove;
	}

	/**
	 * This method initializes jUpButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJUpButton() {
		if (jUpButton == null) {
			jUpButton = new JButton();
			jUpButton.setText(Messages.getString("LanguagesDialog.jUpButton.text")); //$NON-NLS-1$
			// All three list buttons start disabled; the list's selection listener enables them.
			jUpButton.setEnabled(false);
			// Moves the selected entry one place up by removing and re-inserting it, e.g. index 2
			// goes to index 1. Reselecting it scrolls it into view and reruns the selection
			// listener, which updates the button states.
			jUpButton.addActionListener(e -> {
					LocaleItem si = getJList().getSelectedValue();
					if (si != null) {
						int index = getJList().getSelectedIndex();
						if (index > 0) {
							((DefaultListModel<LocaleItem>) (getJList().getModel())).removeElementAt(index);
							((DefaultListModel<LocaleItem>) (getJList().getModel())).add(index - 1, si);
							getJList().setSelectedValue(si, true);
						}
					}
			});
		}
		return jUpButton;
	}

	/**
	 * This method initializes jDownButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJDownButton() {
		if (jDownButton == null) {
			jDownButton = new JButton();
			jDownButton.setText(Messages.getString("LanguagesDialog.jDownButton.text")); //$NON-NLS-1$
			jDownButton.setEnabled(false);
			jDownButton.addActionListener(e -> {
					LocaleItem si = getJList().getSelectedValue();
					if (si != null) {
						int index = getJList().getSelectedIndex();
						// Only moves when a next entry exists; for the last entry, index + 1
						// equals the size and nothing happens.
						if (index + 1 < getJList().getModel().getSize()) {
							((DefaultListModel<LocaleItem>) (getJList().getModel())).removeElementAt(index);
							((DefaultListModel<LocaleItem>) (getJList().getModel())).add(index + 1, si);
							getJList().setSelectedValue(si, true);
						}
					}
			});
		}
		return jDownButton;
	}

	/**
	 * This method initializes jRemoveButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJRemoveButton() {
		if (jRemoveButton == null) {
			jRemoveButton = new JButton();
			jRemoveButton.setText(Messages.getString("LanguagesDialog.jRemoveButton.text")); //$NON-NLS-1$
			jRemoveButton.setEnabled(false);
			jRemoveButton.addActionListener(e -> {
					LocaleItem si = getJList().getSelectedValue();
					if (si != null) {
						((DefaultListModel<LocaleItem>) (getJList().getModel())).removeElement(si);
						getJComboBox().addItem(si);
						getJComboBox().repaint();
					}
			});
		}
		return jRemoveButton;
	}

	/**
	 * This method initializes pnlMid
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelMid() {
		if (pnlMid == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
			gridBagConstraints0.gridy = 0;
			gridBagConstraints0.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints0.gridx = 1;
			pnlMid = new JPanel();
			pnlMid.setLayout(new GridBagLayout());
			pnlMid.add(getJPanelUpDownRemove(), gridBagConstraints0);
			pnlMid.add(getJScrollPane(), gridBagConstraints);
			pnlMid.add(getJComboBox(), gridBagConstraints1);
			pnlMid.add(getJAddButton(), gridBagConstraints4);
		}
		return pnlMid;
	}

	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList<LocaleItem> getJList() {
		if (jList == null) {
			jList = new JList<>();
			jList.setName(Messages.getString("LanguagesDialog.jList.name")); //$NON-NLS-1$
			jList.setModel(new javax.swing.DefaultListModel<LocaleItem>());
			// With nothing selected, i is -1, so Up and Down can still be enabled; their handlers
			// then do nothing because the selected value is null. Example: size 3 and i 2 gives Up
			// enabled and Down disabled.
			jList.addListSelectionListener(e -> {
					if (!e.getValueIsAdjusting()) {
						int size = getJList().getModel().getSize();
						int i = getJList().getSelectedIndex();
						getJUpButton().setEnabled(i != 0 && size > 1);
						getJDownButton().setEnabled(size > 0 && i < (size - 1));
					}
					// Updated on every event, including adjusting ones, so Remove tracks the
					// selection while it is still being dragged.
					getJRemoveButton().setEnabled(getJList().getSelectedIndex() >= 0);
			});
		}
		return jList;
	}

	/**
	 * Combo model that keeps its own list sorted by label and tracks the selection by index. Every
	 * read and write path the dialog uses goes through items and selected rather than through the
	 * superclass storage.
	 */
	private class MyComboBoxModel extends DefaultComboBoxModel<LocaleItem>{

		private static final long serialVersionUID = -1116368394929139676L;
		/**
		 * Index into items of the selected entry, or -1 for none.
		 */
		private int selected = -1;
		private transient List<LocaleItem> items = new LinkedList<>();

		@Override
		public void addElement(LocaleItem object){
			// Sorting can shift indexes, so the selected object is saved first and looked up again
			// afterwards, keeping the same item selected.
			LocaleItem sel = (LocaleItem) getSelectedItem();
			items.add(object);
			Collections.sort(items);
			setSelectedItem(sel);
			int i = items.indexOf(object);
			// Reports the addition at the item's sorted position, not at the end.
			fireIntervalAdded(this, i, i);
			// The first item added to an empty model becomes selected, as with the default Swing
			// model.
			if (items.size()==1 && selected==-1 && object != null)
				setSelectedItem(object);
		}


		public int getIndexOf(Object anObject) {
			return items.indexOf(anObject);
		}

		public LocaleItem getElementAt(int index) {
			return items.get(index);
		}

		public Object getSelectedItem() {
			return selected < 0 ? null: items.get(selected);
		}

		public int getSize() {
			return items.size();
		}

		public void insertElementAt(LocaleItem anObject, int index) {
			items.add(index, anObject);
			fireIntervalAdded(this, index, index);
		}

		
		public void removeAllElements() {
			if (!items.isEmpty()) {
				int firstIndex = 0;
				int lastIndex = items.size() - 1;
				items.clear();
				selected = -1;
				fireIntervalRemoved(this, firstIndex, lastIndex);
			} else {
				selected = -1;
			}
		}

		public void removeElement(Object anObject) {
			// The index is taken before removal so the event reports where the item was; it is -1
			// for an absent item.
			int i = items.indexOf(anObject);
			items.remove(anObject);
			// Only clamps a selection that now points past the end; an empty model gives -1.
			if (selected>=items.size())
				selected = items.size()-1;
			fireIntervalRemoved(this, i, i);
		}

		public void removeElementAt(int index) {
			items.remove(index);
			if (selected>=items.size())
				selected = items.size()-1;
			fireIntervalRemoved(this, index, index);
		}

		public void setSelectedItem(Object anObject) {
			if (anObject == null) {
				selected = -1;
			} else {
				selected =  items.indexOf(anObject);
			}
			// An interval of -1, -1 is the usual way a combo box model signals that the selection
			// changed.
			fireContentsChanged(this, -1, -1);
		}
		
		/**
		 * Sets the index directly and fires no event.
		 */
		public void setSelectedItem(int index) {
			this.selected = index;
		}
	}
	
	/**
	 * This method initializes jComboBox
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<LocaleItem> getJComboBox() {
		if (jComboBox == null) {
			jComboBox = new JComboBox<>();
			jComboBox.setName(Messages.getString("LanguagesDialog.jComboBox.name")); //$NON-NLS-1$
			MyComboBoxModel model = new MyComboBoxModel();
			jComboBox.setModel(model);
			// Add is enabled only while the combo box has a selection.
			jComboBox.addItemListener(e -> getJAddButton().setEnabled(getJComboBox().getSelectedIndex()>=0));
			
			// Each locale goes both into the model and, as a search document, into the index, in
			// the map's key order.
			Iterator<LocaleItem> iter = htLocales.values().iterator();
			Analyzer analyzer = LabelsProviderLucene.getSystemLocaleAnalyzer();
			IndexWriterConfig config = new IndexWriterConfig(analyzer);
			// Try-with-resources closes the writer before the reader opens; closing commits the
			// added documents so the reader sees them.
			try (IndexWriter writer =  new IndexWriter(getDirectory(), config)){
				while (iter.hasNext()){
					LocaleItem item = iter.next();
					model.addElement(item);
					writer.addDocument(getLocaleItemSearchDocument(item));
				}
				// The int argument picks the index overload: it selects the first entry by label
				// without firing an event.
				model.setSelectedItem(0);
			} catch (IOException e) {
			}
			// the reader stays open because the searcher uses it for later searches
			try {
				// Opened on the same in-memory directory the writer filled.
				DirectoryReader reader = DirectoryReader.open(getDirectory());
				 searcher = new IndexSearcher(reader);
					qParser = new QueryParser(LABEL_DOCFIELD, analyzer);
					// Parser settings: queries search the label field, may start with a wildcard,
					// combine terms with AND, and turn multi-token terms into phrases.
					qParser.setAllowLeadingWildcard(true);
					qParser.setAnalyzeRangeTerms(false);
					qParser.setAutoGenerateMultiTermSynonymsPhraseQuery(true);
					qParser.setDefaultOperator(QueryParser.Operator.AND);
					qParser.setAutoGeneratePhraseQueries(true);
					qParser.setSplitOnWhitespace(true);
			} catch (IOException e) {
			
			}
			
		}
		return jComboBox;
	}

	/**
	 * This method initializes jAddButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJAddButton() {
		if (jAddButton == null) {
			jAddButton = new JButton();
			jAddButton.setText(Messages.getString("LanguagesDialog.jAddButton.text")); //$NON-NLS-1$
			// Moves the combo box's selected locale to the end of the list and selects it there.
			jAddButton.addActionListener(e -> {
					LocaleItem item = (LocaleItem) getJComboBox().getSelectedItem();
					if (item != null) {
						getJComboBox().removeItem(item);
						getJComboBox().repaint();
						((DefaultListModel<LocaleItem>) (getJList().getModel())).addElement(item);
						getJList().setSelectedValue(item, true);
						// Add stays enabled only while candidates remain in the combo box.
						getJAddButton().setEnabled(getJComboBox().getItemCount()!=0);
					}
			});
		}
		return jAddButton;
	}

	/**
	 * Preloads the list in the order given. Each known key is taken out of the combo box and
	 * appended to the list.
	 */
	public void setSelectedLanguages(Iterator<String> i){
		while (i.hasNext()){
			String  language = i.next();
			// Keys missing from the shared map, for example a locale the platform does not offer,
			// are skipped.
			LocaleItem item = htLocales.get(language);
			if (item != null){
				int ix = ((MyComboBoxModel)getJComboBox().getModel()).getIndexOf(item);
				if (ix>=0){
					getJComboBox().removeItem(item);
					getJComboBox().repaint();
				}
				DefaultListModel<LocaleItem> mdl = ((DefaultListModel<LocaleItem>) (getJList().getModel()));
				// A key that appears twice, or is already in the list, is added once.
				if (!mdl.contains(item))
					mdl.addElement(item);
			}
		}
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}


	private JPanel getPanelTop() {
		if (pnlTop == null) {
			pnlTop = new JPanel();
			// A single-column grid makes the text pane fill the panel's width.
			pnlTop.setLayout(new GridLayout(0, 1, 0, 0));
			pnlTop.add(getTextPane());
		}
		return pnlTop;
	}
	private JTextPane getTextPane() {
		if (textPane == null) {
			// A disabled, non-editable, transparent text pane serves as a wrapping label. The
			// black disabled text color keeps it readable.
			textPane = new JTextPane();
			textPane.setOpaque(false);
			textPane.setRequestFocusEnabled(false);
			textPane.setDisabledTextColor(Color.BLACK);
			textPane.setEnabled(false);
			textPane.setFocusable(false);
			textPane.setEditable(false);
			textPane.setBackground(new Color(0, 0, 0, 0));
			textPane.setText(Messages.getString("LanguagesDialog.textPane.text")); //$NON-NLS-1$
		}
		return textPane;
	}
	private Component horizontalGlue;
	private JLabel lblSelectSearch;
	private JTextField txtSearch;

	private static final String LABEL_DOCFIELD = "label";
	private static final String KEY_DOCFIELD = "key";
	/**
	 * One in-memory index per dialog instance, created on first use by getDirectory.
	 */
	private transient Directory directory = null;
	private transient IndexSearcher searcher = null;
	private transient QueryParser qParser = null;
	
	private Directory getDirectory() {
		if (directory == null)
			directory = new RAMDirectory();
		return directory;
	}
	
	private Document getLocaleItemSearchDocument(LocaleItem item){
		Document doc = new Document();
		// The label is tokenized, stored and searchable. The key is only stored, so it is read
		// back from a hit but never matched by a query.
		doc.add(new TextField(LABEL_DOCFIELD, item.toString(), Field.Store.YES));
		doc.add(new StoredField(KEY_DOCFIELD, item.getKey()));
		return doc;
	}
	
	private Component getHorizontalGlue() {
		if (horizontalGlue == null) {
			horizontalGlue = Box.createHorizontalGlue();
		}
		return horizontalGlue;
	}
	private JLabel getLblSelectSearch() {
		if (lblSelectSearch == null) {
			lblSelectSearch = new JLabel("");
			lblSelectSearch.setIcon(GUIIcons.getIcon("search", 16, 16));

		}
		return lblSelectSearch;
	}
	private JTextField getTxtSearch() {
		if (txtSearch == null) {
			
			txtSearch = new JTextField();
			// Localized prompt text, shown in light gray while the field holds no real input.
			String emptyText = Messages.getString("LanguagesDialog.textField.text");
			txtSearch.setForeground(Color.LIGHT_GRAY);
			txtSearch.setText(emptyText);
			txtSearch.setColumns(10);
			// Every edit reruns the search, so the combo box selection follows the text as it is
			// typed.
			txtSearch.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());
				}
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());				
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());
				}
				


				private void localDocumentAction(String text) {
					// Stops the prompt text itself from being searched when it is put back.
					if (emptyText.equals(text))
						return;
					updateSelection(text);
				}

			});
			// Swaps between the gray prompt and the user's text as focus leaves and returns.
			txtSearch.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					if(txtSearch.getText().isEmpty()){
						txtSearch.setText(emptyText);
						txtSearch.setForeground(Color.LIGHT_GRAY);
					}
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					// Clears the field when it starts with the prompt, which also clears a prompt
					// that has had text appended to it.
					if (txtSearch.getText().startsWith(emptyText))
						txtSearch.setText("");
					txtSearch.setForeground(Color.BLACK);
				}
			});
			// Covers the case where the field is emptied while another component has focus, so
			// focusLost never runs.
			txtSearch.addCaretListener(e -> {
				// restore the prompt when the field is empty and not focused
				if (txtSearch.getText().isEmpty() && !txtSearch.isFocusOwner()){
					// Deferred with invokeLater so the text is not replaced while the document is
					// still notifying listeners.
					SwingUtilities.invokeLater(
							()-> {
									txtSearch.setText(emptyText);
									txtSearch.setForeground(Color.LIGHT_GRAY);
							});
					return;
				}
				txtSearch.setForeground(Color.BLACK);
			});
			
		}
		return txtSearch;
	}
	/**
	 * Ignores null and blank input. Otherwise runs the query and selects in the combo box the
	 * locale named by each hit's stored key.
	 */
	private void updateSelection(String searchString) {
		if (searchString == null)
			return;
		searchString = searchString.trim();
		if (searchString.isEmpty())
			return;
		try {
			// Passes the prepared parser and searcher; if more than one hit came back, the last
			// one would stay selected.
			ScoreDoc[] sds = LabelsProviderLucene.search(searchString, qParser, searcher, 1);
			if (sds != null){
				for (int i = 0; i < sds.length; i++) {
					int docId = sds[i].doc;
					Document doc = searcher.doc(docId);
					IndexableField[] keys = doc.getFields(KEY_DOCFIELD);
					if (keys.length > 0) {
						String key = keys[0].stringValue();
						LocaleItem item = htLocales.get(key);
						// A non-editable JComboBox ignores an item that is not in its model, so a
						// locale already moved to the list leaves the selection unchanged.
						if (item != null)
							getJComboBox().setSelectedItem(item);
					}
				}
			}
		} catch (IOException e) {
		}
		
	}
}
