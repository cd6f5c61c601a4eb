/* Stand-in for the XBRL engine's template loader task: run() loads the template and its DTS into a new container,
 * then tells the listener whether it worked. */
package com.ihr.xbrl.mapper.util;

import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.mapper.MapEngine;
import com.ihr.xbrl.om.DTSContainer;
import com.rs.lic.LicenseVerificationException;

import java.net.URI;
import java.util.Properties;

public class LoadMapperInThread implements Runnable {

	private final URI templateURI;
	private final DTSLoadingBarInterface bar;
	private final HasReceiveMappingLoadingEvents listener;
	private final DTSContainer dts;
	private MapEngine engine;
	private Exception exception;

	/** Creates the container the DTS will be loaded into. */
	public LoadMapperInThread(URI templateURI, DTSLoadingBarInterface bar, HasReceiveMappingLoadingEvents listener,
			Properties dtsProperties) throws LicenseVerificationException {
		this.templateURI = templateURI;
		this.bar = bar;
		this.listener = listener;
		this.dts = DTSContainer.newEmptyContainer(dtsProperties == null ? new Properties() : dtsProperties);
	}

	@Override
	public void run() {
		HasReceiveMappingLoadingEvents.LoadingStatus status;
		try {
			MapEngine e = new MapEngine(templateURI, dts);
			e.load();
			engine = e;
			status = HasReceiveMappingLoadingEvents.LoadingStatus.LOADING_RESULT_SUCCESS;
		} catch (Exception e) {
			exception = e;
			status = HasReceiveMappingLoadingEvents.LoadingStatus.LOADING_RESULT_FAILURE;
		}
		if (listener != null)
			listener.loadingFinished(this, status);
	}

	public MapEngine getMapEngine() {
		return engine;
	}

	public DTSLoadingBarInterface getBar() {
		return bar;
	}

	/** The reason of a failed load, or null. */
	public Exception getException() {
		return exception;
	}
}
