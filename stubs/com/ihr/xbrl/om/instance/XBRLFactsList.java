/* Stand-in for the XBRL engine's list of facts: what the instance's root element (xbrli:xbrl) and a tuple have
 * in common. The facts are the XMLFragment children of the element that implements it, in document order. */
package com.ihr.xbrl.om.instance;

import java.util.Iterator;

import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLTuple;

public interface XBRLFactsList extends Iterable<XBRLFact> {

	/** The facts directly in this list (not those inside its tuples) */
	@Override
	Iterator<XBRLFact> iterator();

	int size();

	/** Appends a fact and makes this list its parent */
	void add(XBRLFact fact);

	/** Removes the fact from this list (it becomes dead); false if it was not here */
	boolean remove(XBRLFact fact);

	/** The item facts of this list */
	Iterator<XBRLFactItem> getItems();

	/** The item facts of this list reporting the concept */
	Iterator<XBRLFactItem> getItems(XBRLItem item);

	/** The item facts of this list reporting the concept or a concept in its substitution group */
	Iterator<XBRLFactItem> getItemsSg(XBRLItem item);

	/** The tuple facts of this list */
	Iterator<XBRLFactTuple> getTuples();

	/** The tuple facts of this list reporting the tuple concept or one in its substitution group */
	Iterator<XBRLFactTuple> getTuplesSg(XBRLTuple tuple);

	/** The instance the list belongs to, or null */
	XBRLInstance getInstance();
}
