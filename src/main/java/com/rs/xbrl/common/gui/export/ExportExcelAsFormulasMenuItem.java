/*
 * Menu item for Excel export whose action is an ExportActionListener built with the flag true, the
 * EXCEL format, and text and tooltip taken from message keys.
 */
package com.rs.xbrl.common.gui.export;

import javax.swing.JMenuItem;

public class ExportExcelAsFormulasMenuItem extends JMenuItem {
	private static final long serialVersionUID = 8309249262178336596L;

	public ExportExcelAsFormulasMenuItem(HasExportMenu parent) {
		super(new ExportActionListener(parent, true, "ExportExcelMenuItem.exportDynamicMenuItem.text", //$NON-NLS-1$
				"ExportExcelMenuItem.exportDynamicMenuItem.toolTipText", DlgRequestExportMethod.ExportFormat.EXCEL)); //$NON-NLS-1$
	}
}
