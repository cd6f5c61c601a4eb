/* Stand-in for the XBRL engine's HasProperties: an application that keeps its settings in a Properties object and saves them. */
package com.ihr.xbrl.gui.interfaces;

import java.util.Properties;

public interface HasProperties {
	Properties getProperties();

	void saveProperties();
}
