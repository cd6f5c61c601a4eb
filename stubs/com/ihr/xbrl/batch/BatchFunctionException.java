/* Stand-in for the XBRL engine's BatchFunctionException: a batch function failed on a report. */
package com.ihr.xbrl.batch;

public class BatchFunctionException extends Exception {
	private static final long serialVersionUID = 1L;

	public BatchFunctionException(String message, Throwable cause) {
		super(message, cause);
	}
}
