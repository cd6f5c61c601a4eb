/* Stand-in for the XBRL engine's HasFirePropertyChange: an application that fires named property changes
 * (e.g. a DTS or instance being set) others listen to. A Swing component implements it by making its
 * firePropertyChange public. */
package com.ihr.xbrl.uitools;

import java.beans.PropertyChangeListener;

public interface HasFirePropertyChange {
	void firePropertyChange(String propertyName, Object oldValue, Object newValue);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
