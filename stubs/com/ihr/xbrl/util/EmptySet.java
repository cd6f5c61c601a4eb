/* Stand-in for the XBRL engine's EmptySet: an immutable empty set. */
package com.ihr.xbrl.util;

import java.util.Collections;
import java.util.Set;

public class EmptySet {
	private EmptySet() {
	}

	public static <T> Set<T> newInstance() {
		return Collections.emptySet();
	}
}
