/* Stand-in for the XBRL engine's EmptyIterator: an iterator over nothing. */
package com.ihr.xbrl.util;

import java.util.Collections;
import java.util.Iterator;

public class EmptyIterator {
	private EmptyIterator() {
	}

	public static <T> Iterator<T> newInstance() {
		return Collections.emptyIterator();
	}
}
