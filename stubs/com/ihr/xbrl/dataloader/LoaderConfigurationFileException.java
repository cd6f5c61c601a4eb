/* Stand-in for the XBRL engine's exception for a data-loader configuration file that cannot be read. */
package com.ihr.xbrl.dataloader;

public class LoaderConfigurationFileException extends LoaderException {

	private static final long serialVersionUID = 1L;

	public LoaderConfigurationFileException(String message) {
		super(message);
	}

	public LoaderConfigurationFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
