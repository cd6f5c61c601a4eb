/*
 * Labels a document vertex with its number from a shared allocator, allocating one on first use,
 * so labels match any other user of the same allocator.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;

import org.apache.commons.collections15.Transformer;

public class XMLDocumentURIVertexLabelToNumber implements Transformer<XMLDocumentURI, String> {
	private XMLDocumentURINumberAllocator allocator;
	
	public XMLDocumentURIVertexLabelToNumber(XMLDocumentURINumberAllocator a) {
		allocator = a;
	}
	
	@Override
	public String transform(XMLDocumentURI input) {
		return String.valueOf(allocator.getNumberOrAllocate(input));
	}
}
