/* Stand-in for the XBRL engine's exception for a template (.xbrlt) or map file that cannot be read or is wrong. */
package com.ihr.xbrl.mapper;

public class MapConfigurationFileException extends MapException {

	private static final long serialVersionUID = 1L;

	public MapConfigurationFileException(String message) {
		super(message);
	}

	public MapConfigurationFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
