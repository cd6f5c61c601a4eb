/* Stand-in for the XBRL engine's TransformNamespaceContext: namespaces of the transformation (loader)
 * configuration files. */
package com.ihr.xbrl.transform;

import com.ihr.xbrl.mapper.MapNamespaceResolver;

public class TransformNamespaceContext {
	/** Namespace of loader configuration files (the same one the mapper uses). */
	public static final String loaderNs = MapNamespaceResolver.loaderNs;

	private TransformNamespaceContext() {
	}
}
