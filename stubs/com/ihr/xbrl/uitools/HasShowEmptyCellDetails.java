/* Stand-in for the XBRL engine's HasShowEmptyCellDetails: whether empty cells explain why they are empty. */
package com.ihr.xbrl.uitools;

public interface HasShowEmptyCellDetails {
	boolean isShowEmptyCellDetailsSelected();
}
