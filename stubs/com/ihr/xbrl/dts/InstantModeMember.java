/* Stand-in for the XBRL engine's instant-mode member: how instant facts are placed in duration columns
 * (beginning or end of the period). */
package com.ihr.xbrl.dts;

public class InstantModeMember extends BaseMember<HandleDateStep.InstantMode> {

	private static final long serialVersionUID = 1L;

	public InstantModeMember(HandleDateStep.InstantMode mode, Dimension<?> dimension) {
		super(mode, dimension);
	}
}
