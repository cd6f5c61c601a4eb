package com.rs.xbrl.common.gui.export;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * This class creates a cell editor that can be used by a table 
 * in order to toggle a boolean between two values.
 * 
 */
public class CheckBoxTableCellEditor extends DefaultCellEditor {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 7159339941271590746L;

	/**
	 * Creates a check box in a table cell.
	 */
	public CheckBoxTableCellEditor() {
		super(new JCheckBox());
		// A click count of 0 starts editing on the first click, so a single click toggles the
		// check box.
		setClickCountToStart(0);
		((JCheckBox) editorComponent).setHorizontalAlignment(JCheckBox.CENTER);
	}
}
