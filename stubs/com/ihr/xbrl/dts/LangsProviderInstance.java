/* Stand-in for the XBRL engine's languages provider registry: the provider the application set (the default
 * locale's language until then). */
package com.ihr.xbrl.dts;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public final class LangsProviderInstance {

	private static LangsProvider provider;

	private LangsProviderInstance() {
	}

	public static synchronized LangsProvider getLangsProviderInstance() {
		if (provider == null)
			provider = new LangsProvider() {
				@Override
				public Iterator<String> getLangs() {
					return Collections.singletonList(Locale.getDefault().getLanguage()).iterator();
				}
			};
		return provider;
	}

	public static synchronized void setLangsProviderInstance(LangsProvider p) {
		provider = p;
	}
}
