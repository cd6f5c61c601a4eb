/*
 * Models a directed edge from one XML document to another. Equality and hashing depend only on the
 * two endpoints, so a freshly built edge with the same pair matches an existing one. toString
 * labels both ends by document type.
 */
package com.rs.xbrl.common.gui.jung;

import com.ihr.xbrl.om.XMLDocumentURI;
import com.rs.xbrl.common.gui.DTSPane;

import edu.uci.ics.jung.graph.util.Pair;

public class BasicEdge implements DTSEdge {
	
	private XMLDocumentURI from,to;
			
	public BasicEdge(XMLDocumentURI from,XMLDocumentURI to) {
		this.from=from;
		this.to=to;
	}

	public String toString() {
		return DTSPane.getDocumentType(from)+" -> "+DTSPane.getDocumentType(to);
	}

	/**
	 * Builds a new Pair on each call, with from as the first element and to as the second.
	 */
	public Pair<XMLDocumentURI> getPair() {
		return new Pair<XMLDocumentURI>(from,to);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null endpoint hashes as 0, which fits equals treating two null endpoints as equal.
		result = prime * result + ((from == null) ? 0 : from.hashCode());
		result = prime * result + ((to == null) ? 0 : to.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so subclasses also compare by endpoints alone.
		if (!(obj instanceof BasicEdge))
			return false;
		BasicEdge other = (BasicEdge) obj;
		if (from == null) {
			if (other.from != null)
				return false;
		} else if (!from.equals(other.from))
			return false;
		if (to == null) {
			if (other.to != null)
				return false;
		} else if (!to.equals(other.to))
			return false;
		return true;
	}

}
