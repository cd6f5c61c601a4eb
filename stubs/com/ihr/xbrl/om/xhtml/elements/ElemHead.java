/* Stand-in for the XBRL engine's XHTML <head> element with its <title> and <style>. */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

/**
 * Builds the head as a UTF-8 Content-Type meta, then an empty title and style.
 */
public class ElemHead extends XHTMLElement {

	private final ElemTitle title;
	private final ElemStyle style;

	public ElemHead(HTMLDocumentImpl doc) {
		super(doc, "head");
		XHTMLElement meta = new XHTMLElement(doc, "meta");
		meta.addAttribute("http-equiv", "Content-Type");
		meta.addAttribute("content", "text/html; charset=UTF-8");
		addElem(meta);
		title = new ElemTitle(doc);
		title.setText("");
		style = new ElemStyle(doc);
		style.setText("");
		addElem(title);
		addElem(style);
	}

	public ElemTitle getElemTitle() {
		return title;
	}

	public ElemStyle getElemStyle() {
		return style;
	}
}
