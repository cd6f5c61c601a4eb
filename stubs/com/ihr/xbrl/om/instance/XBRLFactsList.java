/* Stand-in for the XBRL engine's list of facts: what the instance's root element (xbrli:xbrl) and a tuple have
 * in common. The facts are the XMLFragment children of the element that implements it, in document order. */
package com.ihr.xbrl.om.instance;

import java.util.Iterator;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;

public interface XBRLFactsList extends Iterable<XBRLFact> {

	/** The facts directly in this list (not those inside its tuples) */
	@Override
	default Iterator<XBRLFact> iterator() {
		return FactsListSupport.facts((XMLFragment) this).iterator();
	}

	default int size() {
		return FactsListSupport.facts((XMLFragment) this).size();
	}

	/** Appends a fact and makes this list its parent */
	void add(XBRLFact fact);

	/** Removes the fact from this list (it becomes dead); false if it was not here */
	boolean remove(XBRLFact fact);

	/** The item facts of this list */
	default Iterator<XBRLFactItem> getItems() {
		return FactsListSupport.ofKind((XMLFragment) this, XBRLFactItem.class, null, false).iterator();
	}

	/** The item facts of this list reporting the concept */
	default Iterator<XBRLFactItem> getItems(XBRLItem item) {
		return FactsListSupport.ofKind((XMLFragment) this, XBRLFactItem.class, item, false).iterator();
	}

	/** The item facts of this list reporting the concept or a concept in its substitution group */
	default Iterator<XBRLFactItem> getItemsSg(XBRLItem item) {
		return FactsListSupport.ofKind((XMLFragment) this, XBRLFactItem.class, item, true).iterator();
	}

	/** The tuple facts of this list */
	default Iterator<XBRLFactTuple> getTuples() {
		return FactsListSupport.ofKind((XMLFragment) this, XBRLFactTuple.class, null, false).iterator();
	}

	/** The tuple facts of this list reporting the tuple concept or one in its substitution group */
	default Iterator<XBRLFactTuple> getTuplesSg(XBRLTuple tuple) {
		return FactsListSupport.ofKind((XMLFragment) this, XBRLFactTuple.class, tuple, true).iterator();
	}

	/** The instance the list belongs to, or null */
	XBRLInstance getInstance();
}
