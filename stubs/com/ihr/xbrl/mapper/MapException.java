/* Stand-in for the XBRL engine's mapping exception (a template cannot be applied). */
package com.ihr.xbrl.mapper;

public class MapException extends Exception {

	private static final long serialVersionUID = 1L;

	public MapException(String message) {
		super(message);
	}

	public MapException(String message, Throwable cause) {
		super(message, cause);
	}
}
