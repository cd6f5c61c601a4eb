/*
 * A scroll pane whose view is one JSearchResultsTable, built lazily with the pane data provider
 * given at construction. All three public methods pass straight through to that inner table, so
 * callers never reach it directly.
 */
package com.rs.xbrl.common.gui.search;

import com.ihr.xbrl.om.instance.XBRLFact;
import com.rs.xbrl.common.gui.HasIndex;
import com.rs.xbrl.common.gui.PaneDataProvider;

import java.util.List;

import javax.swing.JScrollPane;

public class SearchResultsTable extends JScrollPane {
	private static final long serialVersionUID = -2522789197015679611L;

	private PaneDataProvider pp;
	private JSearchResultsTable jSearchResultsTable = null;

	public SearchResultsTable(PaneDataProvider pp) {
		this.pp = pp;
		initialize();
	}

	private void initialize() {
		setViewportView(getJSearchResultsTable());
	}

	private JSearchResultsTable getJSearchResultsTable() {
		if (jSearchResultsTable == null) {
			jSearchResultsTable = new JSearchResultsTable(pp);
		}
		return jSearchResultsTable;
	}

	public void updateSearchResults(List<HasIndex> searchResults) {
		getJSearchResultsTable().updateSearchResults(searchResults);
	}

	public void setSelectedRow(int searchResultRow) {
		// Passes null as the second argument, so only the row index comes from this entry point.
		getJSearchResultsTable().setSelectedRow(searchResultRow, null);
	}

	public XBRLFact getUserSelectedSearchFact() {
		return getJSearchResultsTable().getUserSelectedSearchFact();
	}
}
