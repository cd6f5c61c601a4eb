/* Stand-in for the XBRL engine's XHTML document: an <html> tree (head with title and style, body) that serializes
 * as XHTML text, with document-level comments written before the root. */
package com.ihr.xbrl.om.xhtml;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.xhtml.elements.ElemHtml;

import java.io.File;
import java.io.IOException;

public class HTMLDocumentImpl extends XBRLDocument {

	private ElemHtml html;

	public HTMLDocumentImpl(DTSContainer container) {
		super(container, null, XBRLDocumentType.OTHER);
		html = new ElemHtml(this);
		setDocumentElement(html);
	}

	public ElemHtml getElemHtml() {
		return html;
	}

	/** A comment written before the root element ("--" is not allowed in a comment: it becomes "- -"). */
	@Override
	public void addComment(String comment) {
		String c = comment == null ? "" : comment.replace("--", "- -");
		super.addComment(c.endsWith("-") ? c + " " : c);
	}

	/** Drops the content. */
	public void clear() {
		html = null;
		setDocumentElement(null);
	}

	/** Writes the document to the file its system id names. */
	public void save() throws IOException {
		if (getDocumentURI() == null)
			throw new IOException("The HTML document has no system id");
		save(new File(getDocumentURI()));
	}

	/** The XHTML text. */
	@Override
	public String toString() {
		return toXMLString();
	}
}
