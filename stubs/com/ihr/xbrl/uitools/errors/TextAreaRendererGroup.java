/* Stand-in for the XBRL engine's TextAreaRendererGroup: remembers the height each cell's multi-line renderer
 * needs, so a row can be as tall as its tallest cell. */
package com.ihr.xbrl.uitools.errors;

import java.util.HashMap;
import java.util.Map;

public class TextAreaRendererGroup {
	private final Map<Integer, Map<Integer, Integer>> heights;

	/** The sizes are capacity hints only. */
	public TextAreaRendererGroup(int rows, int cols) {
		heights = new HashMap<Integer, Map<Integer, Integer>>(Math.max(16, rows));
	}

	public void setHeight(int row, int column, int height) {
		heights.computeIfAbsent(row, r -> new HashMap<Integer, Integer>()).put(column, height);
	}

	/** The tallest height recorded for the row's cells (at least 1). */
	public int getRowHeight(int row) {
		int h = 1;
		Map<Integer, Integer> m = heights.get(row);
		if (m != null) {
			for (int v : m.values()) {
				h = Math.max(h, v);
			}
		}
		return h;
	}
}
