/*
 * Inline XBRL variant: it keeps the instance and namespace given at construction, and
 * startWorkbook builds an IXBRLExportDoc from them, which the overridden getWorkbook and
 * endWorkbook return with its concrete type.
 */
package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.ValidCombinationsFilter;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.util.URITools;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.export.ixbrl.IXBRLExportDoc;

import java.net.URI;

public class IXBRLExporter extends HTMLExporter
{
	private IXBRLExportDoc wb = null;
	private String ixbrlNamespace;
	private XBRLInstance instance;

	public IXBRLExporter(
		XBRLInstance instance,
		String ixbrlNamespace,
		URI targetFileURI,
		URI documentSourceURI,
		InstancePaneDataProvider ipdp,
		ValidCombinationsFilter vcf)
	{
		super(targetFileURI, documentSourceURI, ipdp, vcf);

		this.instance = instance;
		this.ixbrlNamespace = ixbrlNamespace;
	}

	@Override
	public IXBRLExportDoc endWorkbook()
	{
		return (IXBRLExportDoc) super.endWorkbook();
	}

	/**
	 * Returns this class's own field, which hides the one in HTMLExporter; the superclass methods
	 * reach this document only through getWorkbook.
	 */
	@Override
	public IXBRLExportDoc getWorkbook()
	{
		return wb;
	}

	@Override
	public void startWorkbook()
	{
		// Must run before endWorkbook, which clears the document source URI that is read here.
		wb = new IXBRLExportDoc(
			instance,
			ixbrlNamespace,
			getTargetFileURI(),
			URITools.URItoFileString(this.getDocumentSourceURI().toString()));
	}
}
