/*
 * Loads text resources by key from the class path, decodes them as Windows-1252, and caches the
 * text per key in a static map. It tries a language-suffixed name inside this package, then the
 * bare key, then the key inside this package. A missing or unreadable resource yields the key
 * wrapped in '!'.
 */
package com.rs.xbrl.common.gui.export.html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class FileMessages  {
	private static Map<String,String> cache = new HashMap<String, String>();
	// NON-instantiable 
	private FileMessages() {}
	
	public static String getString(String key) {
		String s = cache.get(key);
		InputStream in = null;
		if (s != null)
			return s;

		String fname ;
		String fname_loc ;
	    // Example: key "styles_1.css" with default language "en" first tries
	    // "com/rs/xbrl/common/gui/export/html/styles_1_en.css". A key without a dot gets the
	    // language suffix at its end.
	    int divider = key.lastIndexOf('.');
	    if (divider < 0) {
	    	// Force divider to the end of the key
	    	divider = key.length();
	    }

	    // The base path
	    fname = key.substring(0, divider);
	    // With package path and language suffix
	    fname_loc = FileMessages.class.getPackage().getName()
				.replace('.', '/').concat("/").concat(fname)
	    		.concat("_"+Locale.getDefault().getLanguage());
	    // With extension 
	    fname_loc = fname_loc.concat(key.substring(divider));
		in = FileMessages.class.getClassLoader().getResourceAsStream(fname_loc);
		if (in == null) {
			in = FileMessages.class.getClassLoader().getResourceAsStream(key);
			
			// Will find the file if we do not use the package notation
			if (in == null) {
			    fname = key;
			    fname_loc = FileMessages.class.getPackage().getName()
						.replace('.', '/').concat("/").concat(fname);
				in = FileMessages.class.getClassLoader().getResourceAsStream(fname_loc);
			}
		}

		if (in != null) {
			StringBuilder sb = new StringBuilder();
			try {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "Windows-1252"))) {
					// Line endings are normalized to '\n', and a newline is appended after every
					// line, including the last.
					for (String line; (line = reader.readLine()) != null;) {
							sb.append(line);
							sb.append('\n');
					}
					in.close();
				}
				// Only successful reads are cached, so a failed key is looked up again on each
				// call.
				cache.put(key, sb.toString());
			}
			catch (IOException e) {
				return '!' + key + '!';
			}
			return sb.toString();
		}
		return '!' + key + '!';
	}
	
}
