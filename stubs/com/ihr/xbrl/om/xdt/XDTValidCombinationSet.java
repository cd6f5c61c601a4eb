/* Stand-in for the XBRL engine's valid dimensional combination (com.ihr.xbrl.om.xdt.XDTValidCombinationSet): one
 * combination of members (one per dimension) of a hypercube use; or, for a hypercube with too many combinations,
 * an "oversized" marker with their number. */
package com.ihr.xbrl.om.xdt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XDTValidCombinationSet implements Iterable<XDTCombinationItemHead> {
	private final XDTHypercubeUse use;
	private final List<XDTCombinationItemHead> items = new ArrayList<XDTCombinationItemHead>();
	private final boolean oversized;
	private final long combinations;

	public XDTValidCombinationSet(XDTHypercubeUse use, List<XDTCombinationItemHead> items) {
		this.use = use;
		if (items != null)
			this.items.addAll(items);
		this.oversized = false;
		this.combinations = 1;
	}

	/** An oversized marker: the hypercube has more combinations than are listed */
	public XDTValidCombinationSet(XDTHypercubeUse use, long combinations) {
		this.use = use;
		this.oversized = true;
		this.combinations = combinations;
	}

	public XDTHypercubeUse getHypercubeUse() {
		return use;
	}

	@Override
	public Iterator<XDTCombinationItemHead> iterator() {
		return items.iterator();
	}

	public boolean isOversized() {
		return oversized;
	}

	/** The number of combinations of the hypercube (for an oversized marker) */
	public long getCombinations() {
		return combinations;
	}

	/** False for the open combination of a context element without hypercube (no use) */
	public boolean isClosed() {
		return use != null && use.isClosed();
	}

	/** 1 for an all hypercube (or none), -1 for notAll */
	public int getSign() {
		return use == null || use.isAll() ? 1 : -1;
	}
}
