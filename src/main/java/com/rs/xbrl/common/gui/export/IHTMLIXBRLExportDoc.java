package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.CompanyKey;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.ixbrl.elements.BaseIXFact;
import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;
import com.rs.xbrl.common.gui.export.html.HTMLIXBRLExportTableView;

import java.io.IOException;
import java.net.URI;

/**
 * Document an exporter writes into; views, contexts and units are registered here before save. The
 * exporter writes the ids returned by addContext and addUnit as the contextRef and unitRef
 * attributes.
 */
public interface IHTMLIXBRLExportDoc
{
	/**
	 * Returns the inline fact stored for a source fact; setFact stores that pair.
	 */
	public BaseIXFact getFact(XBRLFact f);

	public void setFact(XBRLFact f, BaseIXFact bf);

	/**
	 * Add a new view
	 *
	 * @param company
	 * @param key
	 * @param elaborateViewName
	 * @return A new iXBRL view
	 */
	public HTMLIXBRLExportTableView addView(CompanyKey company, String key, String elaborateViewName);

	/**
	 * Adds a new iXBRL context
	 *
	 * @param context
	 *            New iXBRL context
	 * @return Id of the iXBRL context
	 */
	public String addContext(XBRLContext context);

	/**
	 * Adds a new iXBRL unit
	 *
	 * @param unit
	 *            New iXBRL unit
	 * @return Id of the iXBRL unit
	 */
	public String addUnit(XBRLUnit unit);

	/**
	 * Clear the List
	 */
	public void clear();

	/**
	 * Ends the Workbook
	 */
	public void endWorkbook();

	public URI getExportDocURI();

	public HTMLDocumentImpl getHtmlDoc();

	public int getNewIdTableNumber();

	public int getNewIdFootnoteNumber();

	public String getNewBinaryFilename();

	/**
	 * Saves iXBRL
	 *
	 * @throws IOException
	 */
	public void save() throws IOException;

	/**
	 * Define el nombre de una clase para una roleType
	 *
	 * @param roleName
	 *            Nombre de la arcrole o de la role
	 * @return nombre de la clase usada
	 */
	public String defineCustomClassNameForRole(String roleName);
}
