/* Stand-in for the XBRL engine's StorageEventListener: told the outcome of each report stored. */
package com.ihr.xbrl.store;

public interface StorageEventListener {
	void documentStoredEvent(StorageEvent e);
}
