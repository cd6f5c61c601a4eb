/* Stand-in for the XBRL engine's RSS_Storage_SEC: the service storing SEC filings listed in an RSS feed into
 * the engine's report database. Fetching remote filings and the storage database are engine work this build
 * does not do (and it never uses the network): each request is logged and the report, when it is a local file,
 * is read; one that cannot be read is a failed store. Nothing is stored. */
package com.ihr.xbrl.store.services;

import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.store.StorageEvent;
import com.ihr.xbrl.store.StorageEventListener;

import java.net.URI;
import java.util.List;

import org.apache.log4j.Logger;

public class RSS_Storage_SEC {
	private static final Logger log = Logger.getLogger(RSS_Storage_SEC.class);

	public RSS_Storage_SEC() {
	}

	/**
	 * Handles a request to store the filing at url for the company. The arguments are command-line
	 * style options (e.g. "-l DEBUG"); the flags are passed through. Listeners are told the outcome:
	 * STORED when the report was read, -1 with the reason when it could not be.
	 */
	public void processAddFile(String companyName, String cik, String url, List<String> args, boolean replace,
			boolean validate, StorageEventListener[] listeners) {
		log.info("Store request: " + companyName + " (CIK " + cik + ") " + url); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		StorageEvent e;
		try {
			URI uri = new URI(url);
			if (!"file".equals(uri.getScheme())) //$NON-NLS-1$
				throw new IllegalArgumentException("Only local files can be read: " + url); //$NON-NLS-1$
			XBRLInstance inst = XBRLInstance.load(uri);
			log.info("Read " + companyName + ": " + inst.getInstanceRootNode().getAllFacts().size() //$NON-NLS-1$ //$NON-NLS-2$
					+ " facts; report storage is not part of this build, nothing was stored."); //$NON-NLS-1$
			e = new StorageEvent(StorageEvent.STORED, null);
		} catch (Exception ex) {
			log.error("Cannot read " + url + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			e = new StorageEvent(-1, ex);
		}
		if (listeners != null) {
			for (StorageEventListener l : listeners) {
				l.documentStoredEvent(e);
			}
		}
	}
}
