/* Stand-in for the XBRL engine's hypercube use (com.ihr.xbrl.om.xdt.XDTHypercubeUse): a has-hypercube (all/notAll)
 * relationship of a primary item, with its context element, closed flag and dimensions. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class XDTHypercubeUse {
	private final XMLElementDefinition hypercube;
	private final DTSBase base;
	private final boolean all;
	private final boolean scenario;
	private final boolean closed;
	private final List<XDTDimensionUse> dimensions = new ArrayList<XDTDimensionUse>();

	public XDTHypercubeUse(XMLElementDefinition hypercube, DTSBase base, boolean all, boolean scenario, boolean closed) {
		this.hypercube = hypercube;
		this.base = base;
		this.all = all;
		this.scenario = scenario;
		this.closed = closed;
	}

	public XMLElementDefinition getHypercube() {
		return hypercube;
	}

	/** The base set (role) of the has-hypercube relationship */
	public DTSBase getBase() {
		return base;
	}

	/** True for an all relationship, false for notAll */
	public boolean isAll() {
		return all;
	}

	/** True when the dimensions go in the scenario, false for the segment */
	public boolean isScenario() {
		return scenario;
	}

	public boolean isClosed() {
		return closed;
	}

	void addDimension(XDTDimensionUse d) {
		dimensions.add(d);
	}

	public Iterator<XDTDimensionUse> getDimensions() {
		return new ArrayList<XDTDimensionUse>(dimensions).iterator();
	}

	/** The use of the dimension in this hypercube, or null */
	public XDTDimensionUse getDimension(QName dimension) {
		for (XDTDimensionUse d : dimensions)
			if (d.getDimension().getQName().equals(dimension))
				return d;
		return null;
	}
}
