/* Stand-in for the XBRL engine's namespace context (com.ihr.xbrl.om.XBRLNamespaceContext): the prefixes statically
 * bound to the namespaces of the XBRL specifications. */
package com.ihr.xbrl.om;

import java.util.HashMap;
import java.util.Map;

public final class XBRLNamespaceContext {
	private static final Map<String, String> STATIC = new HashMap<String, String>();
	static {
		STATIC.put("xml", "http://www.w3.org/XML/1998/namespace");
		STATIC.put("xs", "http://www.w3.org/2001/XMLSchema");
		STATIC.put("xsd", "http://www.w3.org/2001/XMLSchema");
		STATIC.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		STATIC.put("xlink", "http://www.w3.org/1999/xlink");
		STATIC.put("xbrli", "http://www.xbrl.org/2003/instance");
		STATIC.put("link", "http://www.xbrl.org/2003/linkbase");
		STATIC.put("xl", "http://www.xbrl.org/2003/XLink");
		STATIC.put("iso4217", "http://www.xbrl.org/2003/iso4217");
		STATIC.put("xbrldt", "http://xbrl.org/2005/xbrldt");
		STATIC.put("xbrldi", "http://xbrl.org/2006/xbrldi");
		STATIC.put("gen", "http://xbrl.org/2008/generic");
		STATIC.put("label", "http://xbrl.org/2008/label");
		STATIC.put("reference", "http://xbrl.org/2008/reference");
		STATIC.put("fn", "http://www.w3.org/2005/xpath-functions");
		STATIC.put("xfi", "http://www.xbrl.org/2008/function/instance");
	}

	private XBRLNamespaceContext() {
	}

	/** The namespace the prefix is statically bound to, or null */
	public static String getStaticNamespaceURI(String prefix) {
		return prefix == null ? null : STATIC.get(prefix);
	}
}
