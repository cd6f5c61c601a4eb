package com.rs.xbrl.instance;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The border shared by the fact cells and their parts: no insets, nothing painted.
 */
public class NoBorder {

	/** An empty border with zero insets */
	public static final Border wb = BorderFactory.createEmptyBorder(0, 0, 0, 0);

	private NoBorder() {
	}
}
