/* Stand-in for the XBRL engine's DTS discovery error (com.ihr.xbrl.om.errors.DTSDiscoveryException): a document of
 * the DTS could not be found, read or parsed. */
package com.ihr.xbrl.om.errors;

public class DTSDiscoveryException extends Exception {
	private static final long serialVersionUID = 1L;

	public DTSDiscoveryException(String message) {
		super(message);
	}

	public DTSDiscoveryException(String message, Throwable cause) {
		super(message, cause);
	}
}
