/* Stand-in for the XBRL engine's "all members" member of a dimension: no restriction on the dimension. */
package com.ihr.xbrl.dts;

public class NullMember extends BaseMember<Object> {

	private static final long serialVersionUID = 1L;

	public NullMember(Dimension<?> dimension) {
		super(null, dimension);
	}

	@Override
	public String toString() {
		return "(All)";
	}
}
