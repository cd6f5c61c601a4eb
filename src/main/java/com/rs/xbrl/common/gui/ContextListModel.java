/*
 * Holds XBRL contexts for a JList in insertion order and without duplicates, backed by a
 * LinkedHashSet, and fires the list-data events Swing needs after each add or clear.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.AbstractListModel;

class ContextListModel extends AbstractListModel<XBRLContext> {
	private static final long serialVersionUID = -126461753608889180L;
	/**
	 * Insertion order gives each context a stable index, and a context already present is not
	 * added again.
	 */
	private LinkedHashSet<XBRLContext> contextsSet = new LinkedHashSet<>();

	public void addElement(XBRLContext element) {
		if (!contextsSet.contains(element)) {
			int size = contextsSet.size();
			contextsSet.add(element);
			// The new context is the last entry, at the old size.
			fireIntervalAdded(this, size, size);
		}
	}

	public void removeAllElements() {
		// Last index of the removed range; it is -1 for an empty set, in which case no event is
		// sent.
		int size = contextsSet.size() - 1;
		contextsSet.clear();
		if (size >= 0) {
			fireIntervalRemoved(this, 0, size);
		}
	}

	public boolean contains(Object o) {
		return contextsSet.contains(o);
	}

	/**
	 * Replaces all contents with one removal event for the old rows and one added event for
	 * 0..n-1; the new order follows the given set's iteration order.
	 */
	public void addElementsSet(HashSet<XBRLContext> o) {
		removeAllElements();
		contextsSet.addAll(o);
		if (!contextsSet.isEmpty()) {
			fireIntervalAdded(this, 0, contextsSet.size() - 1);
		}
	}

	@Override
	public int getSize() {
		return contextsSet.size();
	}

	@Override
	public XBRLContext getElementAt(int index) {
		Iterator<XBRLContext> it = contextsSet.iterator();
		int i = index;
		while (i > 0) {
			it.next();
			i--;
		}
		return it.next();
	}

	public boolean isEmpty() {
		return contextsSet.isEmpty();
	}
}
