/* Stand-in for the XBRL engine's remote catalog resolver (com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver): the
 * URIs whose "not available" messages the user chose to ignore. */
package com.ihr.xbrl.om.resolvers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RSRemoteCatalogResolver {
	private static final Set<String> IGNORED = ConcurrentHashMap.newKeySet();

	private RSRemoteCatalogResolver() {
	}

	public static void ignoreMessagesFor(String uri) {
		IGNORED.add(uri);
	}

	public static boolean isIgnored(String uri) {
		return IGNORED.contains(uri);
	}

	/** Forgets every ignore mark */
	public static void removeIgnoreMessages() {
		IGNORED.clear();
	}
}
