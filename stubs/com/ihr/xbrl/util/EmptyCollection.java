/* Stand-in for the XBRL engine's EmptyCollection: an immutable empty collection. */
package com.ihr.xbrl.util;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

public class EmptyCollection<T> extends AbstractCollection<T> {
	@Override
	public Iterator<T> iterator() {
		return Collections.emptyIterator();
	}

	@Override
	public int size() {
		return 0;
	}
}
