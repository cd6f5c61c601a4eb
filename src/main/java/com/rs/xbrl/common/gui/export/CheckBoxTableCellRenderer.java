package com.rs.xbrl.common.gui.export;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a Boolean cell as a centred check box, the counterpart of
 * {@link CheckBoxTableCellEditor}. Only Boolean.TRUE is shown ticked; null or any other value
 * is shown unticked.
 */
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = -3640195361327021813L;

	public CheckBoxTableCellRenderer() {
		super();
		setHorizontalAlignment(JCheckBox.CENTER);
		// Opaque so the selection background fills the whole cell.
		setOpaque(true);
		setBorderPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setSelected(Boolean.TRUE.equals(value));
		// A disabled table shows its check boxes disabled too; callers may change this afterwards
		// in prepareRenderer.
		setEnabled(table.isEnabled());
		return this;
	}
}
