/*
 * Loads a text resource, first trying a variant with the default locale's language before the
 * extension, and caches the text under the requested name. For "help.txt" with language "de" it
 * tries the package path plus "help_de.txt", then "help.txt" at the classpath root, then in the
 * package path. A missing or unreadable resource returns "!help.txt!" and is not cached, so later
 * calls try again.
 */
package com.rs.xbrl.common.gui.export;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class FileMessages {
	private static Map<String,String> cache = new HashMap<String, String>();

	private FileMessages() {}

	public static String getString(String filename) {
		String ret = cache.get(filename);
		if (ret != null)
			return ret;

		// With no dot the whole name is the base and the extension is empty, so the language
		// suffix goes at the end.
		int li = filename.lastIndexOf('.');
		if (li < 0)
			li = filename.length();
		String part1 = filename.substring(0, li);
		String part2 = filename.substring(li);
		String pack = FileMessages.class.getPackage().getName().replace('.', '/');
		String newName = pack + "/" + part1 + "_" + Locale.getDefault().getLanguage() + part2;
		InputStream is = FileMessages.class.getClassLoader().getResourceAsStream(newName);
		if (is == null)
			is = FileMessages.class.getClassLoader().getResourceAsStream(filename);
		if (is == null) {
			newName = pack + "/" + filename;
			is = FileMessages.class.getClassLoader().getResourceAsStream(newName);
		}
		if (is != null)
			try {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = null;
				InputStreamReader reader;
				try {
					// The text is decoded as Windows-1252. Each line is followed by a line break
					// when the lines are joined.
					reader = new InputStreamReader(is, "Windows-1252");
					br = new BufferedReader(reader);
					String s;
					while ((s = br.readLine()) != null) {
						sb.append(s).append('\n');
					}
				} finally {
					is.close();
					if (br != null)
						br.close();
				}
				cache.put(filename, sb.toString());
				return sb.toString();
			} catch (IOException e) {
				// do nothing
			}

		return '!' + filename + '!';
	}

}
