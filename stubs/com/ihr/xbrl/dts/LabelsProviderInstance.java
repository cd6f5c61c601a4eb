/* Stand-in for the XBRL engine's labels provider registry: the provider the application set (a basic one from the
 * label linkbases until then). */
package com.ihr.xbrl.dts;

public final class LabelsProviderInstance {

	private static LabelsProvider provider;

	private LabelsProviderInstance() {
	}

	public static synchronized LabelsProvider getLabelsProvider() {
		if (provider == null)
			provider = new LabelsProviderBasic(LangsProviderInstance.getLangsProviderInstance());
		return provider;
	}

	public static synchronized void setLabelsProvider(LabelsProvider p) {
		provider = p;
	}
}
