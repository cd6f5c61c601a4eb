/*
 * A transparent panel of fixed size holding one text field that starts a search on every edit.
 * While the field is empty and unfocused it shows a light-gray placeholder; focus, caret and
 * document listeners swap between that placeholder and the user's text, and an edit that leaves
 * exactly the placeholder never searches. setModel supplies the option source and the HasSearch
 * target that the listeners call, so it must run before the field is edited. When a search
 * finishes, its completion callback re-enables the field.
 */
package com.rs.xbrl.common.gui.search;

import com.ihr.xbrl.uitools.RSStaticGUITools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchMenuComponents extends JPanel {
	private static final long serialVersionUID = -5612083437433099993L;
	private JTextField txtSearch = null;

	/**
	 * Set only by setModel; the document listeners call through this on every edit.
	 */
	private HasSearch app = null;
	private SearchOptionsProvider searchMenu = null;

	public SearchMenuComponents() {
		super();

		setOpaque(false);

		initialize();
	}

	private void initialize() {
		// Minimum, preferred and maximum sizes are all 300 by 26, so layouts that honour them keep
		// the panel at exactly that size.
		setPreferredSize(new Dimension(300, 26));
		setMinimumSize(new Dimension(300, 26));
		setSize(new Dimension(300, 26));
		setMaximumSize(new Dimension(300, 26));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weighty = 1.0;

		GridBagLayout gl = new GridBagLayout();
		// Only column 0 is used; its weight of 1.0 and the HORIZONTAL fill let the text field take
		// the whole width less the 5-pixel right inset.
		gl.columnWeights = new double[] { 1.0, 0, 0 };
		setLayout(gl);

		add(getJTextField(), gridBagConstraints);
	}

	private JTextField getJTextField() {
		if (txtSearch == null) {
			txtSearch = new JTextField();
			// Placeholder text shown in light gray while the field is empty
			final String emptyText = Messages.getString("SearchMenuComponents.textField.text"); //$NON-NLS-1$
			txtSearch.setForeground(Color.LIGHT_GRAY);
			txtSearch.setText(emptyText);
			// First listener: after any change, enable or disable the field from the current
			// maySearch().
			txtSearch.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					updateSearchBtns(getHasSearch().maySearch());
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateSearchBtns(getHasSearch().maySearch());
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					updateSearchBtns(getHasSearch().maySearch());
				}
			});
			// Second listener: start a search with the field's new text after any change.
			txtSearch.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					localDocumentAction(txtSearch.getText());
				}

				private void localDocumentAction(String text) {
					// Skips the edit that puts the placeholder back, so restoring it never
					// searches for the placeholder text itself.
					if (emptyText.equals(text)) {
						return;
					}

					updateSearchResults(getHasSearch().maySearch(), text);
				}
			});
			txtSearch.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// startsWith rather than equals, so placeholder text with something appended
					// is also cleared when focus arrives.
					if (txtSearch.getText().startsWith(emptyText)) {
						txtSearch.setText(""); //$NON-NLS-1$
					}
					txtSearch.setForeground(Color.BLACK);

					// Forward the event to the panel's own focus listeners
					FocusListener[] l = getFocusListeners();
					if (l != null) {
						for (FocusListener fl : l) {
							fl.focusGained(e);
						}
					}
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (txtSearch.getText().isEmpty()) {
						txtSearch.setText(emptyText);
						// The colour is set after setText because setText fires the caret
						// listener, which turns non-empty text black.
						txtSearch.setForeground(Color.LIGHT_GRAY);
					}

					FocusListener[] l = getFocusListeners();
					if (l != null) {
						for (FocusListener fl : l) {
							fl.focusLost(e);
						}
					}
				}
			});
			txtSearch.addCaretListener(new CaretListener() {
				@Override
				public void caretUpdate(CaretEvent e) {
					// Covers text emptied while the field lacks focus, as after reset(); the
					// placeholder is put back later on the event thread rather than inside this
					// notification, which can fire while the document is still being changed.
					if (txtSearch.getText().isEmpty() && !txtSearch.isFocusOwner()) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								txtSearch.setText(emptyText);
								txtSearch.setForeground(Color.LIGHT_GRAY);
							}
						});
					} else {
						txtSearch.setForeground(Color.BLACK);
					}
				}
			});
		}

		return txtSearch;
	}

	/**
	 * Completion tracker for one search: searchNextEnd already starts true, so the field is
	 * re-enabled as soon as the search callback sets searchAllEnd.
	 */
	private class CheckEnd {
		boolean searchAllEnd = false;
		boolean searchNextEnd = true;

		public void checkEnd() {
			if (searchAllEnd && searchNextEnd) {
				updateSearchBtns(true);
			}
		}
	}

	private void updateSearchResults(final boolean maySearch, final String text) {
		SearchOptionsProvider searchOp = getSearchMenu();
		if (searchOp == null) {
			return;
		}

		// A new tracker per search, so each callback sets only the flags of its own search.
		final CheckEnd checkEndController = new CheckEnd();

		// The three scope flags are read at the moment of the edit; the Runnable is the completion
		// callback that re-enables the field.
		getHasSearch().doSearchInmediately(text, searchOp.isSearchOnConcepts(), searchOp.isSearchOnResources(), searchOp.isSearchOnInstance(), new Runnable() {
			@Override
			public void run() {
				checkEndController.searchAllEnd = true;
				checkEndController.checkEnd();
			}
		});
	}

	private SearchOptionsProvider getSearchMenu() {
		return searchMenu;
	}

	private HasSearch getHasSearch() {
		return app;
	}

	/**
	 * Package-private so SearchMenu.update can enable or disable the field together with the menu.
	 */
	void updateSearchBtns(final boolean enabled) {
		getJTextField().setEnabled(enabled);
	}

	public void setModel(SearchOptionsProvider searchMenu, HasSearch app) {
		this.searchMenu = searchMenu;
		this.app = app;
	}

	public void reset() {
		// Clearing with null empties the document; if the field is unfocused, the caret listener
		// then restores the placeholder.
		getJTextField().setText(null);
	}

	/**
	 * Shows the panel alone in a frame's menu bar, with every scope on and a search that sleeps
	 * 150 ms in the background and then runs the completion callback on the event thread from
	 * done().
	 */
	public static void main(String args[]) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RSStaticGUITools.configureUI();

				final SearchMenuComponents c = new SearchMenuComponents();
				c.setModel(new SearchOptionsProvider() {
					@Override
					public boolean isSearchOnConcepts() {
						return true;
					}

					@Override
					public boolean isSearchOnResources() {
						return true;
					}

					@Override
					public boolean isSearchOnInstance() {
						return true;
					}
				}, new HasSearch() {
					@Override
					public boolean maySearch() {
						return true;
					}

					@Override
					public void initSearch() {
					}

					@Override
					public void doSearchInmediately(String text, boolean onConcepts, boolean onResources, boolean onInstance, final Runnable runATUpdate) {
						new SwingWorker<Void, Void>() {
							@Override
							protected Void doInBackground() throws Exception {
								try {
									Thread.sleep(150);
								} catch (InterruptedException ex) {
								}
								return null;
							}

							@Override
							protected void done() {
								if (runATUpdate != null) {
									runATUpdate.run();
								}
							}
						}.execute();
					}
				});

				JFrame f = new JFrame();
				f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				f.setSize(500, 300);
				JMenuBar b = new JMenuBar();
				b.add(c);
				f.setJMenuBar(b);

				// Enabled by hand here, since no SearchMenu.update runs in this frame.
				c.updateSearchBtns(true);

				f.setVisible(true);
			}
		});
	}
}
