/*
 * Renders a table cell that holds an OpenExplicitDimensionEditor as the label of its selected
 * member, or as placeholder text when no member is selected. The member is resolved to its concept
 * through the pane's DTS container.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;
import com.rs.xbrl.common.gui.SupportsXBRLReportEdition;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.xml.namespace.QName;

public class OpenExplicitDimensionValueCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = -4116117173260774578L;
	private SupportsXBRLReportEdition pane;

	public OpenExplicitDimensionValueCellRenderer(SupportsXBRLReportEdition pane) {
		this.pane = pane;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// This one label is reused for every cell, so a value of another type keeps whatever text
		// was last set.
		if (value instanceof OpenExplicitDimensionEditor) {
			QName q = ((OpenExplicitDimensionEditor) value).getSelectedMember();
			if (q == null) {
				setText("(No domain member selected)");
			} else {
				// The selected member's name is resolved to its element definition before the
				// label lookup.
				XMLElementDefinition e = pane.getDTSContainer().getConcept(q);
				setText(LabelsProviderInstance.getLabelsProvider().getLabel(e));
			}
		}
		return this;
	}
}
