/* Stand-in for the XBRL engine's CollectionArray: an array seen as a (fixed-size) collection. */
package com.ihr.xbrl.util;

import java.util.Arrays;
import java.util.Collection;

public class CollectionArray {
	private CollectionArray() {
	}

	@SafeVarargs
	public static <T> Collection<T> asCollection(T... items) {
		return Arrays.asList(items);
	}
}
