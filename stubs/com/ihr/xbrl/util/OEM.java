/* Stand-in for the XBRL engine's OEM: the OEM (rebranded edition) switches. This is the plain edition: no
 * OEM access right is granted, the identifier scheme is visible and texts stay as they are. */
package com.ihr.xbrl.util;

import javax.swing.JFormattedTextField;

public class OEM {
	private OEM() {
	}

	/** Whether the OEM edition grants the named right; the plain edition grants none. */
	public static boolean RSAccess(String right) {
		return false;
	}

	public static boolean isSchemeVisible() {
		return true;
	}

	/** The label for the company name field: the standard one. */
	public static String getCompanyNameLabel(String standardLabel) {
		return standardLabel;
	}

	/** The tooltip for the company name field: the standard one. */
	public static String getCompanyNameTooltip(String standardTooltip) {
		return standardTooltip;
	}

	/** The formatter company identifiers must match; none in the plain edition. */
	public static JFormattedTextField.AbstractFormatter getIdentifierFormatter() {
		return null;
	}

	/** The message shown before saving a cleaned report; none in the plain edition. */
	public static String getMessageBeforeSaveCleanMessage() {
		return null;
	}
}
