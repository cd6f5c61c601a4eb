/* Stand-in for the XBRL engine's SheetPointException: a problem writing to a position of a worksheet. */
package com.ihr.xbrl.util.workbooks;

public class SheetPointException extends Exception {
	private static final long serialVersionUID = 1L;

	public SheetPointException(String message) {
		super(message);
	}
}
