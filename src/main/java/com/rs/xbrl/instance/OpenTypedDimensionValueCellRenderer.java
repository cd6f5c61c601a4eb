/*
 * Renders a table cell that holds an OpenTypedDimensionEditor as the display name that the
 * instance pane's typed-dimensions controller gives its fragment, reached through the
 * HasInstanceDocumentPane passed in.
 */
package com.rs.xbrl.instance;

import com.rs.xbrl.common.gui.HasInstanceDocumentPane;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OpenTypedDimensionValueCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 3587658148889141897L;
	private SupportsXBRLReportEdition pane;
	private HasInstanceDocumentPane hidp;

	public OpenTypedDimensionValueCellRenderer(SupportsXBRLReportEdition pane, HasInstanceDocumentPane hidp) {
		this.pane = pane;
		this.hidp = hidp;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The label is shared across all cells, so values of any other type keep the previous
		// text.
		if (value instanceof OpenTypedDimensionEditor) {
			setText(hidp.getInstanceDocumentPane().getInstancePaneDataProvider().getTypedDimensionsController()
					.getNameForFragment(((OpenTypedDimensionEditor) value).getValue()));
		}
		return this;
	}
}
