/* Stand-in for the XBRL engine's primary item (com.ihr.xbrl.om.xdt.XDTPrimaryItem): an item with hypercubes, by
 * base set (extended link role), directly or inherited through domain-member relationships. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ihr.xbrl.om.exLinks.DTSBase;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class XDTPrimaryItem {
	private final XMLElementDefinition item;
	private final Map<DTSBase, List<XDTHypercubeUse>> hypercubes = new LinkedHashMap<DTSBase, List<XDTHypercubeUse>>();

	public XDTPrimaryItem(XMLElementDefinition item) {
		this.item = item;
	}

	public XMLElementDefinition getItem() {
		return item;
	}

	void addHypercube(DTSBase base, XDTHypercubeUse use) {
		List<XDTHypercubeUse> l = hypercubes.get(base);
		if (l == null) {
			l = new ArrayList<XDTHypercubeUse>();
			hypercubes.put(base, l);
		}
		if (!l.contains(use))
			l.add(use);
	}

	/** The base sets where the item has hypercubes */
	public Iterator<DTSBase> getBases() {
		return new ArrayList<DTSBase>(hypercubes.keySet()).iterator();
	}

	public Iterator<XDTHypercubeUse> getHypercubes(DTSBase base) {
		List<XDTHypercubeUse> l = hypercubes.get(base);
		return l == null ? new ArrayList<XDTHypercubeUse>().iterator() : new ArrayList<XDTHypercubeUse>(l).iterator();
	}

	/** Every hypercube use of the item */
	public List<XDTHypercubeUse> getAllHypercubes() {
		List<XDTHypercubeUse> l = new ArrayList<XDTHypercubeUse>();
		for (List<XDTHypercubeUse> x : hypercubes.values())
			l.addAll(x);
		return l;
	}
}
