/*
 * Builds a Swing submenu of four export entries, Excel, HTML and two iXBRL formats, in the order
 * the constructor adds them. Each entry is a JMenuItem built from an ExportActionListener action.
 * That action gets the owner passed to the constructor, a target ExportFormat, and the message
 * keys for the entry's label and tooltip. Each getter creates its item on first call, caches it in
 * its field and then returns the cached item.
 */
package com.rs.xbrl.common.gui.export;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class JMenuFileExport extends JMenu {

	private static final long serialVersionUID = 8309249262178336596L;
	private JMenuItem jMenuItemExportExcel;
	private JMenuItem jMenuItemExportHTML;
	private JMenuItem jMenuItemExportIXBRL10;
	private JMenuItem jMenuItemExportIXBRL11;

	public JMenuFileExport(HasExportMenu hasExportMenu) {
		super();
		// The menu's own label and tooltip are looked up in the Messages bundle by key, just as
		// each action receives keys rather than ready text.
		setText(Messages.getString("ExportMenu.text")); //$NON-NLS-1$
		setToolTipText(Messages.getString("ExportMenu.toolTipText")); //$NON-NLS-1$
		add(getJMenuItemExportExcel(hasExportMenu));
		add(getJMenuItemExportHTML(hasExportMenu));
		add(getJMenuItemExportIXBRL10(hasExportMenu));
		add(getJMenuItemExportIXBRL11(hasExportMenu));
	}

	private JMenuItem getJMenuItemExportExcel(HasExportMenu hasExportMenu) {
		// The constructor is the only caller, so each item is built once. The null check keeps
		// exactly one item per field if a getter is ever called again.
		if (jMenuItemExportExcel == null) {
			jMenuItemExportExcel = new JMenuItem(new ExportActionListener(hasExportMenu, false,
				"ExportExcelMenuItem.exportMenuItem.text", "ExportExcelMenuItem.exportMenuItem.toolTipText",
				DlgRequestExportMethod.ExportFormat.EXCEL));
		}
		return jMenuItemExportExcel;
	}

	private JMenuItem getJMenuItemExportHTML(HasExportMenu hasExportMenu) {
		if (jMenuItemExportHTML == null) {
			jMenuItemExportHTML = new JMenuItem(new ExportActionListener(hasExportMenu, false,
				"ExportHTMLMenuItem.exportMenuItem.text", "ExportHTMLMenuItem.exportMenuItem.toolTipText",
				DlgRequestExportMethod.ExportFormat.HTML));
		}
		return jMenuItemExportHTML;
	}

	private JMenuItem getJMenuItemExportIXBRL10(HasExportMenu hasExportMenu) {
		if (jMenuItemExportIXBRL10 == null) {
			jMenuItemExportIXBRL10 = new JMenuItem(new ExportActionListener(hasExportMenu, false,
				"ExportIXBRL10MenuItem.exportMenuItem.text", "ExportIXBRL10MenuItem.exportMenuItem.toolTipText",
				DlgRequestExportMethod.ExportFormat.IXBRL10));
		}
		return jMenuItemExportIXBRL10;
	}

	private JMenuItem getJMenuItemExportIXBRL11(HasExportMenu hasExportMenu) {
		if (jMenuItemExportIXBRL11 == null) {
			jMenuItemExportIXBRL11 = new JMenuItem(new ExportActionListener(hasExportMenu, false,
				"ExportIXBRL11MenuItem.exportMenuItem.text", "ExportIXBRL11MenuItem.exportMenuItem.toolTipText",
				DlgRequestExportMethod.ExportFormat.IXBRL11));
		}
		return jMenuItemExportIXBRL11;
	}
}
