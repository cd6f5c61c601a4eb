/* Stand-in for the XBRL engine's slice of a table axis: the aspect values one header path fixes. Keys are an Integer
 * aspect code (1 concept → QName, 16 period → XBRLPeriod) or a dimension QName (→ member QName, or the typed member's
 * XMLFragment, or null when the dimension is left open). */
package com.ihr.xbrl.om.table.layout;

import java.util.LinkedHashMap;

public class AxisSlice extends LinkedHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	private boolean open;

	public AxisSlice() {
	}

	public AxisSlice(boolean open) {
		this.open = open;
	}

	/** True when the slice comes from an open (aspect) node, whose values come from the facts. */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AxisSlice && ((AxisSlice) o).open == open && super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + (open ? 1 : 0);
	}
}
