/* Stand-in for the XBRL engine's RSS_Storage_SEC: the service storing SEC filings listed in an RSS feed into
 * the engine's report database. Fetching remote filings and the storage database are engine work this build
 * does not do (and it never uses the network): each request is logged, and nothing is stored. */
package com.ihr.xbrl.store.services;

import com.ihr.xbrl.store.StorageEvent;
import com.ihr.xbrl.store.StorageEventListener;

import java.util.List;

import org.apache.log4j.Logger;

public class RSS_Storage_SEC {
	private static final Logger log = Logger.getLogger(RSS_Storage_SEC.class);

	public RSS_Storage_SEC() {
	}

	/**
	 * Handles a request to store the filing at url for the company. The arguments are command-line
	 * style options (e.g. "-l DEBUG"); the flags are passed through. Listeners are told the outcome:
	 * nothing to store, so no error.
	 */
	public void processAddFile(String companyName, String cik, String url, List<String> args, boolean replace,
			boolean validate, StorageEventListener[] listeners) {
		log.info("Store request: " + companyName + " (CIK " + cik + ") " + url); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		log.info("Report storage is not part of this build; nothing was downloaded or stored."); //$NON-NLS-1$
		if (listeners != null) {
			StorageEvent e = new StorageEvent(StorageEvent.STORED, null);
			for (StorageEventListener l : listeners) {
				l.documentStoredEvent(e);
			}
		}
	}
}
