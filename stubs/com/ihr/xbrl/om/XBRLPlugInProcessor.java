/* Stand-in for the XBRL engine's plug-in processor (com.ihr.xbrl.om.XBRLPlugInProcessor): a named extension
 * (dimensions, application properties, extensible enumerations, ...) attached to a DTSContainer. */
package com.ihr.xbrl.om;

public abstract class XBRLPlugInProcessor {
	private final DTSContainer container;

	protected XBRLPlugInProcessor(DTSContainer container) {
		this.container = container;
	}

	public DTSContainer getContainer() {
		return container;
	}

	/** The name the processor is found by with DTSContainer.getProcessor(name) */
	public abstract String getName();
}
