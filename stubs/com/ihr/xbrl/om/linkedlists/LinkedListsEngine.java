/* Stand-in for the XBRL engine's linked-lists extension (com.ihr.xbrl.om.linkedlists.LinkedListsEngine): the names
 * of its arcrole and of the filter attribute of its arcs. */
package com.ihr.xbrl.om.linkedlists;

import javax.xml.namespace.QName;

public class LinkedListsEngine {
	public static final String arcrole = "http://reportingstandard.com/arcrole/2014/linked-list";
	/** The filter attribute of a linked-list arc */
	public static final QName filter = new QName("filter");

	private LinkedListsEngine() {
	}
}
