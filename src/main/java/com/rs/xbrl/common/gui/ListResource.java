/*
 * Wraps a linkbase resource as a list entry with a fixed label, a lazily computed tooltip, and
 * equality based on the resource.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.exLinks.XBRLResource;

public class ListResource implements HasIndex {

	private XBRLResource resource;
	private String label;
	private String tooltip = null;

	private int index;

	public ListResource(XBRLResource resource,String label) {
		super();
		this.resource=resource;
		this.label=label;
	}

	@Override
	public String toString() {

		return label;
	}


	public XBRLResource getResource() {
		return resource;
	}

	public String getTooltip() {
		if(this.tooltip==null) {
			// Computed on first call and cached until setResource replaces the resource.
			this.tooltip = IconsHandler.getTooltip(resource);
		}
		return tooltip;
	}

	@Override
	public int hashCode() {
		return resource.hashCode();
	}

	@Override
	public boolean equals(Object obj) {

		if(obj==this)
			return true;
		if(obj instanceof ListResource)
			return getResource().equals(((ListResource)obj).getResource());
		if(obj instanceof XMLFragment)
			return getResource().equals(obj);

		return false;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Replacing the resource changes hashCode and equals, so remove the entry from any hash-based
	 * collection before calling this.
	 */
	public void setResource(XBRLResource resource) {
		this.resource = resource;
		this.tooltip = null;
	}
}
