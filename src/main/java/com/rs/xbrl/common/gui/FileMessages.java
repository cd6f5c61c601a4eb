package com.rs.xbrl.common.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads text resources by name and caches each file's contents under the requested key. A lookup
 * that finds nothing is not cached, so it is retried on every call.
 */
class FileMessages {

	private static Map<String, String> cache = new HashMap<String, String>();

	private FileMessages() {
	}

	public static String getString(String key) {
		String localized = cache.get(key);
		if (localized != null)
			return localized;
		// For "help.html" with default language "en", the first path tried is
		// "com/rs/xbrl/common/gui/help_en.html". Without a dot, the suffix is appended at the
		// end.
		int pos = key.lastIndexOf('.');
		if (pos < 0)
			pos = key.length();
		String base = key.substring(0, pos);
		String ext = key.substring(pos);

		// default locale first
		String path = FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(base).concat("_" + Locale.getDefault().getLanguage()).concat(ext);
		InputStream istream = FileMessages.class.getClassLoader().getResourceAsStream(path);

		// then the file without language suffix
		if (istream == null) {
			// Falls back to the key as a classpath-root path, then to the key relative to this
			// package.
			istream = FileMessages.class.getClassLoader().getResourceAsStream(key);
			if (istream == null) {
				path = FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(key);
				istream = FileMessages.class.getClassLoader().getResourceAsStream(path);
			}
		}

		if (istream != null) {
			try {
				StringBuilder sb = new StringBuilder();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(istream, "Windows-1252"))) {
					String line;
					while ((line = br.readLine()) != null) {
						// Each line is followed by a line break when the lines are joined.
						sb.append(line).append('\n');
					}
					istream.close();
				}
				cache.put(key, sb.toString());
				return sb.toString();
			} catch (IOException e1) {
			}
		}
		return "!" + key + "!";
	}
}
