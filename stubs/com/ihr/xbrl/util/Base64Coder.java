/* Stand-in for the XBRL engine's Base64Coder: Base64 decoding (MIME style: line breaks and other
 * non-alphabet characters are skipped). */
package com.ihr.xbrl.util;

import java.util.Base64;

public class Base64Coder {
	private Base64Coder() {
	}

	public static byte[] decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}
