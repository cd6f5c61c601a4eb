/* Stand-in for the XBRL engine's provider of entity identifier schemes. */
package com.ihr.xbrl.dts;

import java.util.Iterator;

public interface SchemesProvider {

	Scheme getDefaultScheme();

	Iterator<Scheme> getSchemes();

	void addScheme(Scheme scheme);

	void delScheme(Scheme scheme);
}
