/*
 * Opens a DTS from URIs for a company key, reporting to a loader. getNextStep supplies the loader
 * for opening a DTS or an instance from a recent-file entry.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.gui.interfaces.HasReceiveXBRLLoadingEvents;

import java.net.URI;
import java.util.Properties;

public interface HasOpenDTS {
	enum NextStepOperation {
		OPENDTS, OPENINSTANCE
	}

	void openDTS(URI[] uris, String companyKey, HasReceiveXBRLLoadingEvents loader, Properties dtsProperties, boolean clearFacts);

	HasReceiveXBRLLoadingEvents getNextStep(NextStepOperation operation, MostRecentFileMenuEntry item);

	Properties getDTSProperties();

	void clearDTS();
}
