/* Stand-in for the XBRL engine's HasFlagSaveCatalogBeforeExit: the holder of the "catalog has unsaved
 * changes" flag, asked to deal with them when the catalog manager closes. */
package com.ihr.xbrl.uitools.catalog;

public interface HasFlagSaveCatalogBeforeExit {
	void setFlagValue(boolean unsavedChanges);

	/** Offers to save unsaved changes. */
	void handleModifications();
}
