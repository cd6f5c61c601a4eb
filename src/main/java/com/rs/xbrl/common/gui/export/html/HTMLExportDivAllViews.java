package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.om.xhtml.elements.ElemDiv;

import java.util.LinkedList;
import java.util.List;

/**
 * Container element (DIV) for all consolidated views being exported.
 */
public class HTMLExportDivAllViews extends ElemDiv {

	private static final long serialVersionUID = 5002559028201152563L;
	/**
	 * The view list.
	 */
	private List<HTMLIXBRLExportTableView> vTables;

	/**
	 * The parent object in which this container resides.
	 */
	private HTMLExportDoc htmlExportDoc;


	/**
	 * Constructor.
	 * 
	 * @param doc
	 *            Object managing the overall HTML export process.
	 */
	public HTMLExportDivAllViews(HTMLExportDoc doc) {
		super(doc.getHtmlDoc());
		htmlExportDoc = doc;

		vTables = new LinkedList<>();

		// Set class attribute
		this.setAttributeClass("rs_divAllViews");
	}
	

	/**
	 * Appends a table viewer to this container.
	 * 
	 * @param tv The view to be added.
	 */
	public void addView(HTMLIXBRLExportTableView tv) {
		// Each view gets its own wrapper DIV, and the view keeps a reference to it. endWorkbook
		// later inspects that wrapper. List order is insertion order, which the index follows.
		vTables.add(tv);
		
		ElemDiv ed = new ElemDiv(this.htmlExportDoc.getHtmlDoc());
		this.addElem(ed);
		ed.addElem(tv);
		tv.setElemDiv(ed);
	}

	
	/**
	 * Returns all table viewers belonging to this container.
	 * 
	 * @return The view list.
	 */
	public List<HTMLIXBRLExportTableView> getAllTableViews() {
		// Returns the live list, so callers see views added later.
		return vTables;
	}

}
