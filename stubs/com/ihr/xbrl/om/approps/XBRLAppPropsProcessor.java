/* Stand-in for the XBRL engine's application-properties plug-in (com.ihr.xbrl.om.approps.XBRLAppPropsProcessor,
 * processor "AppPropsProcessor"): named text properties an application reads for a DTS (e.g.
 * "IdentifierNameConcept", "InstanceFileNamePattern", "AutoTypedDimension_{ns}local"). They come from the
 * Properties given to DTSContainer.newEmptyContainer(Properties) and from setProperty. */
package com.ihr.xbrl.om.approps;

import java.util.Properties;

import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.XBRLPlugInProcessor;

public class XBRLAppPropsProcessor extends XBRLPlugInProcessor {
	public static final String NAME = "AppPropsProcessor";

	private final Properties own = new Properties();

	public XBRLAppPropsProcessor(DTSContainer container) {
		super(container);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/** The property's value, or null */
	public String getProperty(String name) {
		String v = own.getProperty(name);
		if (v == null && getContainer() != null && getContainer().getProperties() != null)
			v = getContainer().getProperties().getProperty(name);
		return v;
	}

	public void setProperty(String name, String value) {
		if (value == null)
			own.remove(name);
		else
			own.setProperty(name, value);
	}
}
