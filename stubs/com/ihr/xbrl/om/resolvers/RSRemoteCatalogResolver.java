/* Stand-in for the XBRL engine's remote catalog resolver (com.ihr.xbrl.om.resolvers.RSRemoteCatalogResolver): the
 * URIs whose "not available" messages the user chose to ignore, and the rewriting of document URIs by the rewriteURI
 * entries of the user's catalog (the file Tools > Catalog keeps). */
package com.ihr.xbrl.om.resolvers;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ihr.xbrl.util.RSStaticAndUser;

public final class RSRemoteCatalogResolver {
	private static final Set<String> IGNORED = ConcurrentHashMap.newKeySet();

	private RSRemoteCatalogResolver() {
	}

	public static void ignoreMessagesFor(String uri) {
		IGNORED.add(uri);
	}

	public static boolean isIgnored(String uri) {
		return IGNORED.contains(uri);
	}

	/** The user's catalog file */
	public static File getCatalogFile() {
		return new File(RSStaticAndUser.getUserPropertiesFileName("catalog.xml"));
	}

	/** The rewriteURI entries {uriStartString, rewritePrefix} of an OASIS catalog file; none when it is missing */
	public static List<String[]> readCatalog(File f) throws Exception {
		List<String[]> entries = new ArrayList<String[]>();
		if (!f.isFile())
			return entries;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList nl = dbf.newDocumentBuilder().parse(f).getElementsByTagNameNS("urn:oasis:names:tc:entity:xmlns:xml:catalog",
				"rewriteURI");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			entries.add(new String[] { e.getAttribute("uriStartString"), e.getAttribute("rewritePrefix") });
		}
		return entries;
	}

	/**
	 * The URI as the user's catalog rewrites it: the longest uriStartString it starts with replaced by its
	 * rewritePrefix (relative to the catalog file); unchanged when none matches or the catalog cannot be read.
	 */
	public static URI resolve(URI uri) {
		File f = getCatalogFile();
		String s = uri.toString(), start = "", prefix = null;
		try {
			for (String[] e : readCatalog(f))
				if (s.startsWith(e[0]) && e[0].length() >= start.length()) {
					start = e[0];
					prefix = e[1];
				}
			return prefix == null ? uri : URI.create(f.toURI().resolve(prefix) + s.substring(start.length()));
		} catch (Exception e) {
			return uri;
		}
	}

	/** Forgets every ignore mark */
	public static void removeIgnoreMessages() {
		IGNORED.clear();
	}
}
