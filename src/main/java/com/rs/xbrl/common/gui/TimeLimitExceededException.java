/*
 * Unchecked exception with no extra state; table navigation catches it from editCellAt and retries
 * the edit later.
 */
package com.rs.xbrl.common.gui;

public class TimeLimitExceededException extends RuntimeException {

	private static final long serialVersionUID = -113574066325529672L;

}
