/*
 * Checked exception from ConfigurationFileHandler when the configuration cannot be read,
 * validated, parsed or written, optionally wrapping the cause.
 */
package com.rs.xbrl.common.gui.parameterResolvers;

public class ConfigurationFileHandlerException extends Exception {
	private static final long serialVersionUID = 7853963117386106067L;

	public ConfigurationFileHandlerException(String message) {
		super(message);
	}

	public ConfigurationFileHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

}
