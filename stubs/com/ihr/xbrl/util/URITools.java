/* Stand-in for the XBRL engine's URITools: conversions between URIs and file paths, and relative URIs that
 * may climb with "../". */
package com.ihr.xbrl.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

public class URITools {
	private URITools() {
	}

	/** A file: URI as a local path; any other text is returned as it is. */
	public static String URItoFileString(String uri) {
		if (uri == null) {
			return null;
		}
		if (uri.regionMatches(true, 0, "file:", 0, 5)) { //$NON-NLS-1$
			try {
				return new File(new URI(uri)).getPath();
			} catch (URISyntaxException | IllegalArgumentException e) {
				XMLTools.noopExceptionIgnored(e);
			}
		}
		return uri;
	}

	/** A URI as text, with file: URIs in the three-slash form (file:///path). */
	public static String fixFileSchemeURIToString(URI uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()) && uri.getRawAuthority() == null //$NON-NLS-1$
				&& uri.getRawPath() != null && uri.getRawPath().startsWith("/")) { //$NON-NLS-1$
			StringBuilder sb = new StringBuilder("file://").append(uri.getRawPath()); //$NON-NLS-1$
			if (uri.getRawQuery() != null) {
				sb.append('?').append(uri.getRawQuery());
			}
			if (uri.getRawFragment() != null) {
				sb.append('#').append(uri.getRawFragment());
			}
			return sb.toString();
		}
		return uri.toString();
	}

	/** True when the text is an absolute URI (a scheme longer than a drive letter), without throwing. */
	public static boolean safeCheckIsUriValid(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false;
		}
		try {
			URI u = new URI(s);
			return u.isAbsolute() && u.getScheme().length() > 1;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/** True when the text can be read as a file path, without throwing. */
	public static boolean safeCheckIsFilePath(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false;
		}
		try {
			Paths.get(s);
			return true;
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/** The text as a URI when it is an absolute URI, otherwise as a file path's URI. */
	public static URI getDetectIsURIOrFile(String s) throws URISyntaxException {
		if (safeCheckIsUriValid(s)) {
			return new URI(s);
		}
		if (safeCheckIsFilePath(s)) {
			return new File(s).toURI();
		}
		throw new URISyntaxException(String.valueOf(s), "Neither a URI nor a file path"); //$NON-NLS-1$
	}

	/**
	 * The target relative to the base, climbing with "../" where needed (URI.relativize only handles
	 * targets below the base). A target on another scheme or authority is returned unchanged.
	 */
	public static URI relativizeMore(URI base, URI target) {
		if (base == null || target == null || target.isOpaque() || base.isOpaque()) {
			return target;
		}
		if (!eq(base.getScheme(), target.getScheme()) || !eq(base.getRawAuthority(), target.getRawAuthority())) {
			return target;
		}
		String bp = base.normalize().getRawPath();
		String tp = target.normalize().getRawPath();
		if (bp == null || tp == null) {
			return target;
		}
		// the base's directory: everything up to its last '/'
		String[] b = bp.substring(0, bp.lastIndexOf('/') + 1).split("/", -1); //$NON-NLS-1$
		String[] t = tp.split("/", -1); //$NON-NLS-1$
		int common = 0;
		while (common < b.length - 1 && common < t.length - 1 && b[common].equals(t[common])) {
			common++;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = common; i < b.length - 1; i++) {
			sb.append("../"); //$NON-NLS-1$
		}
		for (int i = common; i < t.length; i++) {
			sb.append(t[i]);
			if (i < t.length - 1) {
				sb.append('/');
			}
		}
		if (target.getRawQuery() != null) {
			sb.append('?').append(target.getRawQuery());
		}
		if (target.getRawFragment() != null) {
			sb.append('#').append(target.getRawFragment());
		}
		try {
			return new URI(sb.toString());
		} catch (URISyntaxException e) {
			return target;
		}
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
