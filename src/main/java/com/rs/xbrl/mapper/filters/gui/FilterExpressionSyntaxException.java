/*
 * Checked exception raised by FilterExpressionBuilder for unparsable expressions: unknown tokens,
 * malformed dates, a missing ')' or concepts not found in the DTS.
 */
package com.rs.xbrl.mapper.filters.gui;

public class FilterExpressionSyntaxException extends Exception {

	private static final long serialVersionUID = -3620877150162011705L;
	public FilterExpressionSyntaxException() {
		super();
	}

	public FilterExpressionSyntaxException(String message) {
		super(message);
	}

	public FilterExpressionSyntaxException(Throwable cause) {
		super(cause);
	}

	public FilterExpressionSyntaxException(String message, Throwable cause) {
		super(message, cause);
	}

}
