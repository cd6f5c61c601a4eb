/* Stand-in for the XBRL engine's SheetPointAccessException: a worksheet position that cannot be reached
 * (outside the sheet's limits). */
package com.ihr.xbrl.util.workbooks;

public class SheetPointAccessException extends SheetPointException {
	private static final long serialVersionUID = 1L;

	public SheetPointAccessException(String message) {
		super(message);
	}
}
