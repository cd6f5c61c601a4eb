/* Stand-in for the XBRL engine's dynamic catalog cache (com.ihr.xbrl.om.resolvers.DynamicCacheCatalogResolver): the
 * documents kept in memory by URI once read. This stand-in reads only local files, so the cache is an in-memory map
 * of URI to text that reset() empties. */
package com.ihr.xbrl.om.resolvers;

import java.util.concurrent.ConcurrentHashMap;

public final class DynamicCacheCatalogResolver {
	private static final ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<String, String>();

	private DynamicCacheCatalogResolver() {
	}

	/** Empties the cache */
	public static void reset() {
		CACHE.clear();
	}
}
