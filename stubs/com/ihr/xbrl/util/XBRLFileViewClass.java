/* Stand-in for the XBRL engine's XBRLFileViewClass: file filters for the application's document types. */
package com.ihr.xbrl.util;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class XBRLFileViewClass {
	public static final FileFilter XMLFILEFILTER = new FileNameExtensionFilter("XML documents (*.xml)", "xml"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FileFilter XBRLGENERICDOCUMENTFILEFILTER = new FileNameExtensionFilter(
			"XBRL documents (*.xbrl, *.xml, *.xsd)", "xbrl", "xml", "xsd"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public static final FileFilter XBRLTFILEFILTER = new FileNameExtensionFilter("XBRL templates (*.xbrlt)", "xbrlt"); //$NON-NLS-1$ //$NON-NLS-2$

	private XBRLFileViewClass() {
	}

	/** The filter as a java.io.FilenameFilter, for AWT file dialogs. */
	public static FilenameFilter FilenameFilter(final FileFilter filter) {
		return (dir, name) -> filter.accept(new File(dir, name));
	}
}
