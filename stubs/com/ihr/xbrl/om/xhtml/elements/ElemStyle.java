/* Stand-in for the XBRL engine's XHTML <style> element (style sheet). */
package com.ihr.xbrl.om.xhtml.elements;

import com.ihr.xbrl.om.xhtml.HTMLDocumentImpl;

public class ElemStyle extends XHTMLElement {

	public ElemStyle(HTMLDocumentImpl doc) {
		super(doc, "style");
		addAttribute("type", "text/css");
	}
}
