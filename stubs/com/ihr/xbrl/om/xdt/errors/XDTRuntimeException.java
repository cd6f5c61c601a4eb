/* Stand-in for the XBRL engine's dimensional error (com.ihr.xbrl.om.xdt.errors.XDTRuntimeException): a dimensional
 * (XDT) rule broken while building or checking dimensional data. */
package com.ihr.xbrl.om.xdt.errors;

import com.ihr.xbrl.om.errors.XBRLRuntimeException;

public class XDTRuntimeException extends XBRLRuntimeException {
	private static final long serialVersionUID = 1L;

	public XDTRuntimeException(String message) {
		super(message);
	}

	public XDTRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
