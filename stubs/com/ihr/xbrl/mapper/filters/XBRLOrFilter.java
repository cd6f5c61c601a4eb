/* Stand-in for the XBRL engine's "or" filter: passes when any sub-filter passes. */
package com.ihr.xbrl.mapper.filters;

import com.ihr.xbrl.om.instance.XBRLFact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XBRLOrFilter extends XBRLFacetFilter {

	private final List<XBRLFacetFilter> filters = new ArrayList<XBRLFacetFilter>();

	public XBRLOrFilter(XBRLFilterContext context) {
		super(context);
	}

	public void add(XBRLFacetFilter filter) {
		filters.add(filter);
	}

	public Iterator<XBRLFacetFilter> iterator() {
		return filters.iterator();
	}

	@Override
	public boolean accept(XBRLFact fact) {
		for (XBRLFacetFilter f : filters)
			if (f.accept(fact))
				return true;
		return false;
	}
}
