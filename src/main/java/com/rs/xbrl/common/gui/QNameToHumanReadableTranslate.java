/*
 * Looks up a message keyed by XMLTools.jClarkNoPrefix of the QName and falls back to
 * qnameToString2.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.util.XMLTools;

import javax.xml.namespace.QName;

public class QNameToHumanReadableTranslate {

	public static Object translate(QName qname) {
		String s = XMLTools.jClarkNoPrefix(qname);
		String s2 = Messages.getString(s);
		// A missing message comes back as the key wrapped in exclamation marks, which triggers the
		// fallback.
		if (s2.equals("!" + s + "!"))
			return XMLTools.qnameToString2(qname);
		else
			return s2;
	}

}
