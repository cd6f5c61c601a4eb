/* Stand-in for the XBRL engine's data-loader engine: the schema of its loader configuration file
 * (<loader><dts><file>…</file><transformer configFile="…"/></dts></loader>, read by Loader). */
package com.ihr.xbrl.dataloader;

public final class LoaderEngine {

	/** Schema location of the loader configuration file. */
	public static final String loaderSchemaURI = "http://www.reportingstandard.com/2010/loaderEngine.xsd";

	private LoaderEngine() {
	}
}
