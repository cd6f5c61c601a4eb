package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.om.xhtml.elements.ElemDiv;
import com.ihr.xbrl.om.xhtml.elements.ElemH2;

/**
 * Container element (DIV) for the processing parameters at the top of the
 * exported document.
 */
public class HTMLExportDivParameters extends ElemDiv {

	private static final long serialVersionUID = 6915413836419502304L;

	/**
	 * Constructor.
	 * 
	 * @param doc
	 *            Object managing the overall HTML export process.
	 */
	public HTMLExportDivParameters(HTMLExportDoc doc) {
		// The heading is added here. The parameter list itself is appended by HTMLExportDoc at
		// endWorkbook, so it follows the heading.
		super(doc.getHtmlDoc());

		// Set class attribute
		this.setAttributeClass("rs_divParameters");

		// Title for this element
		String s = Messages.getString("HTMLExport.params");
		this.setAttributeTitle(s);
		
		// Add title for parameter section
		ElemH2 elem = new ElemH2(doc.getHtmlDoc());
		elem.setText(s);
		this.addElem(elem);
	}

}
