/* Stand-in for the XBRL engine's dimensional view of a primary item (com.ihr.xbrl.om.xdt.XDTDimensionalPrimaryItem):
 * the valid combinations of its hypercubes, for the segment and for the scenario. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XDTDimensionalPrimaryItem {
	/** Hypercubes with more combinations than this are shown as one oversized marker */
	public static final long MAX_COMBINATIONS = 1000;

	private final XDTPrimaryItem primaryItem;

	public XDTDimensionalPrimaryItem(XDTPrimaryItem primaryItem) {
		this.primaryItem = primaryItem;
	}

	public XDTPrimaryItem getPrimaryItem() {
		return primaryItem;
	}

	public Collection<XDTValidCombinationSet> getScenarioCombinations() {
		return combinations(true);
	}

	public Collection<XDTValidCombinationSet> getSegmentCombinations() {
		return combinations(false);
	}

	private Collection<XDTValidCombinationSet> combinations(boolean scenario) {
		List<XDTValidCombinationSet> out = new ArrayList<XDTValidCombinationSet>();
		for (XDTHypercubeUse hu : primaryItem.getAllHypercubes()) {
			if (hu.isScenario() != scenario)
				continue;
			List<XDTDimensionUse> dims = new ArrayList<XDTDimensionUse>();
			for (java.util.Iterator<XDTDimensionUse> it = hu.getDimensions(); it.hasNext();)
				dims.add(it.next());
			if (dims.isEmpty()) {
				out.add(new XDTValidCombinationSet(hu, new ArrayList<XDTCombinationItemHead>()));
				continue;
			}
			long n = 1;
			for (XDTDimensionUse d : dims)
				if (!d.getDimension().isTyped())
					n *= Math.max(1, d.getDomainList().size());
			if (n > MAX_COMBINATIONS) {
				out.add(new XDTValidCombinationSet(hu, n));
				continue;
			}
			expand(hu, dims, 0, new ArrayList<XDTCombinationItemHead>(), out);
		}
		if (out.isEmpty()) {
			// no hypercube for this context element: it may hold anything (one open combination
			// without dimensions)
			out.add(new XDTValidCombinationSet(null, new ArrayList<XDTCombinationItemHead>()));
		}
		return out;
	}

	private void expand(XDTHypercubeUse hu, List<XDTDimensionUse> dims, int i, List<XDTCombinationItemHead> current,
			List<XDTValidCombinationSet> out) {
		if (i == dims.size()) {
			out.add(new XDTValidCombinationSet(hu, current));
			return;
		}
		XDTDimensionUse d = dims.get(i);
		if (d.getDimension().isTyped() || d.getDomainList().isEmpty()) {
			List<XDTCombinationItemHead> next = new ArrayList<XDTCombinationItemHead>(current);
			if (d.getDimension().isTyped())
				next.add(new XDTCombinationItemImplicit(d));
			expand(hu, dims, i + 1, next, out);
			return;
		}
		for (javax.xml.namespace.QName m : d.getDomainList()) {
			List<XDTCombinationItemHead> next = new ArrayList<XDTCombinationItemHead>(current);
			next.add(new XDTCombinationItemExplicit(d, m));
			expand(hu, dims, i + 1, next, out);
		}
	}
}
