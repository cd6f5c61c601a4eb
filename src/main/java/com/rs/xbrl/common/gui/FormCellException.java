/*
 * Checked exception thrown when a form cell's row or column is invalid.
 */
package com.rs.xbrl.common.gui;

public class FormCellException extends Exception {
	private static final long serialVersionUID = -546152414948169288L;

	public FormCellException(String message) {
		super(message);
	}
}
