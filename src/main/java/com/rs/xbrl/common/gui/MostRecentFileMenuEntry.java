package com.rs.xbrl.common.gui;

import com.ihr.xbrl.util.CollectionArray;
import com.ihr.xbrl.util.TextTools;
import com.ihr.xbrl.util.URITools;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Holds full data for "Most Recent Menu" entry.
 *
 */
public class MostRecentFileMenuEntry {
	private String path = null;
	private String name = null;
	private URI[] uris=null;

	/**
	 * @param path
	 */
	public MostRecentFileMenuEntry(String path) {
		// Valid URIs and file paths are normalized through URITools; any other text is kept as
		// given.
		if (URITools.safeCheckIsUriValid(path)) {
			this.path = URITools.fixFileSchemeURIToString(URI.create(path));
		} else if (URITools.safeCheckIsFilePath(path)) {
			this.path = URITools.fixFileSchemeURIToString((new File(path)).toURI());
		} else {
			this.path = path;
		}
		parsePath();
	}
	/**
	 * Parse URIs and DTS name from path
	 */
	private void parsePath() {
		// Expected form "DTS<name>=u1;u2", which gives name "name" and two URIs. iN > 4 requires a
		// non-empty name; "DTS<>=x" leaves both name and URIs null.
		if (path.startsWith("DTS<")) { // NON-NLS
			int iN = path.indexOf(">="); // NON-NLS
			if (iN > 4) {
				name = path.substring(4, iN);
				try {
					uris = getURIs(path.substring(iN + 2));
				} catch (URISyntaxException e) {
					uris = null;
				}
			} else {
				uris = null;
				name = null;
			}
		} else if (path.indexOf(';') >= 0) {
			try {
				uris = getURIs(path);
			} catch (URISyntaxException e) {
				uris = null;
			}
			name = null;
		} else {
			// construct single member collection
			uris = new URI[1];
			try {
				uris[0] = new URI(path);
			} catch (URISyntaxException e) {
				uris = null;
			}
			name = null;
		}
	}
	/**
	 * Will save entry to the path.
	 * 
	 * @param name
	 * @param uris
	 */
	public MostRecentFileMenuEntry(String name, URI[] uris) {
		this.uris = uris;
		// An empty name is treated as null, so toString leaves out the DTS prefix.
		this.name = (name != null && !name.isEmpty() ? name : null);
		// path is rebuilt from name and URIs, so it always has the form toString produces.
		path = toString();
	}

	/**
	 * @return the path from the input data
	 */
	public String toString() {
		StringBuilder ret = new StringBuilder();
		if (name != null) {
			ret.append("DTS<"+name + ">=");
		}
		if (uris != null) {
			for (URI uri : uris) {
				ret.append(URITools.fixFileSchemeURIToString(uri));
				ret.append(';');
			}
			if (uris.length > 0) {
				// Drops the last character, which removes the trailing ';'.
				ret.deleteCharAt(ret.length()-1);
			}
		}
		return ret.toString();
	}
	public String getPath() {
		return path;
	}
	/**
	 * @return the name or null if not know
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the uris or null if not known
	 */
	public URI[] getURIs() {
		return uris;
	}
	/**
	 * @param text
	 *            with ';' delimiter to parse URIs
	 * @return the parsed URIs
	 * @throws URISyntaxException
	 *             if a token is not a valid URI
	 */
	private static URI[] getURIs(String text) throws URISyntaxException {
		StringTokenizer toki = new StringTokenizer(text, ";");

		// StringTokenizer skips empty tokens, so "a;;b" gives two URIs and no null slots.
		URI[] ret = new URI[toki.countTokens()];
		int cnt = 0;

		while (toki.hasMoreTokens()) {
			ret[cnt] = new URI(toki.nextToken());
			cnt++;
		}
		return ret;
	}

	/**
	 * @return the menu label
	 */
	public String getMruTextFromPath() {
		// If name present, use it
		if (name != null) {
			return name;
		}
		// Parse path 1st part and last part clear Query name
		String val = URITools.URItoFileString(path);
		// Keeps the text up to the first separator and the last segment without its query. For a
		// converted value "/data/x/file.xsd?q=1" the label is "/.../file.xsd".
		int firstIndex = val.indexOf(File.separator);
		if (firstIndex < 0) {
			firstIndex = val.indexOf("/");
		}
		int lastIndex = val.lastIndexOf(File.separator);
		if (lastIndex < 0) {
			lastIndex = val.lastIndexOf("/");
		}
		if (firstIndex >= 0 && lastIndex >= 0) {
			String q = val.substring(lastIndex);
			int eQ = q.indexOf('?');
			if (eQ > 0) {
				q = q.substring(0, eQ);
			}
			return val.substring(0, firstIndex + 1) + "..." + q;
		}
		return path;
	}

	/**
	 * @return the tooltip
	 */
	public String getMruToolTipFromPath() {
		StringBuilder ret = new StringBuilder();
		String ua;
		// One HTML line per URI; an empty string if there are no tokens.
		if (path.startsWith("DTS<")) {
			int iN = path.indexOf(">="); // NON-NLS
			ua = path.substring(iN + 2);
		} else {
			ua = path;
		}
		StringTokenizer toki = new StringTokenizer(ua, ";");

		while (toki.hasMoreElements()) {
			if (ret.length() == 0) {
				ret.append("<html><body><p>"); // NON-NLS
			}
			ret.append(URITools.URItoFileString(toki.nextToken()));
			ret.append("<br/>");
		}
		if (ret.length() > 0) {
			ret.append("</p></body></html>");
		}
		return ret.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof MostRecentFileMenuEntry) {
			MostRecentFileMenuEntry mO = (MostRecentFileMenuEntry) obj;
			// Names count only when both entries are named. The URIs must match as sets of equal
			// length, in any order. Other objects are compared by toString.
			boolean bNameEquals = (name == null && mO.name == null) || (name != null && name.equals(mO.name));
			boolean bNotBothNamed = !(name != null && mO.name != null);
			boolean bURIEquals = compareURIS(uris, mO.uris);
			return (bNameEquals || bNotBothNamed) && bURIEquals;
		}
		if (obj == null) {
			return false;
		}
		return this.toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		int ret = 17;
		if (uris != null) {
			for (int i = 0; i < uris.length; i++) {
				// XOR makes the hash independent of URI order.
				ret = ret ^ uris[i].hashCode();
			}
		}
		return ret;
	}

	public String uniqueKey() {
		// Based on toString, so a different URI order gives a different key.
		return TextTools.md5(this.toString());
	}

	/**
	 * @param uris1
	 * @param uris2
	 * @return true if uris1 containsAll uris2 and and sizes are equals
	 */
	private static boolean compareURIS(URI[] uris1, URI[] uris2) {

		if (uris1 == null && uris2 == null) {
			return true;
		}
		if (uris1 == null || uris2 == null) {
			return false;
		}
		if (uris1.length != uris2.length) {
			return false;
		}
		// DTS is equals if contains all items each other
		Set<URI> uriSet1 = new HashSet<URI>(CollectionArray.asCollection(uris1));
		return uriSet1.containsAll(CollectionArray.asCollection(uris2));
	}
}
