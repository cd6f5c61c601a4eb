/*
 * An integer index the implementer lets callers set and read.
 */
package com.rs.xbrl.common.gui;

public interface HasIndex {
	void setIndex(int i);

	int getIndex();
}
