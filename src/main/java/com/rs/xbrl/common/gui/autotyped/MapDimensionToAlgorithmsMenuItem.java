package com.rs.xbrl.common.gui.autotyped;

import javax.swing.JMenuItem;

/**
 * Menu item that brings up the dialog used to assign algorithms to dimensions.
 */
public class MapDimensionToAlgorithmsMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 2264766560636725748L;

	/**
	 * @param application - see {@link MapDimensionToAlgorithmActionListener}
	 */
	public MapDimensionToAlgorithmsMenuItem(MapDimensionToAlgorithmActionListener.HasMapDimensionToAlgorithm application) {
		// Each menu item builds its own action, so each has its own dialog and its own "DTSSet"
		// listener.
		super(new MapDimensionToAlgorithmActionListener( application ));
	}
}
