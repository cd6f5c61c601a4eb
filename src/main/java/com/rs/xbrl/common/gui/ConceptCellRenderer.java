package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.LabelsProviderInstance;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.xml.namespace.QName;

/**
 * A single label is reused for every cell. A value that is not a QName is shown as its string
 * form, or as an empty cell when null.
 */
public class ConceptCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = -5697773936161251524L;
	private HasInstanceDocumentPane hidp;

	public ConceptCellRenderer(HasInstanceDocumentPane hidp) {
		this.hidp = hidp;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof QName) {
			XMLElementDefinition element=hidp.getInstanceDocumentPane().getInstancePaneDataProvider().getDTS().getConcept((QName) value);
			// A QName with no concept in the DTS shows an empty cell rather than the raw name.
			if(element!=null) {
				setText(LabelsProviderInstance.getLabelsProvider().getLabel(element));
			} else
				setText("");
		} else {
			setText(value == null ? "" : value.toString());
		}

		return this;
	}

}
