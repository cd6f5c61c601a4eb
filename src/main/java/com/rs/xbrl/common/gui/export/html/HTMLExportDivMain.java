package com.rs.xbrl.common.gui.export.html;

import com.ihr.xbrl.om.xhtml.elements.ElemDiv;

/**
 * Main container element. (DIV)
 */
public class HTMLExportDivMain extends ElemDiv {

	private static final long serialVersionUID = -1065728698484655963L;
	
	/** Container element for rendered views */
	private HTMLExportDivAllViews elemDivAllViews;
	/** Container element for the index */
	private HTMLExportDivIndex elemDivIndex;
	/** Container element for the parameters */
	private HTMLExportDivParameters elemDivParameters;

	/**
	 * Constructor
	 * 
	 * @param doc
	 *            Object managing the overall HTML export process.
	 */
	public HTMLExportDivMain(HTMLExportDoc doc) {
		// Children are added in document order: parameters, then index, then views. makeIndex may
		// later remove the index DIV, after which getDivIndex returns an element that is no longer
		// attached.
		super(doc.getHtmlDoc());

		// Set class attribute
		this.setAttributeClass("rs_divMain");

		// Add a DIV for the processing parameters
		elemDivParameters = new HTMLExportDivParameters(doc);
		this.addElem(elemDivParameters);

		// Add a DIV for the index
		elemDivIndex = new HTMLExportDivIndex(doc);
		this.addElem(elemDivIndex);

		// Add a DIV for all views
		elemDivAllViews = new HTMLExportDivAllViews(doc);
		this.addElem(elemDivAllViews);
	}


	/**
	 * Returns the container holding all rendered views.
	 * 
	 * @return Container element for the rendered views.
	 */
	public HTMLExportDivAllViews getDivAllViews() {
		return elemDivAllViews;
	}

	
	/**
	 * Returns the object handling the index.
	 * 
	 * @return Container element for the index.
	 */
	public HTMLExportDivIndex getDivIndex() {
		return elemDivIndex;
	}

	
	/**
	 * Returns the parameter handling object.
	 * 
	 * @return Container element for the parameters.
	 */
	public HTMLExportDivParameters getDivParameters() {
		return elemDivParameters;
	}

}
