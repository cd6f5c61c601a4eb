/* Stand-in for the XBRL engine's member visibility service: which members of the views the user has hidden. */
package com.ihr.xbrl.dts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MemberVisibilityService {

	private static final MemberVisibilityService INSTANCE = new MemberVisibilityService();

	private final Set<Member<?>> hidden = Collections.synchronizedSet(new HashSet<Member<?>>());

	public static MemberVisibilityService getInstance() {
		return INSTANCE;
	}

	public boolean isVisible(Member<?> m) {
		return !hidden.contains(m);
	}

	public void setVisible(Member<?> m) {
		hidden.remove(m);
	}

	public void setHidden(Member<?> m) {
		hidden.add(m);
	}

	/** Marks the member hidden */
	public void add(Member<?> m) {
		hidden.add(m);
	}

	/** Marks the member visible again */
	public void remove(Member<?> m) {
		hidden.remove(m);
	}
}
