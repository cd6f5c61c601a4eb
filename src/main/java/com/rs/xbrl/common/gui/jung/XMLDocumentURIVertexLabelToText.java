/*
 * Builds an HTML label for a document vertex: its document type in bold, then its URI on the next
 * line.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;
import com.rs.xbrl.common.gui.DTSPane;

import java.net.URI;

import org.apache.commons.collections15.Transformer;

public class XMLDocumentURIVertexLabelToText implements Transformer<XMLDocumentURI, String> {
	
	public XMLDocumentURIVertexLabelToText() {
	}
	@Override
	public String transform(XMLDocumentURI input) {
		StringBuilder buf = new StringBuilder();
		buf.append("<html><body><p><b>").append(DTSPane.getDocumentType(input)).append("</b><br/>");
		URI uri = input.getDocumentURI();
		// A linkbase with no URI of its own shows its parent document's URI. Other documents show
		// a fixed placeholder URI.
		if (uri == null) {
			if (input instanceof XBRLLinkbase) {
				uri = ((XBRLLinkbase)input).getParentDocument().getDocumentURI();
			} else {
				uri = URI.create("http://error");
			}
		}
		buf.append(uri.toString()).append("</p></body></html>");
		return buf.toString();
	}
}
