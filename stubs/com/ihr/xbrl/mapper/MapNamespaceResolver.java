/* Stand-in for the XBRL engine's mapper namespaces: the template (.xbrlt), the data-source map files and the
 * data-loader configuration files. */
package com.ihr.xbrl.mapper;

public final class MapNamespaceResolver {

	/** Namespace of the template file (.xbrlt). */
	public static final String templateNs = "http://www.reportingstandard.com/2011/xbrlt";
	/** Namespace of a data-source map file. */
	public static final String mapNs = "http://www.reportingstandard.com/2011/xbrlt/map";
	/** Namespace of the data-loader configuration files (loader and transformer). */
	public static final String loaderNs = "http://www.reportingstandard.com/2010/loader";

	private MapNamespaceResolver() {
	}
}
