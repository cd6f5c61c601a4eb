/* Stand-in for the XBRL engine's parent/context/unit key: facts that share the list they are in (p-equal), an equal
 * context (c-equal) and an equal unit (u-equal) are those a calculation relates (XBRL 2.1 section 5.2.5.2). */
package com.ihr.xbrl.om.instance;

import java.util.Objects;

public class PCUEqual {

	private final XBRLFactsList parent;
	private final XBRLContext context;
	private final XBRLUnit unit;

	public PCUEqual(XBRLFactsList parent, XBRLContext context, XBRLUnit unit) {
		this.parent = parent;
		this.context = context;
		this.unit = unit;
	}

	/** A key by context and unit only (any list) */
	public PCUEqual(XBRLContext context, XBRLUnit unit) {
		this(null, context, unit);
	}

	/** The key of an item fact */
	public PCUEqual(XBRLFactItem fact) {
		this(fact.getParentXBRLFactsList(), fact.getContext(), fact.getUnit());
	}

	public XBRLFactsList getParent() {
		return parent;
	}

	public XBRLContext getContext() {
		return context;
	}

	public XBRLUnit getUnit() {
		return unit;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PCUEqual))
			return false;
		PCUEqual p = (PCUEqual) o;
		return parent == p.parent && Objects.equals(context, p.context) && Objects.equals(unit, p.unit);
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(parent), context, unit);
	}
}
