/*
 * Four alignments, each pairing a vertical and a horizontal side.
 */
package com.rs.xbrl.common.gui;

public enum RowOrColumnAlignment {
	TOP_OR_RIGHT,
	BOTTOM_OR_LEFT,
	TOP_OR_LEFT,
	BOTTOM_OR_RIGHT;
}
