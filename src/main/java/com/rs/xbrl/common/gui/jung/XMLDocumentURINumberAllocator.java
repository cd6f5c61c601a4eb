/*
 * Hands out small integer ids to documents in the order they are first requested and stores them
 * in this table itself. A linkbase with a different parent document shares that parent's id.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XBRLDocument;
import com.ihr.xbrl.om.XMLDocumentURI;
import com.ihr.xbrl.om.exLinks.XBRLLinkbase;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class XMLDocumentURINumberAllocator extends Hashtable<XMLDocumentURI, Integer> {
	public int getNumberOrAllocate(XMLDocumentURI uri) {
		XMLDocumentURI key = uri;
		if (uri instanceof XBRLLinkbase) {
			XBRLLinkbase lb = (XBRLLinkbase)uri;
			XBRLDocument parent = lb.getParentDocument();
			if (parent != null) {
				if (parent != uri) {
					key = ((XBRLLinkbase) uri).getParentDocument();
				}
			}
		}
		Integer number = this.get(key);
		if (number == null) {
			// The next id is the current size, so the first document gets 0 and the second gets 1.
			// Ids stay consecutive only while no entry is removed.
			number = this.size();
			this.put(key, number);
		}
		
		return number;
	}
	
	/**
	 * Linear reverse lookup that returns null when no document holds the index.
	 */
	public XMLDocumentURI getDocumentForIndex(int index) {
		Set<Map.Entry<XMLDocumentURI, Integer>> entrySet = this.entrySet();
		for (Map.Entry<XMLDocumentURI, Integer> entry : entrySet) {
			if (entry.getValue().equals(index)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
