/*
 * Exposes the fixed integer index a fact row node carries.
 */
package com.rs.xbrl.instance;

public interface IndexableFactRowTreeNode {

	public int getIndex();

}
