/* Stand-in for the XBRL engine's data-loader context handed to a driver: the loader running it and its DTS. */
package com.ihr.xbrl.dataloader;

import com.ihr.xbrl.om.DTSContainer;

public class LoaderContext {

	private final Loader loader;
	private final DTSContainer container;

	public LoaderContext(Loader loader, DTSContainer container) {
		this.loader = loader;
		this.container = container;
	}

	public Loader getLoader() {
		return loader;
	}

	public DTSContainer getContainer() {
		return container;
	}
}
