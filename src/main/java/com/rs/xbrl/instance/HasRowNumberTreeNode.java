/*
 * Lets a tree node hold its current table row number.
 */
package com.rs.xbrl.instance;

public interface HasRowNumberTreeNode {

	public int getRowNumber();
	public void setRowNumber(int rowNumber);
}
