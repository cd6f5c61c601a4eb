package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.om.xhtml.elements.ElemDiv;
import com.ihr.xbrl.om.xhtml.elements.ElemH2;

/**
 * Container element (DIV) for the index at the top of the exported document.
 */
public class HTMLExportDivIndex extends ElemDiv {

	private static final long serialVersionUID = 4762204930022387820L;

	/**
	 * Constructor.
	 * 
	 * @param doc
	 *            Object managing the overall HTML export process.
	 */
	public HTMLExportDivIndex(HTMLExportDoc doc) {
		super(doc.getHtmlDoc());

		// Set class attribute
		this.setAttributeClass("rs_divIndex");

		// Set a title
		String s = Messages.getString("HTMLExport.index");
		this.setAttributeTitle(s);
		
		// Add title for index
		ElemH2 elem = new ElemH2(doc.getHtmlDoc());
		// The fixed id lets in-page links target the index heading. The same message text is used
		// for both the title attribute and the heading.
		elem.setAttributeId("idIndex");
		elem.setText(s);
		this.addElem(elem);
	}

}
