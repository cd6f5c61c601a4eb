/*
 * Callback that ConfigurationFileHandler invokes synchronously for each handler-list change.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

public interface ConfigurationFileEventsHandler {
	public void eventHandler(ConfigurationFileEvent cfe);
}
