/*
 * Plain HTML variant of the exporter: startWorkbook creates an HTMLExportDoc labelled "HTML" for
 * the target URI, and the overrides return that document with its concrete type.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.export.html.HTMLExportDoc;

import java.net.URI;

public class HTMLExporter extends HTMLIXBRLExporter
{
	private HTMLExportDoc wb = null;

	public HTMLExporter(
		URI targetFileURI,
		URI documentSourceURI,
		InstancePaneDataProvider ipdp,
		ValidCombinationsFilter vcf)
	{
		super(targetFileURI, documentSourceURI, ipdp, vcf);
	}


	@Override
	public HTMLExportDoc endWorkbook()
	{
		return (HTMLExportDoc) super.endWorkbook();
	}

	/**
	 * Returns null until startWorkbook has run; the superclass reads the document only through
	 * this method, so the cast in endWorkbook holds.
	 */
	@Override
	public HTMLExportDoc getWorkbook()
	{
		return wb;
	}

	@Override
	public void startWorkbook()
	{
		wb = new HTMLExportDoc(
			getTargetFileURI(),
			URITools.URItoFileString(this.getDocumentSourceURI().toString()),
			"HTML",
			getInstancePaneDataProvider().getDTS());
	}
}
