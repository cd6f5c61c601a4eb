/* Stand-in for the XBRL engine's GeneralIterable: lets an Iterator be used in a for-each loop (once). */
package com.ihr.xbrl.util;

import java.util.Iterator;

public class GeneralIterable<T> implements Iterable<T> {
	private Iterator<? extends T> iterator;

	private GeneralIterable(Iterator<? extends T> iterator) {
		this.iterator = iterator;
	}

	public static <T> GeneralIterable<T> asIterator(Iterator<? extends T> iterator) {
		return new GeneralIterable<T>(iterator);
	}

	/** The wrapped iterator; a second call throws, since an iterator can be walked only once. */
	@SuppressWarnings("unchecked")
	public Iterator<T> iterator() {
		if (iterator == null) {
			throw new IllegalStateException("GeneralIterable can be iterated only once"); //$NON-NLS-1$
		}
		Iterator<T> it = (Iterator<T>) iterator;
		iterator = null;
		return it;
	}
}
