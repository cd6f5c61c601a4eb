/*
 * Contract a table view fulfils so HTMLIXBRLExporter can export it: it exposes the table model,
 * header sizes, selected company, axis text and per-cell fact creators, and through the nested
 * interface writes column and row headers into an HTML table view.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.dts.HasAccessSelectedRole;
import com.ihr.xbrl.dts.HasZCombinations;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;
import com.rs.xbrl.instance.ICreateFacts;
import com.rs.xbrl.instance.XBRLFactUse;

import javax.swing.table.TableModel;

public interface HTMLExportable extends HasAccessSelectedRole, HasZCombinations
{
	public interface RequiredMethodInViewToExportToHTML
	{
		/**
		 * The exporter passes the row-header column count here and hands the returned value to
		 * prepareHTMLRowsHeaderAt.
		 */
		public int prepareHTMLColumnsHeaderAt(HTMLIXBRLExportTableView t, int rows);

		public void prepareHTMLRowsHeaderAt(HTMLIXBRLExportTableView t, int row);
	}

	public RequiredMethodInViewToExportToHTML getExportableView();

	public CompanyKey getSelectedCompany();

	public String getAxisComposition(int rows);

	public TableModel getTableModel();

	public int getRowHeaderColumnCount();

	public int getColumnHeaderRowCount();

	public ICreateFacts getFactsCreator(int row, int col, XBRLFactUse use);

	public abstract boolean getPrepareAxisInformation();
}
