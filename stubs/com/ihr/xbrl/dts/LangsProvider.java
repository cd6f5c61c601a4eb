/* Stand-in for the XBRL engine's languages provider: the user's label languages, preferred first. */
package com.ihr.xbrl.dts;

import java.util.Iterator;

public interface LangsProvider {

	Iterator<String> getLangs();
}
