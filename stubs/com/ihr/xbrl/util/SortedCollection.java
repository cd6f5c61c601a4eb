/* Stand-in for the XBRL engine's SortedCollection: a collection kept in comparator order; unlike a sorted
 * set it keeps elements that compare equal. Iteration follows the order; equal elements keep insertion
 * order. */
package com.ihr.xbrl.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SortedCollection<T> extends AbstractCollection<T> {
	private final List<T> items = new ArrayList<T>();
	private final Comparator<? super T> comparator;

	public SortedCollection(Comparator<? super T> comparator) {
		this.comparator = comparator;
	}

	@Override
	public boolean add(T item) {
		int i = Collections.binarySearch(items, item, comparator);
		if (i < 0) {
			i = -i - 1;
		} else {
			while (i < items.size() && comparator.compare(items.get(i), item) == 0) {
				i++;
			}
		}
		items.add(i, item);
		return true;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public int size() {
		return items.size();
	}
}
