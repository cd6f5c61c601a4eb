/* Stand-in for the XBRL engine's data-loader fact filter (an event condition). */
package com.ihr.xbrl.mapper.filters;

import com.ihr.xbrl.om.instance.XBRLFact;

public abstract class XBRLFacetFilter {

	private final XBRLFilterContext context;

	protected XBRLFacetFilter(XBRLFilterContext context) {
		this.context = context;
	}

	public XBRLFilterContext getFilterContext() {
		return context;
	}

	/** True when the fact passes the filter. */
	public abstract boolean accept(XBRLFact fact);
}
