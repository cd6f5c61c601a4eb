/* Stand-in for the XBRL engine's StorageEvent: the outcome of storing one report (status 0 stored, -1 failed
 * with the exception). */
package com.ihr.xbrl.store;

public class StorageEvent {
	public static final int STORED = 0;

	private final int status;
	private final Exception exception;

	public StorageEvent(int status, Exception exception) {
		this.status = status;
		this.exception = exception;
	}

	public int getStatus() {
		return status;
	}

	/** Why the store failed (null when it did not). */
	public Exception getException() {
		return exception;
	}
}
