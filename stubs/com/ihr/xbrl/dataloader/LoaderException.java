/* Stand-in for the XBRL engine's data-loader exception. */
package com.ihr.xbrl.dataloader;

public class LoaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoaderException(String message) {
		super(message);
	}

	public LoaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
