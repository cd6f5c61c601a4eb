package com.rs.xbrl.common.gui.duplicates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads whole text resources by key and caches their contents.
 */
class FileMessages {
	private static Map<String, String> cache = new HashMap<String, String>();

	private FileMessages() {

	}

	public static String getString(String key) {
		String s = cache.get(key);
		if (s != null)
			return s;

		// The key is split at its last dot. For example, "help.txt" with language "de" becomes
		// help_de.txt in this package's folder. A key without a dot gets the suffix at its end.
		int idx = key.lastIndexOf('.');
		idx = idx < 0 ? key.length() : idx;
		String name = key.substring(0, idx);
		String ext = key.substring(idx);
		String path1 = FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(name)
				.concat("_" + Locale.getDefault().getLanguage()).concat(ext);
		// Lookup order: the localized file in this package, then the key as a classpath path, then
		// the key in this package.
		InputStream value = FileMessages.class.getClassLoader().getResourceAsStream(path1);
		if (value == null) {
			value = FileMessages.class.getClassLoader().getResourceAsStream(key);
			if (value == null) {
				path1 = FileMessages.class.getPackage().getName().replace('.', '/').concat("/").concat(key);
				value = FileMessages.class.getClassLoader().getResourceAsStream(path1);
			}
		}
		if (value != null) {
			try {
				StringBuilder sb = new StringBuilder();
				try (BufferedReader br = new BufferedReader(new InputStreamReader(value, "Windows-1252"))) {
					String line;

					while ((line = br.readLine()) != null) {
						// Each line is followed by a line break when the lines are joined.
						sb.append(line).append('\n');
					}
					value.close();
				}
				cache.put(key, sb.toString());
				return sb.toString();
			} catch (IOException ex) {

			}
		}
		// A missing or unreadable resource is not cached, so it is looked up again on the next
		// call.
		return '!' + key + '!';

	}
}
