/*
 * Pairs a display text with a URI string, for example as an entry in lists or combo boxes, where
 * toString gives the text. The role and arcrole constructors take the text from the matching
 * wrapper's toString and the URI from its role's getRoleAndArcroleURI. The URI constructors use
 * either a file-style rendering of the URI or a caller-given text. equals and hashCode both
 * combine text and url, so two wrappers match only when both are equal.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.taxonomy.XBRLArcroleType;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;
import com.ihr.xbrl.util.URITools;

import java.net.URI;

public class IntelligentURIWrapper{
	
	private String text;
	private String url;
	public IntelligentURIWrapper(XBRLArcroleType arcroleType, PaneDataProvider dataProvider) {
		final XBRLArcroleTypeWrapper wrp=new XBRLArcroleTypeWrapper(arcroleType, Integer.MAX_VALUE, dataProvider);
		this.text=wrp.toString();
		this.url=wrp.getRole().getRoleAndArcroleURI();
	}
	public IntelligentURIWrapper(XBRLRoleType roleType, PaneDataProvider dataProvider) {
		final XBRLRoleTypeWrapper wrp=new XBRLRoleTypeWrapper(roleType, Integer.MAX_VALUE, dataProvider);
		this.text=wrp.toString();
		this.url=wrp.getRole().getRoleAndArcroleURI();
	}
	public IntelligentURIWrapper(URI uri){
		// The text is URITools' file-string form of the URI, and the full URI string is kept
		// separately in url.
		this.text=URITools.URItoFileString(uri.toString());
		this.url=uri.toString();
	}
	public IntelligentURIWrapper(URI uri, String text) {
		this.text=text;
		this.url=uri.toString();
	}
	public String getText(){
		return this.text;
	}
	public String getUri(){
		return this.url;
	}
	@Override
	public String toString() {
		return text;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Both fields are hashed, matching equals, and a null field counts as 0.
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof IntelligentURIWrapper))
			return false;
		IntelligentURIWrapper other = (IntelligentURIWrapper) obj;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
}
