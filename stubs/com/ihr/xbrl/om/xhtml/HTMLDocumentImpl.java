/* Stand-in for the XBRL engine's XHTML document: an <html> tree (head with title and style, body) that serializes
 * as XHTML text, with document-level comments written before the root. */
package com.ihr.xbrl.om.xhtml;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLLinkbaseRef;
import com.ihr.xbrl.om.instance.XBRLSchemaRef;
import com.ihr.xbrl.om.xhtml.elements.ElemHtml;
import com.ihr.xbrl.util.URITools;

import java.io.File;
import java.io.IOException;
import java.net.URI;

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

	/**
	 * Writes the document to the file its system id names. A schemaRef or linkbaseRef copied from another document
	 * is written for this one's place: a relative href relative to it (with "../" where needed), an absolute one as
	 * it is.
	 */
	public void save() throws IOException {
		if (getDocumentURI() == null)
			throw new IOException("The HTML document has no system id");
		if (html != null)
			rebaseRefs(html);
		save(new File(getDocumentURI()));
	}

	private void rebaseRefs(XMLFragment f) {
		for (XMLFragment c : f.getElementList()) {
			XBRLDocument from = c.getParentDocument();
			String href = c.getAttributeValue(XBRLSchemaRef.XLINK_HREF);
			if ((c instanceof XBRLSchemaRef || c instanceof XBRLLinkbaseRef) && from != this && from != null
					&& from.getDocumentURI() != null && href != null && !URI.create(href.trim()).isAbsolute()) {
				c.addAttribute(XBRLSchemaRef.XLINK_HREF,
						URITools.relativizeMore(getDocumentURI(), from.getDocumentURI().resolve(href.trim())).toString());
				c.setParentDocument(this);
			}
			rebaseRefs(c);
		}
	}

	/** The XHTML text. */
	@Override
	public String toString() {
		return toXMLString();
	}
}
